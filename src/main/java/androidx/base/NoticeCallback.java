/*
 * Handles the notice reply: a null result, meaning the request failed, is ignored; otherwise the
 * JSON is parsed and, when code is 200, msg is shown in the activity's notice view on the UI
 * thread.
 */
package androidx.base;

import com.github.tvbox.osc.ui.activity.NewUserActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class NoticeCallback implements ResultCallback {
    private final NewUserActivity activity;

    public NoticeCallback(NewUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result, Object id) {
        if (result == null) {
            return;
        }
        JsonObject answer = JsonParser.parseString((String) result).getAsJsonObject();
        if (answer.get("code").getAsInt() == 200) {
            activity.runOnUiThread(() -> activity.noticeView.setText(answer.get("msg").getAsString()));
        }
    }
}
