// Stand-in for the Braintree SDK's BraintreeCancelListener: told when a payment did not go through.
package com.braintreepayments.api.interfaces;

public interface BraintreeCancelListener {

    void onCancel(int requestCode);
}
