package using.com.using.fragement;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.EditText;

import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.MainActivity2;
import using.com.using.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IndexFragmentTest extends AppTestCase {

    @Test
    public void explore() {
        final Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
        final ListView list = (ListView) main.findViewById(R.id.lv_index);
        assertTrue(Host.waitFor(() -> list.getCount() > 1));
        RollPagerView banner = (RollPagerView) main.findViewById(R.id.view_pager);
        final ViewPager pager = (ViewPager) banner.getChildAt(0);
        System.out.println("PAGES " + (pager.getAdapter() == null ? -1 : pager.getAdapter().getCount()) + " children " + pager.getChildCount());
        Host.waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        System.out.println("DRAWABLE " + ((ImageView) pager.getChildAt(0)).getDrawable());
        Host.idleFor(3500);
        System.out.println("CURRENT " + pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            System.out.println(" child " + i + " " + pager.getChildAt(i).getLeft() + " " + pager.getChildAt(i).getWidth());
        }
        pager.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("BANNER -> " + next + " " + (next == null ? null : next.getStringExtra("skey")));
        main.findViewById(R.id.btn_hotest).performClick();
        Host.waitFor(() -> list.getCount() > 1);
        System.out.println("HOT " + list.getCount() + "\n" + Host.visibleTexts(list));
        main.findViewById(R.id.btn_tuijian).performClick();
        Host.waitFor(() -> list.getCount() > 1);
        System.out.println("REC " + list.getCount() + "\n" + Host.visibleTexts(list));
        list.fling(100000);
        Host.idleFor(3000);
        Host.waitFor(() -> list.getCount() > 21);
        System.out.println("REC2 " + list.getCount());
        list.fling(100000);
        Host.idleFor(3000);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("REC3 " + list.getCount() + " toast " + ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.serach_button).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.search_text)).setText("love");
        main.findViewById(R.id.serach_button).performClick();
        next = shadowOf(main).getNextStartedActivity();
        System.out.println("SEARCH -> " + next + " " + (next == null ? null : next.getStringExtra("skey")));
    }
}
