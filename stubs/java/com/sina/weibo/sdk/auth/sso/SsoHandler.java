// Stand-in for the Weibo SDK's SsoHandler: signs the user in through the Weibo app
// (package "com.sina.weibo").
//
// authorize starts for a result, under request code 32201 (REQUEST_CODE), an Intent with action
// "com.sina.weibo.sdk.AUTHORIZE", package "com.sina.weibo" and extras "appKey", "redirectUrl",
// "scope" (from the AuthInfo given to WbSdk.install). When Weibo is not installed it reports
// onFailure at once.
// authorizeCallBack reads Weibo's answer for that request code:
//   RESULT_OK with the extras "access_token" (String) and "expires_in" (seconds, String or number)
//       -> onSuccess(Oauth2AccessToken);
//   RESULT_CANCELED -> cancel();
//   anything else (or RESULT_OK without "access_token") -> onFailure, with the extra "error" as
//       its message when there is one.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public static final int REQUEST_CODE = 32201;
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // This fails at once, whereas the SDK's authorize falls back to signing in through a
            // web page when the Weibo app is absent.
            listener.onFailure(new WbConnectErrorMessage("Weibo is not installed"));
            return;
        }
        Intent intent = new Intent("com.sina.weibo.sdk.AUTHORIZE");
        intent.setPackage(WEIBO_PACKAGE);
        AuthInfo authInfo = WbSdk.getAuthInfo();
        if (authInfo != null) {
            intent.putExtra("appKey", authInfo.getAppKey());
            intent.putExtra("redirectUrl", authInfo.getRedirectUrl());
            intent.putExtra("scope", authInfo.getScope());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
        } else if (resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra("access_token") != null) {
            Object expiresIn = data.getExtras().get("expires_in");
            long seconds = expiresIn == null ? 0 : Long.parseLong(expiresIn.toString());
            listener.onSuccess(new Oauth2AccessToken(data.getStringExtra("access_token"), seconds));
        } else {
            String error = data == null ? null : data.getStringExtra("error");
            listener.onFailure(new WbConnectErrorMessage(error == null ? "Weibo sign-in failed" : error));
        }
    }
}
