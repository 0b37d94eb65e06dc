/*
 * Toast helper for the sign-in flows. showMessage posts through runOnUiThread, which runs at once
 * on the UI thread and queues otherwise, so callers on any thread may use it.
 */
package using.com.using.thirdlogin;

import android.app.Activity;
import android.widget.Toast;

/**
 * Messages of the third-party sign-in flows.
 */
public class Util {

    public static void showMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The sign-in flows show no progress dialog of their own, so there is none to dismiss. */
    public static void dismissDialog() {
    }
}
