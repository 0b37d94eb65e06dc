/*
 * Adds two hooks for subclasses of the platform Fragment: lazyLoad runs once, the first time the
 * fragment has both a view and a true user-visible hint, and onVisibilityChanged reports each show
 * and the hide that follows it. onViewCreated and setUserVisibleHint can arrive in either order,
 * so each checks the state the other leaves. onCreate and onDestroy reset that state.
 */
package using.com.using.fragement;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

public class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * True until lazyLoad has run; reset sets it back, so a re-created instance loads again.
     */
    private boolean needsFirstLoad;
    /**
     * Set after onVisibilityChanged(true) is sent, so a hide reports false only after a matching
     * show and never twice in a row.
     */
    private boolean visibleLoaded;
    private View rootView;
    private boolean keepSavedView;

    private void reset() {
        needsFirstLoad = true;
        visibleLoaded = false;
        rootView = null;
        keepSavedView = true;
    }

    protected void lazyLoad() {
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view is kept until onDestroyView or onDestroy clears it.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (needsFirstLoad) {
                    lazyLoad();
                    needsFirstLoad = false;
                }

                onVisibilityChanged(true);
                visibleLoaded = true;
            }
        }

        // keepSavedView is always true after reset, so the saved view, the current one, is passed on.
        super.onViewCreated(keepSavedView ? rootView: view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // A hint that arrives before the view exists changes no state here; onViewCreated reads
        // getUserVisibleHint itself once the view is there.
        if (rootView != null) {
            if (needsFirstLoad && visible) {
                lazyLoad();
                needsFirstLoad = false;
            }

            if (visible) {
                onVisibilityChanged(true);
                visibleLoaded = true;
            } else if (visibleLoaded) {
                visibleLoaded = false;
                onVisibilityChanged(false);
            }
        }
    }

}
