// Stand-in for the Braintree SDK's BraintreeFragment: the payment session of one activity, set
// up with the authorization (client token) the server gave.
package com.braintreepayments.api;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;

import com.braintreepayments.api.exceptions.InvalidArgumentException;

public class BraintreeFragment extends Fragment {

    Activity activity;

    public static BraintreeFragment newInstance(Activity activity, String authorization)
            throws InvalidArgumentException {
        // Only emptiness is checked; the real SDK also rejects malformed authorizations.
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("A client token or tokenization key is required");
        }
        BraintreeFragment fragment = new BraintreeFragment();
        fragment.activity = activity;
        return fragment;
    }
}
