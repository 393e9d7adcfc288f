/*
 * Static helpers for the screens and background tasks: a toast with an icon, one tracked progress
 * dialog, API URL building and request signing from string resources, the version name and the VIP
 * text. The resource-based methods read BaseActivity.context, so an activity must have run
 * onCreate before they are called.
 */
package androidx.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.github.tvbox.osc.base.BaseActivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import live.huaren.tv.R;

public class AppUtils {
    private static ProgressDialog loading;

    /**
     * The toast's custom TextView carries the text with the icon drawn at its left; an icon of 0
     * means no drawable.
     */
    public static void showToast(Activity activity, String text, int icon) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void showLoading(Activity activity, int textRes) {
        // Only the latest dialog is kept, so hideLoading dismisses that one, and the field still
        // points to it afterwards.
        loading = ProgressDialog.show(activity, null, activity.getString(textRes));
    }

    public static void hideLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    public static String getApiUrl(String act) {
        // The two strings are joined with no separator, so api_url must already end where act can
        // follow; LoginTask passes its action here.
        return BaseActivity.context.getString(R.string.api_url) + act;
    }

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + BaseActivity.context.getString(R.string.app_key)).getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 lowercase hex digits:
            // a digest starting with 0x0a gives "0a..." and not "a...".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    // vip is the VIP end time in Unix seconds.
    public static String getVipText(int vip) {
        // vip * 1000L is done in long, because a value such as 1900000000 times 1000 would
        // overflow int; a vip at or before the current second, including 0, gives the fixed
        // free-mode label, and a later one prints as yyyy-MM-dd in the default time zone.
        return vip <= System.currentTimeMillis() / 1000L ? "免费模式" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(vip * 1000L));
    }
}
