/*
 * Exercises the my tab's login-gated entries, login, registration and the suggestion dialog
 * against the local test server. Each test starts logged out on the my tab. The helpers chain the
 * screens: a gated entry starts LoginActivity, whose register button starts RegActivity, and
 * next() fetches each activity that was started. Server answers arrive asynchronously and are
 * observed through the latest toast, so each step waits with awaitToast before its assertions.
 */
package beltevo.geojournal;

import static beltevo.geojournal.AppTestSupport.await;
import static beltevo.geojournal.AppTestSupport.clickText;
import static beltevo.geojournal.AppTestSupport.mainScreen;
import static beltevo.geojournal.AppTestSupport.next;
import static beltevo.geojournal.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and manuscripts, registration, suggestion. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private MainActivity main;
    private View tab;

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void openMyTab() throws Exception {
        // Clearing the login state kept in Static makes every test start logged out, so the gated
        // entries open the login screen instead of their content.
        Static.loged = false;
        Static.userid = null;
        Static.userName = null;
        main = mainScreen();
        main.findViewById(R.id.tab_rb_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab = main.fragments.get(2).getView();
    }

    /**
     * Sets the text directly rather than sending key events, because the screens read their fields
     * only when a button is clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a toast with the same text left from an earlier
        // step would satisfy this wait at once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the login screen through a login-gated entry. */
    private LoginActivity openLogin(String entry) {
        clickText(tab, entry);
        // The entry leads here only while logged out, and next() returns the activity that the
        // click started from main.
        return next(main, LoginActivity.class);
    }

    /** Opens the login screen through a login-gated entry and sends the credentials. */
    private LoginActivity login(String entry, String loginId, String password) {
        LoginActivity login = openLogin(entry);
        type(login, R.id.edittext_box1, loginId);
        type(login, R.id.edittext_box2, password);
        login.findViewById(R.id.button_log).performClick();
        return login;
    }

    /** Opens the registration screen from the login screen and sends the form. */
    private static RegActivity register(LoginActivity login, String loginId, String password, String userName) {
        login.findViewById(R.id.button_reg).performClick();
        // RegActivity is started from the login screen, not from main, so next() is asked about
        // login.
        RegActivity reg = next(login, RegActivity.class);
        type(reg, R.id.edittext_box1, loginId);
        type(reg, R.id.edittext_box2, password);
        type(reg, R.id.edittext_box3, userName);
        reg.findViewById(R.id.button_reg).performClick();
        return reg;
    }

    @Test
    public void loginWelcomesClosesAndFillsManuscripts() throws Exception {
        // A good login toasts a welcome with the user name the server returns and finishes the
        // login screen, and the my fragment then reloads its manuscripts, which is awaited as
        // nodes[0] reaching 2.
        LoginActivity login = login("我的稿件状态", "zhangsan", "123456");
        awaitToast("欢迎登录，张三");
        assertTrue(login.isFinishing());
        final MyFragment my = (MyFragment) main.fragments.get(2);
        await(() -> my.nodes[0].size() == 2);

        // Each manuscript shows as title, authors, status, journal and date, and the next
        // section's header follows the last one.
        clickText(tab, "我的稿件状态");
        assertTrue(texts(tab), texts(tab).contains("我的稿件状态\n城市群空间联系研究\n张三\n外审中\n地理研究\n2015-04-01\n"
                + "县域经济差异分析\n张三,李四\n已录用\n地理学报\n2015-02-11\n我的收藏"));
    }

    @Test
    public void wrongPasswordAndTakenLoginIdAreRefused() throws Exception {
        // A wrong password gives a failure toast, keeps the login screen open and leaves
        // Static.loged false.
        LoginActivity login = login("我的消息", "zhangsan", "wrong");
        awaitToast("登录失败");
        assertFalse(login.isFinishing());
        assertFalse(Static.loged);

        // Registering a login id that is already taken is refused, and RegActivity stays open for
        // another try.
        RegActivity reg = register(login, "zhangsan", "secret", "另一个张三");
        awaitToast("注册失败");
        assertFalse(reg.isFinishing());

        // The reset is needed because the next expected toast equals the previous one, and without
        // it awaitToast would pass before the second attempt is answered.
        ShadowToast.reset();
        type(reg, R.id.edittext_box1, "someone");
        // An empty password must lead to the same failure toast and the screen stays open.
        type(reg, R.id.edittext_box2, "");
        reg.findViewById(R.id.button_reg).performClick();
        awaitToast("注册失败");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void registeredAccountCanLogIn() throws Exception {
        // nanoTime makes the login id unique, so it never collides with an account registered
        // earlier on the same server. The space and the & in the id and the password check that
        // typed text reaches the server whole.
        String loginId = "user " + System.nanoTime();
        LoginActivity login = openLogin("我的稿件状态");
        RegActivity reg = register(login, loginId, "p&ss word", "王五");
        awaitToast("注册成功");
        // A successful registration finishes only RegActivity, and the login screen underneath is
        // reused for the login.
        assertTrue(reg.isFinishing());

        type(login, R.id.edittext_box1, loginId);
        type(login, R.id.edittext_box2, "p&ss word");
        login.findViewById(R.id.button_log).performClick();
        awaitToast("欢迎登录，王五");
        assertTrue(login.isFinishing());
    }

    @Test
    public void suggestionPrefillsNameAndToastsServerAnswer() throws Exception {
        // The user logs in first so that the suggestion dialog can prefill the name.
        login("我的消息", "lisi", "654321");
        awaitToast("欢迎登录，李四");

        clickText(tab, "我的建议");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field starts with the logged-in user's name.
        assertEquals("李四", ((EditText) dialog.findViewById(R.id.name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.name)).setText("李四&王五");
        ((EditText) dialog.findViewById(R.id.content)).setText("增加 英文 摘要");
        // The & in the name and the spaces in the content must survive the request, and the thanks
        // toast echoes the name that was sent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("感谢李四&王五的建议");

        // The answer still shows when the page is gone before it arrives.
        clickText(tab, "我的建议");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("增加 英文 摘要");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running one main-looper task at a time until the dialog closes lets the submission start
        // while its answer stays pending, so the fragment can be removed first.
        while (dialog.isShowing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // commitNow removes the my fragment at once. This time the prefilled name is kept, so the
        // thanks names the logged-in user, and the toast must arrive although its fragment is
        // gone.
        main.getSupportFragmentManager().beginTransaction().remove(main.fragments.get(2)).commitNow();
        awaitToast("感谢李四的建议");
    }
}
