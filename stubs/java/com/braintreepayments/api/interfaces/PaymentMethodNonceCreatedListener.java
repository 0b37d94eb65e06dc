// Stand-in for the Braintree SDK's PaymentMethodNonceCreatedListener: given the nonce of a payment
// the user approved (the app sends it to its server).
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.PaymentMethodNonce;

public interface PaymentMethodNonceCreatedListener {

    void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce);
}
