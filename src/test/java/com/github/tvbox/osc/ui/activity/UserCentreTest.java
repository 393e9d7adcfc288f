package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.base.LoginTask;
import androidx.base.ServiceLocator;
import androidx.base.UserSession;

import com.github.tvbox.osc.beanry.ReUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import live.huaren.tv.R;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    ActivityController<NewUserActivity> controller;

    NewUserActivity open(Intent intent) {
        controller = Robolectric.buildActivity(NewUserActivity.class, intent).setup();
        return controller.get();
    }

    NewUserActivity login() throws InterruptedException {
        new LoginTask(open(null), "ilogon", "tvuser1", "123456").run();
        waitFor(() -> controller.get().userBean != null);
        return controller.get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 99 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String started(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return started(activity);
    }

    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void homeOpensUserCentreWithVersionPackageButtonAndNotice() throws InterruptedException {
        assertEquals("NewUserActivity", started(Robolectric.setupActivity(HomeActivity.class), R.id.user));
        NewUserActivity activity = open(null);
        assertEquals("1.0", "" + activity.versionView.getText());
        assertTrue(activity.findViewById(R.id.taocan_dinggou).isShown());
        waitFor(() -> "欢迎使用用户中心，本店节目每日更新".equals("" + activity.noticeView.getText()));
    }

    @Test
    public void noticeRowAndMenuOpenTheirScreens() {
        NewUserActivity activity = open(null);
        ((View) activity.noticeView.getParent()).setId(1);
        assertEquals("MessageActivity", started(activity, 1));
        assertEquals("HistoryActivity", started(activity, R.id.history));
        assertEquals("CollectActivity", started(activity, R.id.fav));
        assertEquals("AboutActivity", started(activity, R.id.user_fragment_about));
        assertEquals("SettingActivity", started(activity, R.id.user_System_settings));
    }

    @Test
    public void loginChecksInputThenShowsAccount() throws InterruptedException {
        NewUserActivity activity = open(null);
        String[] cases = {"tvuser1", "1", "典藏版已关闭注册", " ", "1", "您还没输入账号", "tvus", "1", "输入的账号小于6位", "tvuser1", " ", "您还没输入密码", "tvuser1", "1", "账号或密码错误", "tvuser1", "123456", "账号或密码错误"};
        for (int i = 0; i < cases.length; i += 3) {
            activity.findViewById(R.id.account).performClick();
            AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) form.findViewById(R.id.user_name_et)).setText(cases[i]);
            ((EditText) form.findViewById(R.id.user_pass_et)).setText(cases[i + 1]);
            form.getButton(i == 0 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
            waitForToast(cases[i + 2]);
        }
        assertNotNull(((TextView) ShadowToast.getLatestToast().getView()).getCompoundDrawables()[0]);
        waitFor(() -> "tvuser1".equals("" + controller.get().macView.getText()));
    }

    @Test
    public void loggedInShowsSavedNameAndRefreshedVip() throws InterruptedException {
        login();
        UserSession.saveAccount("客厅电视");
        ReUserBean stale = UserSession.getUserBean("");
        stale.msg.info.vip = 1900000000;
        UserSession.saveUserInfo(stale);
        NewUserActivity activity = open(null);
        assertEquals("客厅电视", "" + activity.macView.getText());
        waitFor(() -> "SVIP：免费模式".equals("" + activity.endTimeView.getText()) && !activity.endTimeView.isShown());
    }

    @Test
    public void recordsAreListedUntilLogout() throws InterruptedException {
        NewUserActivity activity = login();
        // Nothing in the app adds records, so they go into its database directly.
        ServiceLocator.getInstance();
        SQLiteDatabase db = activity.openOrCreateDatabase("app.db", 0, null);
        db.execSQL("INSERT INTO watch_record (name) VALUES ('看过的剧')");
        db.execSQL("INSERT INTO favorite_record (name) VALUES ('收藏的剧')");
        assertEquals("看过的剧", "" + ((ListView) Robolectric.setupActivity(HistoryActivity.class).findViewById(R.id.list)).getItemAtPosition(0));
        assertEquals("收藏的剧", "" + ((ListView) Robolectric.setupActivity(CollectActivity.class).findViewById(R.id.list)).getItemAtPosition(0));
        activity.findViewById(R.id.account).performClick();
        activity.logoutDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !activity.logoutDialog.isShowing());
        activity.findViewById(R.id.account).performClick();
        activity.logoutDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("退出登录");
        assertNull(UserSession.getUserBean(""));
        assertEquals("[][]", "" + ServiceLocator.getInstance().getWatchRecordDao().getAll() + ServiceLocator.getInstance().getFavoriteRecordDao().getRecords(9));
        assertEquals("HomeActivity", started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void packageButtonLogsInOrPaysThenComparesVip() throws InterruptedException {
        open(null).findViewById(R.id.taocan_dinggou).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.user_name_et));
        NewUserActivity activity = login();
        activity.findViewById(R.id.taocan_dinggou).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        String url = "http://127.0.0.1:18080/tvgopay.html?user_id=1&user_name=tvuser1";
        assertEquals(1, pay.requestCode);
        assertEquals(url, pay.intent.getStringExtra("newUrl"));
        ViewGroup page = Robolectric.buildActivity(WebViewActivity.class, pay.intent).setup().get().findViewById(android.R.id.content);
        assertEquals(url, shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
        activity.onActivityResult(1, 0, null);
        waitForToast("支付还未成功");
        // A VIP value from before a payment, which the stand-in never takes.
        activity.userBean.msg.info.vip = -1;
        activity.onActivityResult(1, 0, null);
        waitForToast("支付成功");
    }

    @Test
    public void backKeyAndLeaving() throws InterruptedException {
        NewUserActivity activity = open(new Intent().putExtra("login", true));
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("useCache", false));
        assertTrue(activity.isFinishing());
        activity = login();
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        activity.findViewById(R.id.account).performClick();
        AlertDialog dialog = activity.logoutDialog;
        controller.destroy();
        assertFalse(dialog.isShowing());
    }
}
