// Stand-in for the QQ sign-in SDK's Tencent: signs the user in through the QQ app
// (package "com.tencent.mobileqq").
//
// Log-in, a(Activity, String, IUiListener), starts for a result, under request code 11101, an
// Intent with action "com.tencent.tauth.LOGIN", package "com.tencent.mobileqq" and extras
// "appId", "scope". It returns 0 when the request went out, -1 (after onError) when QQ is not
// installed.
// onActivityResultData reads QQ's answer for request code 11101:
//   RESULT_OK with the extras "access_token", "openid" (String) and "expires_in" (seconds, String
//       or number)
//       -> onComplete(JSONObject holding those three keys); the session becomes valid;
//   RESULT_CANCELED -> onCancel();
//   anything else (or RESULT_OK without "access_token") -> onError(UiError), its detail c taken
//       from the extra "error" when there is one.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    private static final int REQUEST_LOGIN = 11101;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    // The QQ session, shared by all instances like the QQ app's own sign-in.
    private static String accessToken;

    private String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Whether a QQ session is open.
     */
    public boolean isSessionValid() {
        // This checks only that a token was received; the SDK's check also fails once the token's
        // expires_in time has passed.
        return accessToken != null;
    }

    /**
     * Log-in: asks the QQ app for a result under request code 11101.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", "QQ is not installed"));
            return -1;
        }
        Intent intent = new Intent("com.tencent.tauth.LOGIN");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("appId", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    /**
     * Log-out: closes the QQ session.
     */
    public void logout(Context context) {
        accessToken = null;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra("access_token") != null) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("access_token", data.getStringExtra("access_token"));
            result.put("expires_in", data.getExtras().get("expires_in"));
            result.put("openid", data.getStringExtra("openid"));
            accessToken = data.getStringExtra("access_token");
            listener.onComplete(new JSONObject(result));
        } else {
            String detail = data == null ? null : data.getStringExtra("error");
            listener.onError(new UiError(resultCode, "QQ login failed",
                    detail == null ? "QQ login failed" : detail));
        }
        return true;
    }
}
