// Stand-in for the Braintree SDK's PayPal: a billing stand-in that takes no payment. a(...)
// answers on the main thread with onCancel(REQUEST_CODE) to the activity's
// BraintreeCancelListener: the payment is unpaid.
// Test-only: setNextNonce(nonce) makes the next a(...) call, once, report that nonce as a
// PayPalAccountNonce to the activity's PaymentMethodNonceCreatedListener instead. Nothing in the
// app calls it.
package com.braintreepayments.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;

public class PayPal {

    public static final int REQUEST_CODE = 13201;

    private static String nextNonce;

    /**
     * Test-only: the nonce the next payment reports as approved (used once).
     */
    public static void setNextNonce(String nonce) {
        nextNonce = nonce;
    }

    /**
     * The request is never read and no PayPal screen opens, unlike the Braintree SDK; only the
     * stored test nonce decides the answer.
     */
    public static void a(BraintreeFragment fragment, PayPalRequest request) {
        final Activity activity = fragment.activity;
        final String nonce = nextNonce;
        nextNonce = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nonce != null) {
                    if (activity instanceof PaymentMethodNonceCreatedListener) {
                        ((PaymentMethodNonceCreatedListener) activity)
                                .onPaymentMethodNonceCreated(new PayPalAccountNonce(nonce));
                    }
                } else if (activity instanceof BraintreeCancelListener) {
                    ((BraintreeCancelListener) activity).onCancel(REQUEST_CODE);
                }
            }
        });
    }
}
