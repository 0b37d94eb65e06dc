// Stand-in for the QQ sign-in SDK's UiError: why a QQ sign-in failed (a code, a message and the
// detail c that the app shows).
package com.tencent.tauth;

public class UiError {

    public int a;
    public String b;
    public String c;

    public UiError(int code, String message, String detail) {
        this.a = code;
        this.b = message;
        this.c = detail;
    }
}
