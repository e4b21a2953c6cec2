/*
 * Robolectric tests that drive the app against the local journal server. Each test starts from a
 * fresh main screen whose journal grid has loaded, taps through to a journal, and checks what the
 * screens show and which screen each tap starts. AppTestSupport.next builds the started activity
 * from the recorded intent, and await runs the main looper until an asynchronous answer has filled
 * a view.
 */
package beltevo.geojournal;

import static beltevo.geojournal.AppTestSupport.await;
import static beltevo.geojournal.AppTestSupport.mainScreen;
import static beltevo.geojournal.AppTestSupport.clickText;
import static beltevo.geojournal.AppTestSupport.next;
import static beltevo.geojournal.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A journal's articles, hot articles, past issues, an article and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {
    private MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void openMain() throws Exception {
        // Clears the static MyFragment left by an earlier test, so ArticleActivity refreshes only
        // this test's favourites list.
        MyFragment.instance = null;
        main = mainScreen();
    }

    /** Taps the first journal, 地理研究, and waits for its articles. */
    private JournalActivity openJournal() throws Exception {
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        // Clicking a row built by the adapter starts JournalActivity, which shows that the row
        // view carries its own click listener.
        grid.getAdapter().getView(0, null, grid).performClick();
        return withArticles(next(main, JournalActivity.class));
    }

    private static JournalActivity withArticles(JournalActivity journal) throws Exception {
        final ListView list = (ListView) journal.findViewById(R.id.articleList);
        await(() -> list.getAdapter() != null);
        return journal;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of finding one on screen, so rows outside
        // the visible area can be checked too.
        return list.getAdapter().getView(position, null, list);
    }

    private static String label(JournalActivity journal) {
        return ((TextView) journal.findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void journalShowsNewestIssueArticles() throws Exception {
        JournalActivity journal = openJournal();
        assertEquals("地理研究", journal.getSupportActionBar().getTitle());
        assertEquals("地理研究", ((TextView) journal.findViewById(R.id.header)).getText().toString());
        assertEquals("2015年34卷4期", label(journal));
        ListView list = (ListView) journal.findViewById(R.id.articleList);
        assertEquals(3, list.getAdapter().getCount());
        // A row shows the title, the authors and the year with volume and issue, one text per line
        // in the form that texts collects them.
        assertEquals("基于知识产出的北京创新职能\n王明,张伟\n2015,34(4)\n", texts(row(list, 0)));
    }

    @Test
    public void hotMenuOpensMostReadArticles() throws Exception {
        JournalActivity journal = openJournal();
        // The menu item is clicked through the shadow, so no toolbar view has to be found.
        shadowOf(journal).clickMenuItem(R.id.action_hot);
        JournalHotActivity hot = next(journal, JournalHotActivity.class);
        final ListView list = (ListView) hot.findViewById(R.id.articleList);
        await(() -> list.getAdapter() != null);
        assertEquals("地理研究", hot.getSupportActionBar().getTitle());
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("基于知识产出的北京创新职能", list.getAdapter().getItem(0));
        assertEquals("气候变化与粮食生产", list.getAdapter().getItem(1));
    }

    @Test
    public void pastIssuesByYearNewestFirstOpenThatIssue() throws Exception {
        JournalActivity journal = openJournal();
        // Tapping the journal header opens the list of past issues.
        journal.findViewById(R.id.header).performClick();
        JournalOldActivity old = next(journal, JournalOldActivity.class);
        final ExpandableListView issues = (ExpandableListView) old.findViewById(R.id.expandableListView);
        await(() -> issues.getExpandableListAdapter() != null);
        ExpandableListAdapter years = issues.getExpandableListAdapter();
        assertEquals(2, years.getGroupCount());
        assertEquals("2015", years.getGroup(0));
        assertEquals("2014", years.getGroup(1));
        // Both years start expanded, so their grids of issue numbers are reachable without a tap.
        assertTrue(issues.isGroupExpanded(0) && issues.isGroupExpanded(1));

        GridView of2015 = (GridView) years.getChildView(0, 0, true, null, issues);
        BaseAdapter numbers = (BaseAdapter) of2015.getAdapter();
        assertEquals(2, numbers.getCount());
        // In the 2015 grid, position 1 shows issue 3; tapping it opens the journal screen for that
        // issue.
        TextView third = (TextView) numbers.getView(1, null, of2015);
        assertEquals("3", third.getText().toString());
        third.performClick();

        JournalActivity issue = withArticles(next(old, JournalActivity.class));
        assertEquals("2015年34卷3期", label(issue));
        assertEquals("乡村旅游空间结构", ((ListView) issue.findViewById(R.id.articleList)).getAdapter().getItem(0));

        // The issue label also leads back to the past-issue list.
        issue.findViewById(R.id.textView).performClick();
        next(issue, JournalOldActivity.class);
    }

    @Test
    public void articleDetailsFavouriteListedInMyTabAndOpensAgain() throws Exception {
        // Checking the My tab first makes FragmentTabAdapter add fragment 2, so it has a view to
        // click through later.
        main.findViewById(R.id.tab_rb_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JournalActivity journal = openJournal();
        // Row 1 is the article with id 1008, whose favourite entry is checked below.
        row((ListView) journal.findViewById(R.id.articleList), 1).performClick();

        ArticleActivity article = next(journal, ArticleActivity.class);
        final TextView abstractView = (TextView) article.findViewById(R.id.zhaiyao);
        await(() -> abstractView.length() > 0);
        String shown = texts(article.findViewById(android.R.id.content));
        // The article screen lists the title, subtitle, authors, issue, keywords, abstract and the
        // button label; here the subtitle is the journal name.
        assertEquals("青藏高原冻土退化\n地理研究\n马超\n2015,34(4)\n冻土;青藏高原\n评估了气候变暖下青藏高原冻土的退化程度。\n收藏\n", shown);

        article.findViewById(R.id.button_favor).performClick();
        // The key is the article id, and the value joins the title, subtitle and issue with "@@@".
        assertEquals("青藏高原冻土退化@@@地理研究@@@2015,34(4)",
                article.getSharedPreferences("favor", Context.MODE_PRIVATE).getString("1008", null));

        View my = main.fragments.get(2).getView();
        // Tapping the group label expands the favourites, which must already include the new entry
        // without the tab being reopened.
        clickText(my, "我的收藏");
        assertTrue(texts(my), texts(my).contains("青藏高原冻土退化\n地理研究\n2015,34(4)\n"));
        clickText(my, "青藏高原冻土退化");
        // The favourite is started from the main activity, so next reads the intents started by
        // main.
        ArticleActivity again = next(main, ArticleActivity.class);
        final TextView authors = (TextView) again.findViewById(R.id.authors);
        await(() -> authors.length() > 0);
        // The reopened screen fetches the details again by the stored id, so the authors come from
        // a new request.
        assertEquals("马超", authors.getText().toString());
    }
}
