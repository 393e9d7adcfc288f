/*
 * Robolectric tests for the user centre, login, saved session, records, payment flow and back
 * handling of NewUserActivity, plus the first-answer rules of ImageHeaderParserUtils. Helpers open
 * the activity through a controller and wait by sleeping and draining the main looper, so that
 * runOnUiThread work from background replies lands. Another helper reports which activity a click
 * started. Several checks expect texts that arrive in replies.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.*;
import static com.bumptech.glide.load.ImageHeaderParserUtils.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.base.*;

import com.bumptech.glide.load.*;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.function.BooleanSupplier;

import live.huaren.tv.R;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    ActivityController<NewUserActivity> controller;
    NewUserActivity activity;
    final ByteArrayPool pool = new ByteArrayPool();
    /**
     * Order matters: the GIF parser is asked first, then the JPEG one.
     */
    final List<ImageHeaderParser> parsers = List.of(parser('G', ImageType.GIF), parser('J', ImageType.JPEG));

    void open(Intent intent) {
        controller = Robolectric.buildActivity(NewUserActivity.class, intent).setup();
        activity = controller.get();
    }

    void login() throws InterruptedException {
        open(null);
        // Runs the task on the test thread, so the request blocks here and only the UI-thread part
        // is left for waitFor to drain.
        new LoginTask(activity, "ilogon", "tvuser1", "123456").run();
        waitFor(() -> controller.get().userBean != null);
        // Re-read because the success path recreates the activity, which leaves the old reference
        // stale.
        activity = controller.get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 99 rounds of 50 ms, about 4.95 s, each followed by idling the main looper so
        // that posted UI work runs.
        for (int i = 0; i < 99 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    String click(int view) {
        activity.findViewById(view).performClick();
        return opened(activity);
    }

    static String opened(Activity activity) {
        // Each call takes the next started activity off Robolectric's queue, so a start is
        // reported only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The greedy .*\. strips everything up to the last dot, so
        // com.github.tvbox.osc.ui.activity.HomeActivity becomes HomeActivity; the result is null
        // when nothing was started.
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /**
     * Walks from the home screen into the user centre and checks that each entry opens its screen;
     * the notice text comes from a reply, hence the waitFor.
     */
    @Test
    public void homeOpensUserCentreAndItsScreens() throws InterruptedException {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.user).performClick();
        assertEquals("NewUserActivity", opened(home));
        open(null);
        assertEquals("1.0", "" + activity.versionView.getText());
        assertTrue(activity.findViewById(R.id.taocan_dinggou).isShown());
        waitFor(() -> "本店节目每日更新".equals("" + activity.noticeView.getText()));
        ((View) activity.noticeView.getParent()).performClick();
        assertEquals("MessageActivity", opened(activity));
        assertEquals("HistoryActivity", click(R.id.history));
        assertEquals("CollectActivity", click(R.id.fav));
        assertEquals("AboutActivity", click(R.id.user_fragment_about));
        assertEquals("SettingActivity", click(R.id.user_System_settings));
    }

    @Test
    public void loginChecksInputThenShowsAccount() throws InterruptedException {
        open(null);
        // Read as triples of account, password and expected toast text; the first triple is sent
        // with the negative button, the rest with the positive one.
        String[] cases = {"tvuser1", "", "典藏版已关闭注册", " ", "", "您还没输入账号", "tvus", "", "输入的账号小于6位", "tvuser1", " ", "您还没输入密码", "tvuser1", "1", "账号或密码错误", "tvuser1", "123456", "账号或密码错误"};
        for (int i = 0; i < cases.length; i += 3) {
            click(R.id.account);
            AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
            form.<EditText>findViewById(R.id.user_name_et).setText(cases[i]);
            form.<EditText>findViewById(R.id.user_pass_et).setText(cases[i + 1]);
            form.getButton(i == 0 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
            waitForToast(cases[i + 2]);
        }
        // The last toast is the custom TextView from AppUtils, which must carry the error icon at
        // its left.
        assertNotNull(((TextView) ShadowToast.getLatestToast().getView()).getCompoundDrawables()[0]);
        // The account view is expected to end up showing tvuser1.
        waitFor(() -> "tvuser1".equals("" + controller.get().macView.getText()));
    }

    /**
     * Saves a different account name and a stale far-future vip, then reopens: the saved name
     * shows at once, while the vip text is expected to follow the refreshed reply and the end-time
     * view to be hidden.
     */
    @Test
    public void loggedInShowsSavedNameAndRefreshedVip() throws InterruptedException {
        login();
        UserSession.saveAccount("客厅电视");
        var stale = UserSession.getUserBean("");
        stale.msg.info.vip = 1900000000;
        UserSession.saveUserInfo(stale);
        open(null);
        assertEquals("客厅电视", "" + activity.macView.getText());
        waitFor(() -> "SVIP：免费模式".equals("" + activity.endTimeView.getText()) && !activity.endTimeView.isShown());
    }

    @Test
    public void recordsAreListedUntilLogout() throws InterruptedException {
        login();
        // Built first so that the tables exist before the raw inserts into the same app.db.
        ServiceLocator.getInstance();
        var db = activity.openOrCreateDatabase("app.db", 0, null);
        db.execSQL("INSERT INTO watch_record (name) VALUES ('看过的剧')");
        db.execSQL("INSERT INTO favorite_record (name) VALUES ('收藏的剧')");
        assertEquals("看过的剧", "" + Robolectric.setupActivity(HistoryActivity.class).<ListView>findViewById(R.id.list).getItemAtPosition(0));
        assertEquals("收藏的剧", "" + Robolectric.setupActivity(CollectActivity.class).<ListView>findViewById(R.id.list).getItemAtPosition(0));
        // The negative button of the logout dialog only closes it; the positive one logs out,
        // clears the stored user and both tables, and opens HomeActivity.
        click(R.id.account);
        activity.logoutDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !activity.logoutDialog.isShowing());
        click(R.id.account);
        activity.logoutDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("退出登录");
        assertNull(UserSession.getUserBean(""));
        assertEquals("[][]", "" + ServiceLocator.getInstance().getWatchRecordDao().getAll() + ServiceLocator.getInstance().getFavoriteRecordDao().getRecords(9));
        assertEquals("HomeActivity", opened(activity));
        assertTrue(activity.isFinishing());
    }

    /**
     * Before login the package button shows the login form; after login it opens WebViewActivity
     * for a result with request code 1 and the payment page URL, which the WebView loads.
     */
    @Test
    public void packageButtonLogsInOrPaysThenComparesVip() throws InterruptedException {
        open(null);
        click(R.id.taocan_dinggou);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.user_name_et));
        login();
        click(R.id.taocan_dinggou);
        var pay = shadowOf(activity).getNextStartedActivityForResult();
        String url = "http://127.0.0.1:18080/tvgopay.html?user_id=1&user_name=tvuser1";
        assertEquals(1, pay.requestCode);
        assertEquals(url, pay.intent.getStringExtra("newUrl"));
        ViewGroup page = Robolectric.buildActivity(WebViewActivity.class, pay.intent).setup().get().findViewById(android.R.id.content);
        assertEquals(url, shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
        // With the held vip unchanged, the failure toast is expected.
        activity.onActivityResult(1, 0, null);
        waitForToast("支付还未成功");
        // Lowering the held vip to -1 makes the refreshed value count as a change, so the success
        // toast is expected.
        activity.userBean.msg.info.vip = -1;
        activity.onActivityResult(1, 0, null);
        waitForToast("支付成功");
    }

    /**
     * When opened with login=true, back starts an activity with useCache=true and finishes; after
     * a login, back finishes without starting one, and destroying the activity dismisses the
     * logout dialog.
     */
    @Test
    public void backKeyAndLeaving() throws InterruptedException {
        open(new Intent().putExtra("login", true));
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("useCache", false));
        assertTrue(activity.isFinishing());
        login();
        activity.onBackPressed();
        // Null means neither the back press nor the account click started an activity.
        assertNull(click(R.id.account));
        assertTrue(activity.isFinishing());
        AlertDialog dialog = activity.logoutDialog;
        controller.destroy();
        assertFalse(dialog.isShowing());
    }

    // Knows an image by its first byte; fails on 'X'.
    static ImageHeaderParser parser(int magic, ImageType type) {
        return new ImageHeaderParser() {
            public ImageType getType(InputStream is) throws IOException {
                // Type detection goes through getOrientation, so it also consumes one byte and
                // throws on X.
                return getOrientation(is, null) == magic ? type : ImageType.UNKNOWN;
            }

            public ImageType getType(ByteBuffer buffer) {
                // An absolute read, so the buffer's position stays where it was for the next
                // parser.
                return buffer.get(0) == magic ? type : ImageType.UNKNOWN;
            }

            public int getOrientation(InputStream is, ByteArrayPool pool) throws IOException {
                int first = is.read();
                if (first == 'X') {
                    throw new IOException();
                }
                // The matched byte doubles as the orientation, so J yields 74.
                return first == magic ? magic : -1;
            }
        };
    }

    // ImageHeaderParserUtils wraps a PushbackInputStream, which can't mark.
    @Test
    public void firstAnswerOfTheParsers() throws IOException {
        // On "JG" the GIF parser reads J and fails, the stream is rewound, and the JPEG parser
        // then reads J.
        assertEquals('J', getOrientation(parsers, new PushbackInputStream(new ByteArrayInputStream("JG".getBytes())), pool));
        assertEquals(ImageType.JPEG, getType(parsers, new PushbackInputStream(new ByteArrayInputStream("JG".getBytes())), pool));
        assertEquals(ImageType.GIF, getType(parsers, ByteBuffer.wrap("G".getBytes())));
        // Only the first byte counts after each rewind, so the J in "PJ" is never seen.
        assertEquals(-1, getOrientation(parsers, new ByteArrayInputStream("PJ".getBytes()), pool));
        assertEquals(-1, getOrientation(parsers, null, pool));
        assertEquals(ImageType.UNKNOWN, getType(parsers, null, pool));
        assertEquals(ImageType.UNKNOWN, getType(parsers, null));
        InputStream is = new ByteArrayInputStream("XJ".getBytes());
        // ByteArrayInputStream can mark, so it is not wrapped: the GIF parser throws on X, and the
        // finally rewinds, leaving X as the next byte.
        assertThrows(IOException.class, () -> getOrientation(parsers, is, pool));
        assertEquals('X', is.read());
    }
}
