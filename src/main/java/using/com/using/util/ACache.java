/*
 * Keeps JSON objects on disk across launches. One shared instance owns a directory under the app's
 * cache dir. put writes a value's UTF-8 text to a file named after the key's hashCode,
 * getAsJSONObject reads that file back and parses it, and remove deletes it. A later put under the
 * same key replaces the file.
 */
package using.com.using.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A disk cache of strings and JSON objects, one file a key, in the app's cache directory.
 */
public class ACache {

    private static ACache instance;
    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    /**
     * Created lazily under a lock; it takes the application context so the cache keeps no screen
     * alive, and only the first caller's context counts.
     */
    public static synchronized ACache getInstance(Context context) {
        if (instance == null) {
            instance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
        }
        return instance;
    }

    public void put(String key, String value) {
        OutputStream output = null;
        try {
            // The file name is the key's decimal hashCode: "a" is stored as 97, and keys with
            // equal hashes, such as "Aa" and "BB", share one file.
            output = new FileOutputStream(new File(cacheDir, String.valueOf(key.hashCode())));
            output.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    /** Returns null when nothing is stored under the key. */
    public JSONObject getAsJSONObject(String key) {
        File file = new File(cacheDir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            // The buffer is sized from the file length; the loop reads until the buffer is full or
            // the stream ends, and only the bytes actually read are parsed.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int count = input.read(data, read, data.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean remove(String key) {
        // Returns false when nothing was stored under the key or the delete failed.
        return new File(cacheDir, String.valueOf(key.hashCode())).delete();
    }
}
