/*
 * A dialog that shows the loading layout.
 */
package using.com.using.view;

import android.app.Dialog;
import android.content.Context;

import using.com.using.R;

/**
 * A modal spinner shown while a preview loads.
 */
public class Loading_view extends Dialog {

    public Loading_view(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.loading_view);
        // The back key cannot close it, so only an explicit dismiss, as in
        // Util.requestPreviewFile, removes it.
        setCancelable(false);
    }
}
