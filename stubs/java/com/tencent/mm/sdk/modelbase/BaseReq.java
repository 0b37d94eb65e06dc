// Stand-in for the WeChat SDK's BaseReq: the base of every request the app hands to WeChat
// through IWXAPI.sendReq. Each request writes its fields into a Bundle, which becomes the extras
// of the Intent sent to the WeChat app (keys listed in openapi/IWXAPI.java).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("transaction", transaction);
    }
}
