// Stand-in for the Braintree SDK's PaymentMethodNonce: the one-time nonce of an approved payment.
package com.braintreepayments.api.models;

public class PaymentMethodNonce {

    private String nonce;

    public PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * The nonce.
     */
    public String h() {
        return nonce;
    }
}
