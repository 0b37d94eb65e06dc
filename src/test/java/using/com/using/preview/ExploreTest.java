package using.com.using.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.MainActivity2;
import using.com.using.R;
import using.com.using.util.Util;
import using.com.using.util.UtilModel;

import static org.junit.Assert.assertTrue;

public class ExploreTest extends AppTestCase {

    @Test
    public void explore() {
        Host.signIn("demo@example.com", "123456");
        final Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
        final ListView list = (ListView) main.findViewById(R.id.lv_index);
        assertTrue(Host.waitFor(() -> list.getCount() > 1));
        View row = list.getChildAt(list.getHeaderViewsCount());
        row.findViewById(R.id.ll_gaidiao).performClick();
        Host.idle();
        row = list.getChildAt(list.getHeaderViewsCount());
        row.findViewById(R.id.up_2_key).performClick();
        Host.waitFor(() -> !Util.loadingView.isShowing());
        row = list.getChildAt(list.getHeaderViewsCount());
        System.out.println("bar color " + ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.left_shu).getBackground()).getColor());
        row.findViewById(R.id.up_1_key).performClick();
        Host.waitFor(() -> !Util.loadingView.isShowing());
        row = list.getChildAt(list.getHeaderViewsCount());
        System.out.println("bar color " + ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.left_shu).getBackground()).getColor());
        row.findViewById(R.id.song_name).performClick();
        Activity pager = Host.follow();
        Host.waitFor(() -> !Util.loadingView.isShowing());
        System.out.println("key " + UtilModel.keyOffset);
        pager.findViewById(R.id.one_song_pager_gaidiao_button).performClick();
        pager.findViewById(R.id.up_3_key).performClick();
        Host.waitFor(() -> !Util.loadingView.isShowing());
        System.out.println("key " + UtilModel.keyOffset);
        final Dialog before = ShadowDialog.getLatestDialog();
        pager.findViewById(R.id.iv_single_download).performClick();
        System.out.println("wait " + Host.waitFor(() -> ShadowDialog.getLatestDialog() != before));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("dialog " + Host.visibleTexts(d.getWindow().getDecorView()));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        System.out.println("wait " + Host.waitFor(() -> backend.coins("demo@example.com") != 100));
        System.out.println("wait " + Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("购买")));
        System.out.println("coins " + backend.coins("demo@example.com") + " toast " + ShadowToast.getTextOfLatestToast());
        final Dialog b2 = ShadowDialog.getLatestDialog();
        pager.findViewById(R.id.iv_single_download).performClick();
        System.out.println("wait " + Host.waitFor(() -> ShadowDialog.getLatestDialog() != b2));
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("dialog " + Host.visibleTexts(d.getWindow().getDecorView()));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        System.out.println("wait " + Host.waitFor(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("next " + next + " " + next.getExtras());
    }
}
