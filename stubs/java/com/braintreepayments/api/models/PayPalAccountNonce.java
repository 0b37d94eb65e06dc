// Stand-in for the Braintree SDK's PayPalAccountNonce: the nonce of a PayPal payment. The payer's
// details (a: email, d: first name, e: last name, f: phone, b: billing address, c: shipping
// address) are not known to the stand-in and come back empty.
package com.braintreepayments.api.models;

public class PayPalAccountNonce extends PaymentMethodNonce {

    public PayPalAccountNonce(String nonce) {
        super(nonce);
    }

    public String a() {
        return "";
    }

    public String b() {
        return "";
    }

    public String c() {
        return "";
    }

    public String d() {
        return "";
    }

    public String e() {
        return "";
    }

    public String f() {
        return "";
    }
}
