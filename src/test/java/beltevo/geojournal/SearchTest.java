/*
 * Fills in the search tab's form, submits it and checks the result screen and an article screen
 * against the local test server. Before each test the main screen is opened on the search tab.
 * range sets the start year, start month, end year and end month pickers. search clicks the form's
 * button, takes the SearchResActivity that was started, and waits until its list has an adapter
 * before returning it. The header reports the total count in the form 共N条结果.
 */
package beltevo.geojournal;

import static beltevo.geojournal.AppTestSupport.await;
import static beltevo.geojournal.AppTestSupport.mainScreen;
import static beltevo.geojournal.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 4's search form and its results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity main;
    private View form;

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void openSearchTab() throws Exception {
        main = mainScreen();
        main.findViewById(R.id.tab_rb_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form = main.fragments.get(3).getView();
    }

    /**
     * NumberPicker does not keep a value outside its bounds, so each value must lie within that
     * picker's range or the searched range changes without notice.
     */
    private void range(int fromYear, int fromMonth, int toYear, int toMonth) {
        ((NumberPicker) form.findViewById(R.id.numberPicker)).setValue(fromYear);
        ((NumberPicker) form.findViewById(R.id.numberPicker2)).setValue(fromMonth);
        ((NumberPicker) form.findViewById(R.id.numberPicker3)).setValue(toYear);
        ((NumberPicker) form.findViewById(R.id.numberPicker4)).setValue(toMonth);
    }

    private SearchResActivity search() throws Exception {
        form.findViewById(R.id.button_block).performClick();
        SearchResActivity results = next(main, SearchResActivity.class);
        final ListView list = (ListView) results.findViewById(R.id.articleList);
        // The adapter is awaited because it appears only once the results have loaded, and the
        // header and items are read only after that.
        await(() -> list.getAdapter() != null);
        return results;
    }

    private static String header(SearchResActivity results) {
        return ((TextView) results.findViewById(R.id.header)).getText().toString();
    }

    @Test
    public void journalAuthorAndRangeFilterResultsThatOpenArticles() throws Exception {
        ((EditText) form.findViewById(R.id.magname)).setText("地理研究");
        ((EditText) form.findViewById(R.id.author)).setText("王明");
        // November 2014 to March 2015 crosses a year boundary, so matching on the month alone
        // would not give these results.
        range(2014, 11, 2015, 3);
        SearchResActivity results = search();
        // The journal, the author and the range together must match exactly 2 articles.
        assertEquals("共2条结果", header(results));
        ListView list = (ListView) results.findViewById(R.id.articleList);
        assertEquals("城市扩张对耕地的影响", list.getAdapter().getItem(0));
        assertEquals("长江流域降水变化", list.getAdapter().getItem(1));

        // getView builds a fresh row for position 1, and clicking it must start ArticleActivity
        // for that article.
        list.getAdapter().getView(1, null, list).performClick();
        ArticleActivity article = next(results, ArticleActivity.class);
        final TextView authors = (TextView) article.findViewById(R.id.authors);
        // Article details load after the screen opens, so the authors text turning non-empty marks
        // the load. The searched author is listed second, so matching is not limited to the first
        // author.
        await(() -> authors.length() > 0);
        assertEquals("陈静,王明", authors.getText().toString());
        assertEquals("地理研究", ((TextView) article.findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void emptyFieldsSearchEveryJournal() throws Exception {
        // With journal, author and keyword left empty and the range starting at 1900, the search
        // is limited only by time and 21 results are expected.
        range(1900, 1, 2015, 12);
        SearchResActivity results = search();
        assertEquals("共21条结果", header(results));
    }

    @Test
    public void typedTextIsSentWhole() throws Exception {
        // Cut at the "&", the keyword would be "R", which the keyword RS of another article holds.
        ((EditText) form.findViewById(R.id.keyword)).setText("R&D");
        // Exactly one match shows that the whole keyword arrived as a single value.
        range(1900, 1, 2015, 12);
        SearchResActivity results = search();
        assertEquals("共1条结果", header(results));
        assertEquals("基于知识产出的北京创新职能", ((ListView) results.findViewById(R.id.articleList)).getAdapter().getItem(0));
    }
}
