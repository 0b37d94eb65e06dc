/*
 * Base Activity that gives subclasses a helper for turning a layout into a back control.
 */
package using.com.using.rewrite.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class BackActivity extends Activity{
    /**
     * 单击给定布局view，结束本Activity
     * @param activity
     * @param view
     */
    public void bindBackButton(final Activity activity, LinearLayout view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs this activity's default back handling first, then finishes the passed
                // activity, which may be a different object from this one.
                BackActivity.super.onBackPressed();
                activity.finish();
            }
        });
    }
}
