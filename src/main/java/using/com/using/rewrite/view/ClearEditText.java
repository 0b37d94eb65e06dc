/*
 * Text field that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when a touch is released over that icon. initView routes focus changes and text
 * edits to this object, and both toggle the icon by rewriting the right compound drawable. The
 * focused flag lets text edits leave the icon hidden while focus is elsewhere. A static helper
 * also builds a horizontal shake animation.
 */
package using.com.using.rewrite.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import using.com.using.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearIcon;
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Index 2 is the right drawable, so an icon set in the layout is reused; otherwise the
        // bundled selector is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.delete_selector);
        }

        // setCompoundDrawables draws with the bounds already on the drawable, so fixed 40 by 40
        // pixel bounds are set here.
        clearIcon.setBounds(0, 0, 40, 40);
        // Starts hidden; it only appears once the field has both focus and text.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s,
            int start, int count, int after) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Remembered for onTextChanged, which only shows the icon while focused.
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s,
            int start, int before, int count) {
        if (this.focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tests the current right drawable, so a release only clears the text while the icon is
        // actually shown.
        if ((event.getAction() == MotionEvent.ACTION_UP)
                && (getCompoundDrawables()[2] != null)) {
            // Total right padding includes the icon and the plain padding does not, so this is the
            // icon's strip; with width 300, total padding 60 and padding 10, x must lie between
            // 240 and 290.
            boolean isInnerWidth =
                    (event.getX() > (getWidth() - getTotalPaddingRight()))
                    && (event.getX() < (getWidth() - getPaddingRight()));

            if (isInnerWidth) {
                // Clearing fires onTextChanged with length 0, which hides the icon while focused.
                setText("");
            }
        }
        // The event still reaches the base class, so normal cursor and focus handling goes on
        // after a clear.
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        // Null removes the icon; the left, top and bottom drawables are passed back unchanged.
        Drawable rightIcon = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightIcon, getCompoundDrawables()[3]);
    }

    public static Animation createShakeAnimation(int multiple) {
        // CycleInterpolator swings the view back and forth along X by up to 10 pixels, repeating
        // multiple cycles over the 1000 ms duration, so 5 gives five swings.
        TranslateAnimation animation
        = new TranslateAnimation(0.0F, 10.0F, 0.0F, 0.0F);
        animation.setInterpolator(new CycleInterpolator(multiple));
        animation.setDuration(1000L);
        return animation;
    }

    public void setShakeAnimation() {
        this.setAnimation(ClearEditText.createShakeAnimation(5));
    }


}
