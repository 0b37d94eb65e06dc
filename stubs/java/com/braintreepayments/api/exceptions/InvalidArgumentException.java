// Stand-in for the Braintree SDK's InvalidArgumentException: thrown when a payment is set up
// without an authorization.
package com.braintreepayments.api.exceptions;

public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
