// Stand-in for the QQ sign-in SDK's UiError: why a QQ sign-in failed (a code, a message and the
// detail that the app shows).
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int code, String message, String detail) {
        this.errorCode = code;
        this.errorMessage = message;
        this.errorDetail = detail;
    }
}
