/*
 * Builder whose public fields collect a content view and two buttons, which create applies just
 * before building; the fields must be set before create or show, since show also goes through
 * create.
 */
package androidx.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogFactory {
    public static class DialogFactoryBuilder extends AlertDialog.Builder {
        public View contentView;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public DialogFactoryBuilder(Context context) {
            super(context);
        }

        @Override
        public AlertDialog create() {
            setView(contentView).setPositiveButton(positiveText, positiveListener).setNegativeButton(negativeText, negativeListener);
            return super.create();
        }
    }
}
