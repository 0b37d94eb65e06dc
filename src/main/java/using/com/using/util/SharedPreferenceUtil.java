/*
 * Reads and writes strings in a named, private preferences file.
 */
package using.com.using.util;

import android.content.Context;

public class SharedPreferenceUtil {

    /** Returns "" when the key is not stored. */
    public static String getString(String fileName, Context context, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(String fileName, Context context, String key, String value) {
        // apply saves in the background and returns at once; a getString right after already sees
        // the new value.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
