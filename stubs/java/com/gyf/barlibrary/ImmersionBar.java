// Stand-in for the ImmersionBar status-bar library: the app only releases it, and the stand-in
// holds nothing to release.
package com.gyf.barlibrary;

public class ImmersionBar {

    public void destroy() {
    }
}
