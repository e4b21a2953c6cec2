/*
 * Drives the main screen under Robolectric against the local test server, which is started once
 * for the class, and opens a fresh main screen before each test. After each tab click the main
 * looper is idled so the fragment transaction and the title change run before the assertions. The
 * back key is checked through both buttons of the exit dialog it opens. The journal grid is read
 * through its adapter and its child views, and the test polls for cover images that arrive after
 * the grid is built.
 */
package beltevo.geojournal;

import static beltevo.geojournal.AppTestSupport.await;
import static beltevo.geojournal.AppTestSupport.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The tabs, the exit dialog and the journal grid. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Recreated by openMain before every test, so no test inherits another test's tab or dialog
     * state.
     */
    private MainActivity main;

    /**
     * Runs once, before any test in the class and so before any openMain call.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void openMain() throws Exception {
        main = mainScreen();
    }

    /**
     * The title is read from the action bar's custom view cast to TextView, so this check breaks
     * if that custom view stops being a TextView.
     */
    private String title() {
        return ((TextView) main.getSupportActionBar().getCustomView()).getText().toString();
    }

    @Test
    public void tabsSwitchFragmentAndTitleView() {
        // The journal tab is the one selected at launch, backed by fragment 0.
        assertEquals("期刊", title());
        assertTrue(main.fragments.get(0).isVisible());

        main.findViewById(R.id.tab_rb_my).performClick();
        // Fragment transactions run on the main looper, so without idling it the visibility checks
        // would still reflect the previous tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", title());
        assertTrue(main.fragments.get(2).isVisible());
        // Leaving a tab must hide its fragment, not remove it, and fragment 1 (the message tab,
        // never opened here) must not have been added yet.
        assertTrue(main.fragments.get(0).isHidden());
        assertFalse(main.fragments.get(1).isAdded());

        main.findViewById(R.id.tab_rb_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("期刊检索", title());
        // The search tab maps to index 3, so the list order is journal, message, my, search, which
        // the other test classes also rely on.
        assertTrue(main.fragments.get(3).isVisible());
        assertTrue(main.fragments.get(2).isHidden());

        main.findViewById(R.id.tab_rb_journal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("期刊", title());
        assertTrue(main.fragments.get(0).isVisible());
    }

    @Test
    public void backAsksToExitCancelStaysOkCloses() {
        // onKeyDown must consume back by returning true instead of letting the activity close, and
        // it must show a dialog whose desc view holds the question.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出程序吗?", ((TextView) dialog.findViewById(R.id.desc)).getText().toString());

        // Cancel only dismisses the dialog and the activity keeps running.
        dialog.findViewById(R.id.cancleBtn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A second back press builds a new dialog, which is why getLatestDialog is read again
        // rather than reusing the dismissed one.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        assertTrue(main.isFinishing());
        // OK both finishes the activity and kills the own process; ShadowProcess only records the
        // kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void journalGridShowsJournalsWithCoversPaddedToNine() throws Exception {
        final GridView grid = (GridView) main.findViewById(R.id.gridView);
        // Nine cells are expected although only positions 0 to 2 hold journal titles; position 3
        // onward is padding with empty strings.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("地理研究", grid.getAdapter().getItem(0));
        assertEquals("自然资源学报", grid.getAdapter().getItem(2));
        assertEquals("", grid.getAdapter().getItem(3));
        // Loading the grid also fills Static.magMap from title to id and magMapRev from id back to
        // title, and both directions must agree.
        assertEquals("2", Static.magMap.get("地理学报"));
        assertEquals("地理学报", Static.magMapRev.get("2"));

        final ImageView cover = (ImageView) grid.getChildAt(0).findViewById(R.id.imageView);
        // Covers arrive after the grid is laid out, so the test polls with await until the first
        // cell's ImageView gets a drawable.
        await(() -> cover.getDrawable() != null);
        // Padding cells get neither a cover nor a click listener, so tapping an empty cell does
        // nothing.
        assertNull(((ImageView) grid.getChildAt(3).findViewById(R.id.imageView)).getDrawable());
        assertTrue(grid.getChildAt(0).hasOnClickListeners());
        assertFalse(grid.getChildAt(3).hasOnClickListeners());
    }
}
