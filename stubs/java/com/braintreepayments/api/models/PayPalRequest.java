// Stand-in for the Braintree SDK's PayPalRequest: the amount, currency (a) and intent (b) of a
// PayPal payment.
package com.braintreepayments.api.models;

public class PayPalRequest {

    private String amount;
    private String currency;
    private String intent;

    public PayPalRequest(String amount) {
        this.amount = amount;
    }

    public PayPalRequest a(String currency) {
        this.currency = currency;
        return this;
    }

    public PayPalRequest b(String intent) {
        this.intent = intent;
        return this;
    }
}
