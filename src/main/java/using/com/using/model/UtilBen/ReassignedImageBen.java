/*
 * Mirrors ReassignedBen field for field but holds ImageView instances: four up keys, four lower
 * keys and an original. It does this with plain getters and setters. Fields start as null, and
 * getters hand back the stored views themselves. Keeping this object alive also keeps those views
 * and their Context reachable. No link between this class and ReassignedBen is enforced here, so
 * any pairing by matching names is up to the caller.
 */
package using.com.using.model.UtilBen;

import android.widget.ImageView;

public class ReassignedImageBen {
    private ImageView up_1_key;
    private ImageView up_2_key;
    private ImageView up_3_key;
    private ImageView up_4_key;
    private ImageView lower_1_key;
    private ImageView lower_2_key;
    private ImageView lower_3_key;
    private ImageView lower_4_key;
    /**
     * Stored separately from the eight numbered key images and has its own getter and setter pair.
     */
    private ImageView original;


    public ImageView getUp_1_key() {
        return up_1_key;
    }

    public ImageView getUp_2_key() {
        return up_2_key;
    }

    public ImageView getUp_3_key() {
        return up_3_key;
    }

    public ImageView getUp_4_key() {
        return up_4_key;
    }

    public ImageView getLower_1_key() {
        return lower_1_key;
    }

    public ImageView getLower_2_key() {
        return lower_2_key;
    }

    public ImageView getLower_3_key() {
        return lower_3_key;
    }

    public ImageView getLower_4_key() {
        return lower_4_key;
    }

    public ImageView getOriginal() {
        return original;
    }

    /**
     * Each setter stores the reference it is given, null included, and replaces any earlier
     * ImageView without changing the old one.
     */
    public void setUp_1_key(ImageView up_1_key) {
        this.up_1_key = up_1_key;
    }

    public void setUp_2_key(ImageView up_2_key) {
        this.up_2_key = up_2_key;
    }

    public void setUp_3_key(ImageView up_3_key) {
        this.up_3_key = up_3_key;
    }

    public void setUp_4_key(ImageView up_4_key) {
        this.up_4_key = up_4_key;
    }

    public void setLower_1_key(ImageView lower_1_key) {
        this.lower_1_key = lower_1_key;
    }

    public void setLower_2_key(ImageView lower_2_key) {
        this.lower_2_key = lower_2_key;
    }

    public void setLower_3_key(ImageView lower_3_key) {
        this.lower_3_key = lower_3_key;
    }

    public void setLower_4_key(ImageView lower_4_key) {
        this.lower_4_key = lower_4_key;
    }

    public void setOriginal(ImageView original) {
        this.original = original;
    }
}
