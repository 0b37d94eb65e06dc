/*
 * A ListView with only the attribute-set constructor, which is the one layout XML inflation uses;
 * it adds nothing else.
 */
package using.com.using.rewrite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
