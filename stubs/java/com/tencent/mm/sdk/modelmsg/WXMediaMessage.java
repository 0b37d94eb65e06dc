// Stand-in for the WeChat SDK's WXMediaMessage: the shared message (title, description, thumbnail
// and the media object that carries its links).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * The content of a message; it writes its links into the request's Bundle.
     */
    public interface IMediaObject {
        void toBundle(Bundle bundle);
    }
}
