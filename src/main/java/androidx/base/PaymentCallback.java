/*
 * Refreshes the stored user after a payment check and forwards the outcome: vip and user id on
 * success, or null and null when the reply is missing, not JSON or not code 200.
 */
package androidx.base;

import com.github.tvbox.osc.beanry.ReUserBean;
import com.github.tvbox.osc.ui.activity.NewUserActivity;

public class PaymentCallback implements ResultCallback {
    private final ResultCallback listener;

    public PaymentCallback(NewUserActivity activity, ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object result, Object id) {
        ReUserBean bean = UserSession.parseUserBean(result);
        if (bean == null) {
            listener.onResult(null, null);
            return;
        }
        UserSession.saveUserInfo(bean);
        listener.onResult(bean.msg.info.vip, bean.msg.info.id);
    }
}
