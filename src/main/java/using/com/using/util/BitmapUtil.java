/*
 * Downloads one image over HTTP and decodes it into a Bitmap, with no caching or scaling;
 * downloadBitmap opens the URL, decodes the stream and disconnects in its finally block.
 */
package using.com.using.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

    /**
     * Fetches and decodes an image. It blocks, so it must run off the main thread, and returns
     * null when the image cannot be had.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for data that is not an image, and any exception, a
            // malformed URL included, also ends in null.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
