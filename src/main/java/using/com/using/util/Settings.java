/*
 * Supplies the Braintree authorization string, the same constant for any context.
 */
package using.com.using.util;

import android.content.Context;

public class Settings {

    /**
     * The Braintree authorization (a tokenization key) the app uses until the server gives a
     * client token.
     */
    public static String getAppKey(Context context) {
        return "YOUR_BRAINTREE_TOKENIZATION_KEY";
    }
}
