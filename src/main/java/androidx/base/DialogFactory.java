package androidx.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogFactory {
    public static class DialogFactoryBuilder {
        private final Context context;
        public View contentView;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public DialogFactoryBuilder(Context context) {
            this.context = context;
        }

        public Dialog create() {
            return new AlertDialog.Builder(context).setView(contentView).setPositiveButton(positiveText, positiveListener).setNegativeButton(negativeText, negativeListener).create();
        }
    }
}
