package using.com.using.interfacepackage;

/**
 * 轮播图的页码提示视图
 */
public interface HintView
{
    
    /**
     * Builds count indicators, placed by gravity: 0 left, 1 center, 2 right.
     */
    void initView(int count, int gravity);
    
    /**
     * Marks the indicator of the page at position.
     */
    void setCurrent(int position);
}
