/*
 * An empty platform Fragment subclass that adds no behaviour of its own.
 */
package net.jaltavik.lemonkit.ui.viewController;

import android.app.Fragment;

public class LKUIViewController extends Fragment {
}
