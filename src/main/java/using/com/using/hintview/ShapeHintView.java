/*
 * Lays out a horizontal row of indicator dots, with one marked as current. A subclass supplies the
 * selected and normal drawables. initView rebuilds the row from a count and gravity code, and
 * setCurrent moves the highlight. hintViews, pointCount and currentIndex must stay consistent, so
 * initView has to run before setCurrent can change anything.
 */
package using.com.using.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import using.com.using.interfacepackage.HintView;

/**
 * 形状提示视图
 */
public abstract class ShapeHintView
    extends LinearLayout
    implements HintView
{
    
    /**
     * 当前焦点的指示器
     */
    private Drawable selectedDrawable;
    
    /**
     * 一般的指示器
     */
    private Drawable normalDrawable;
    
    /**
     * 指示器数量
     */
    private int pointCount = 0;
    
    /**
     * 指示器视图
     */
    private ImageView[] hintViews;
    
    /**
     * 当前焦点的索引
     */
    private int currentIndex = 0;
    
    public ShapeHintView(Context context)
    {
        super(context);
    }
    
    public ShapeHintView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public abstract Drawable createSelectedDrawable();
    
    @Override
    public void initView(int count, int gravity)
    {
        // Clearing the children and resetting the index lets initView run again with a different
        // count without leaving extra dots or an index beyond the new array.
        removeAllViews();
        currentIndex = 0;
        
        setOrientation(LinearLayout.HORIZONTAL);
        // 设置提示点出现的位置: 0 左, 1 居中, 2 右
        switch (gravity)
        {
            // Any code other than 0, 1 or 2 leaves the current gravity unchanged.
            case 0:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 1:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                break;
            case 2:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
        }
        
        // 初始化一些参数
        pointCount = count;
        hintViews = new ImageView[count];
        // The two drawables are built once per initView, and each instance is set as the
        // background of several dots.
        selectedDrawable = createSelectedDrawable();
        normalDrawable = createNormalDrawable();
        
        for (int i = 0; i < count; i++)
        {
            hintViews[i] = new ImageView(getContext());
            LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are raw pixels, not dp, so the gap between dots varies with screen
            // density.
            lp.setMargins(10, 0, 10, 0);
            hintViews[i].setLayoutParams(lp);
            hintViews[i].setBackgroundDrawable(normalDrawable);
            addView(hintViews[i]);
        }
        // Marks the first dot. With count 0, the range check in setCurrent rejects this call.
        setCurrent(0);
    }
    
    public abstract Drawable createNormalDrawable();
    
    @Override
    public void setCurrent(int position)
    {
        // Valid positions run from 0 to pointCount - 1, and anything else is ignored. With count 0
        // every position is rejected, including the setCurrent(0) from initView.
        if (position < 0 || position > pointCount - 1)
        {
            return;
        }
        // Before initView, pointCount is 0, so the check above returns before the null hintViews
        // array is read. If position equals currentIndex, both calls restyle the same dot, and it
        // ends up selected.
        hintViews[currentIndex].setBackgroundDrawable(normalDrawable);
        hintViews[position].setBackgroundDrawable(selectedDrawable);
        currentIndex = position;
    }
}
