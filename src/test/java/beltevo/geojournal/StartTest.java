/*
 * Starts the app through the package's launch intent, as a launcher would, so the test follows
 * whichever activity the manifest names and fails if that stops being GuideActivity. Clicking the
 * guide's skip button must finish the guide and start MainActivity. The test waits for the main
 * screen's grid, then prints the whole window's text and checks it for a journal title and two tab
 * labels.
 */
package beltevo.geojournal;

import static beltevo.geojournal.AppTestSupport.await;
import static beltevo.geojournal.AppTestSupport.next;
import static beltevo.geojournal.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as its launcher starts it; the guide's skip button opens the main screen. Also the
 * README's start command, which prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void launcherShowsGuideAndSkipOpensMainScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("beltevo.geojournal");
        // The class name is only known at run time from the manifest, so an unchecked cast is
        // needed before Robolectric can build it.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so isShown can be
        // checked on the splash view.
        Activity guide = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(GuideActivity.class, guide.getClass());
        assertTrue(guide.findViewById(R.id.splash).isShown());

        guide.findViewById(R.id.button_block).performClick();

        assertTrue(guide.isFinishing());
        MainActivity main = next(guide, MainActivity.class);
        final GridView grid = (GridView) main.findViewById(R.id.gridView);
        await(() -> grid.getChildCount() > 0);
        String screen = texts(main.getWindow().getDecorView());
        // Printed so that the start command shows the screen, and the same text is passed as the
        // failure message of the assertion.
        System.out.println("== The main screen shows:\n" + screen);
        assertTrue(screen, screen.contains("地理研究") && screen.contains("期刊") && screen.contains("检索"));
    }
}
