/*
 * Keeps the logged-in user in the private "user" SharedPreferences: the user JSON, account,
 * password and token, each written asynchronously with apply. It also turns reply bodies into
 * ReUserBean, accepting only code 200, and loads InitBean from JSON or from the bundled init
 * resource.
 */
package androidx.base;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.beanry.InitBean;
import com.github.tvbox.osc.beanry.ReUserBean;
import com.google.gson.Gson;

import java.io.InputStreamReader;

import live.huaren.tv.R;

public class UserSession {
    private static SharedPreferences prefs() {
        return BaseActivity.context.getSharedPreferences("user", 0);
    }

    private static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void saveUserInfo(ReUserBean bean) {
        // Passing null stores null, which SharedPreferences treats as removing userInfo, so
        // getUserBean("") then returns null.
        save("userInfo", bean == null ? null : new Gson().toJson(bean));
    }

    public static ReUserBean getUserBean(String def) {
        String json = prefs().getString("userInfo", def);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ReUserBean.class);
    }

    public static ReUserBean parseUserBean(Object body) {
        try {
            ReUserBean bean = new Gson().fromJson((String) body, ReUserBean.class);
            // For a null body Gson gives a null bean, so bean.code throws and the catch returns
            // null; it does the same for non-string or malformed bodies.
            return bean.code == 200 ? bean : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void saveAccount(String account) {
        save("account", account);
    }

    public static void savePassword(String password) {
        save("password", password);
    }

    public static void saveToken(String token) {
        save("token", token);
    }

    public static String getAccountName() {
        return prefs().getString("account", null);
    }

    public static InitBean getInitBean(String json) {
        // Empty or null JSON falls back to the raw init resource.
        if (TextUtils.isEmpty(json)) {
            return new Gson().fromJson(new InputStreamReader(BaseActivity.context.getResources().openRawResource(R.raw.init)), InitBean.class);
        }
        return new Gson().fromJson(json, InitBean.class);
    }
}
