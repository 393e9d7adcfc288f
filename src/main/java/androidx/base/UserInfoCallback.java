/*
 * Applies a fetched user reply to the screen: the reply is parsed on the calling thread, then on
 * the UI thread a valid bean is saved, set as activity.userBean and shown with showUser.
 */
package androidx.base;

import com.github.tvbox.osc.beanry.ReUserBean;
import com.github.tvbox.osc.ui.activity.NewUserActivity;

public class UserInfoCallback implements ResultCallback {
    private final NewUserActivity activity;

    public UserInfoCallback(NewUserActivity activity, boolean toast) {
        this.activity = activity;
    }

    // On failure, or after logout, the screen keeps what it shows.
    @Override
    public void onResult(Object result, Object id) {
        ReUserBean bean = UserSession.parseUserBean(result);
        activity.runOnUiThread(() -> {
            // isFinishing is checked when the posted work runs on the UI thread, not when the
            // reply arrived.
            if (bean != null && !activity.isFinishing()) {
                UserSession.saveUserInfo(bean);
                activity.userBean = bean;
                activity.showUser();
            }
        });
    }
}
