/*
 * Logs in or registers on the calling thread, then reports on the UI thread. It posts the account,
 * password, a Unix-second timestamp and a signature to the API path named by action. On success it
 * stores the session and recreates the activity; otherwise it shows an error toast.
 */
package androidx.base;

import com.github.tvbox.osc.beanry.ReUserBean;
import com.github.tvbox.osc.ui.activity.NewUserActivity;
import com.google.gson.JsonParser;

import live.huaren.tv.R;

public class LoginTask implements Runnable {
    private final NewUserActivity activity;
    private final String action;
    private final String account;
    private final String password;

    public LoginTask(NewUserActivity activity, String action, String account, String password) {
        this.activity = activity;
        this.action = action;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        String message = null;
        try {
            // The signature covers only the user and password string plus the app key, not t.
            String body = new HttpRequest<>(AppUtils.getApiUrl(action)).params("user", account).params("password", password).params("t", System.currentTimeMillis() / 1000L).params("sign", AppUtils.sign("user=" + account + "&password=" + password)).post();
            ReUserBean bean = UserSession.parseUserBean(body);
            if (bean == null) {
                // A failing reply must carry a string msg; any other body throws here, and the
                // catch makes the exception text the toast.
                message = JsonParser.parseString(body).getAsJsonObject().get("msg").getAsString();
            } else {
                UserSession.saveUserInfo(bean);
                UserSession.saveAccount(account);
                UserSession.savePassword(password);
                UserSession.saveToken(bean.msg.token);
            }
        } catch (Exception e) {
            message = e.toString();
        }
        // A final copy is needed because the lambda cannot capture message, which is reassigned.
        String text = message;
        activity.runOnUiThread(() -> {
            AppUtils.hideLoading();
            if (text == null) {
                activity.recreate();
            } else {
                AppUtils.showToast(activity, text, R.drawable.toast_err);
            }
        });
    }
}
