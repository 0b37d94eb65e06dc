// Stand-in for the WeChat SDK's WXMusicObject: a shared song (page link and audio file link).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMusicObject implements WXMediaMessage.IMediaObject {

    public String musicUrl;
    public String musicDataUrl;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("musicUrl", musicUrl);
        bundle.putString("musicDataUrl", musicDataUrl);
    }
}
