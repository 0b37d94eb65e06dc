// Stand-in for the Weibo SDK's Oauth2AccessToken: the token a Weibo sign-in gives and when it
// runs out.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private String token;
    private long expiresTime;

    /**
     * @param expiresIn seconds the token stays valid from now
     */
    public Oauth2AccessToken(String token, long expiresIn) {
        this.token = token;
        this.expiresTime = System.currentTimeMillis() + expiresIn * 1000;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }
}
