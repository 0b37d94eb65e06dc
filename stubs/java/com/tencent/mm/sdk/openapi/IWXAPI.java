// Stand-in for the WeChat SDK's IWXAPI: the app's handle on the WeChat app (package
// "com.tencent.mm") for sign-in, share and pay requests.
//
// sendReq hands a request to WeChat by starting an activity with an Intent:
//   action  "com.tencent.mm.sdk.SEND_REQ", package "com.tencent.mm"
//   extras  "transaction" (String), "type" ("auth", "message" or "pay"), then by type:
//     auth:    "scope", "state"
//     message: "scene" (int, 0 = chat session, 1 = timeline), "title", "description",
//              "thumbData" (byte[]), and the media object's links:
//              "webpageUrl" (WXWebpageObject) or "musicUrl", "musicDataUrl" (WXMusicObject)
//     pay:     "appId", "partnerId", "prepayId", "packageValue", "nonceStr", "timeStamp", "sign"
// When WeChat is not installed nothing is started and sendReq returns false.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
