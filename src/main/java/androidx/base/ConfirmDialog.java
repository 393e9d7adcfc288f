/*
 * A two-button alert whose positive button calls the listener's onConfirm and whose negative
 * button calls onBack; the title and both labels come from the constructor.
 */
package androidx.base;

import android.app.AlertDialog;
import android.content.Context;

public class ConfirmDialog extends AlertDialog {
    public interface ConfirmListener {
        void onConfirm();

        void onBack();

        void cancel();
    }

    public ConfirmDialog(Context context, String title, String confirmText, String backText, ConfirmListener listener) {
        super(context);
        setTitle(title);
        setButton(BUTTON_POSITIVE, confirmText, (dialog, which) -> listener.onConfirm());
        setButton(BUTTON_NEGATIVE, backText, (dialog, which) -> listener.onBack());
    }
}
