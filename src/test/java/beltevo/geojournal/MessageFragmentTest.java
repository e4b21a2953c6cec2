/*
 * Checks the message tab's three expandable sections against data from the local test server.
 * After switching to the tab, the test waits until the fragment's three node lists hold 2, 2 and 3
 * items, then clicks headers and items by their text and compares the visible texts joined with
 * newlines. Opening one section must collapse the one opened before it. A news item opens a dialog
 * fragment, while a journal item opens a plain dialog.
 */
package beltevo.geojournal;

import static beltevo.geojournal.AppTestSupport.await;
import static beltevo.geojournal.AppTestSupport.clickText;
import static beltevo.geojournal.AppTestSupport.mainScreen;
import static beltevo.geojournal.AppTestSupport.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import beltevo.geojournal.View.xinwenFragmentDialog;

/** Tab 2's news, journal information and contact sections. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void sectionsListNewsJournalsAndContactOneOpenAtATime() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.tab_rb_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final MessageFragment message = (MessageFragment) main.fragments.get(1);
        // The sections fill asynchronously, so all three counts are awaited before any click,
        // since an earlier click would expand an empty section.
        await(() -> message.nodes[0].size() == 2 && message.nodes[1].size() == 2 && message.nodes[2].size() == 3);
        View tab = message.getView();

        clickText(tab, "学科快讯");
        // texts(tab) is passed as the failure message so that a mismatch shows the whole screen
        // text; the expected run places the news items between their header and the next header.
        assertTrue(texts(tab), texts(tab).contains("学科快讯\n全国地理学大会征文通知\n地理遥感技术研究讲座将在北京举办\n期刊动态"));
        clickText(tab, "全国地理学大会征文通知");
        // The news dialog is looked up by the tag n2, which the item click gives it. Its body
        // loads later, so the test waits for it and then checks the title, date and text in that
        // order.
        xinwenFragmentDialog news = (xinwenFragmentDialog) main.getSupportFragmentManager().findFragmentByTag("n2");
        final View dialog = news.getView();
        await(() -> texts(dialog).contains("征文"));
        assertTrue(texts(dialog), texts(dialog).startsWith("全国地理学大会征文通知\n2015-05-02\n大会征文截止日期为六月底。"));
        // Dismissing the dialog and idling the looper removes the dialog fragment before the next
        // click goes to the tab.
        news.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        clickText(tab, "期刊信息");
        // Expanding the journal section must have collapsed the news section, so its item is gone.
        assertFalse(texts(tab).contains("全国地理学大会征文通知"));
        assertTrue(texts(tab), texts(tab).contains("期刊信息\n地理研究\n地理学报\n自然资源学报\n联系我们"));
        clickText(tab, "地理学报");
        // Journal information is shown in a plain Dialog rather than a fragment, so its text is
        // read from the latest dialog's window decor view.
        String info = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(info, info.startsWith("地理学报\n《地理学报》反映地理学各分支学科的研究进展。"));

        clickText(tab, "期刊动态");
        assertTrue(texts(tab), texts(tab).contains("期刊动态\n关于稿件审稿程序的说明\n《地理研究》投稿要求更新\n期刊信息\n联系我们"));
        clickText(tab, "联系我们");
        // Expanding the contact section collapses the dynamics section and shows the phone line.
        assertFalse(texts(tab).contains("关于稿件审稿程序的说明"));
        assertTrue(texts(tab), texts(tab).contains("联系电话：010-55501234"));
    }
}
