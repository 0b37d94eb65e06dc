/*
 * Keeps references to nine LinearLayout views, four up keys, four lower keys and an original, so
 * they can be passed around as one object. Each field is null until its setter runs. Each getter
 * returns the same instance that was stored, so changes made through it affect that view directly.
 * While this object is reachable, so are the views and the Context each view holds.
 */
package using.com.using.model.UtilBen;

import android.widget.LinearLayout;

public class ReassignedBen {
    private LinearLayout up_1_key;
    private LinearLayout up_2_key;
    private LinearLayout up_3_key;
    private LinearLayout up_4_key;
    private LinearLayout lower_1_key;
    private LinearLayout lower_2_key;
    private LinearLayout lower_3_key;
    private LinearLayout lower_4_key;
    /**
     * The original layout is kept apart from the eight numbered keys and has its own getter and
     * setter pair.
     */
    private LinearLayout original;

    /**
     * All getters are grouped first and all setters after. Each getter-setter pair maps to exactly
     * one field.
     */
    public LinearLayout getUp_1_key() {
        return up_1_key;
    }

    public LinearLayout getUp_2_key() {
        return up_2_key;
    }

    public LinearLayout getUp_3_key() {
        return up_3_key;
    }

    public LinearLayout getUp_4_key() {
        return up_4_key;
    }

    public LinearLayout getLower_1_key() {
        return lower_1_key;
    }

    public LinearLayout getLower_2_key() {
        return lower_2_key;
    }

    public LinearLayout getLower_3_key() {
        return lower_3_key;
    }

    public LinearLayout getLower_4_key() {
        return lower_4_key;
    }

    public LinearLayout getOriginal() {
        return original;
    }

    /**
     * Each setter stores the reference it is given, null included, and overwrites any earlier view
     * without detaching or otherwise touching it.
     */
    public void setUp_1_key(LinearLayout up_1_key) {
        this.up_1_key = up_1_key;
    }

    public void setUp_2_key(LinearLayout up_2_key) {
        this.up_2_key = up_2_key;
    }

    public void setUp_3_key(LinearLayout up_3_key) {
        this.up_3_key = up_3_key;
    }

    public void setUp_4_key(LinearLayout up_4_key) {
        this.up_4_key = up_4_key;
    }

    public void setLower_1_key(LinearLayout lower_1_key) {
        this.lower_1_key = lower_1_key;
    }

    public void setLower_2_key(LinearLayout lower_2_key) {
        this.lower_2_key = lower_2_key;
    }

    public void setLower_3_key(LinearLayout lower_3_key) {
        this.lower_3_key = lower_3_key;
    }

    public void setLower_4_key(LinearLayout lower_4_key) {
        this.lower_4_key = lower_4_key;
    }

    public void setOriginal(LinearLayout original) {
        this.original = original;
    }
}
