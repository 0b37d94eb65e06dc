// Stand-in for the Braintree SDK's BraintreeErrorListener: told when a payment failed with an error.
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener {

    void onError(Exception error);
}
