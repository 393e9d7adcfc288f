/*
 * Logs a debug line naming the clicked view under the ClickReporter tag.
 */
package androidx.base;

import android.util.Log;
import android.view.View;

public class ClickReporter {
    public static void report(View view) {
        Log.d("ClickReporter", "clicked " + view);
    }
}
