/*
 * Supplies ShapeHintView with its two indicator dots, round 8dp shapes that differ only in color:
 * the selected color or the normal color given to the constructor.
 */
package using.com.using.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import using.com.using.util.Util;

/**
 * 彩色提示视图
 */
public class ColorPointHintView
    extends ShapeHintView
{

    /**
     * 被选中颜色
     */
    private int selectedColor;
    
    /**
     * 普通颜色
     */
    private int normalColor;
    
    /**
     * Both colors are packed ARGB ints, used as given by the drawable factories.
     */
    public ColorPointHintView(Context context, int selectedColor, int normalColor)
    {
        super(context);
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }
    
    /* (non-Javadoc)
     * @see using.com.using.hintview.ShapeHintView#createSelectedDrawable()
     */
    @Override
    public Drawable createSelectedDrawable()
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(selectedColor);
        
        // The 4dp radius is half of the 8dp side set next, so the rectangle renders as a full
        // circle.
        drawable.setCornerRadius(Util.dpToPx(getContext(), 4.0F));
        
        drawable.setSize(Util.dpToPx(getContext(), 8.0F), Util.dpToPx(getContext(), 8.0F));
        
        return drawable;
    }
    
    /* (non-Javadoc)
     * @see using.com.using.hintview.ShapeHintView#createNormalDrawable()
     */
    @Override
    public Drawable createNormalDrawable()
    {
        GradientDrawable drawable = new GradientDrawable();
        // Uses the same size and radius as the selected dot, so swapping the two never changes a
        // dot's layout size.
        drawable.setColor(normalColor);
        drawable.setCornerRadius(Util.dpToPx(getContext(), 4.0F));
        drawable.setSize(Util.dpToPx(getContext(), 8.0F), Util.dpToPx(getContext(), 8.0F));
        return drawable;
    }
    
}
