/*
 * Builds a drop-down menu from a layout and sends each entry to its own screen. One click listener
 * serves every entry: it picks the target from the clicked view's id, closes the popup and starts
 * the activity. The id array and the switch cases must list the same entries, because only ids in
 * the array get the listener.
 */
package using.com.using.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import using.com.using.MainActivity2;
import using.com.using.R;
import using.com.using.activity.ModifyPasswordActivity;
import using.com.using.activity.MyAccompaniment;
import using.com.using.activity.MyActivity;
import using.com.using.activity.MyBuyProcessActivity;
import using.com.using.activity.MyOrder;
import using.com.using.activity.MyTryListenActivity;
import using.com.using.activity.PersonalSetting;
import using.com.using.activity.Recharge;
import using.com.using.activity.RecordsOfConsumption;

public class PopupMenuUtil {

    /** Shows the app's menu under anchor; each entry opens one screen. */
    public static void showPopupMenu(ImageView anchor, final Activity activity) {
        // Inflated with no parent, so the WRAP_CONTENT size given to the window decides its size.
        View menu = LayoutInflater.from(activity).inflate(R.layout.popup_menu, null);
        // The last argument makes the window focusable, so it takes touches and the back key while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the menu close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.menu_home:
                        // The first three entries open the same screen and differ only in the "id"
                        // extra: 0, 1 or 2.
                        intent.setClass(activity, MainActivity2.class).putExtra("id", 0);
                        break;
                    case R.id.menu_recommend:
                        intent.setClass(activity, MainActivity2.class).putExtra("id", 1);
                        break;
                    case R.id.menu_mine:
                        intent.setClass(activity, MainActivity2.class).putExtra("id", 2);
                        break;
                    case R.id.menu_account:
                        intent.setClass(activity, MyActivity.class);
                        break;
                    case R.id.menu_accompaniment:
                        intent.setClass(activity, MyAccompaniment.class);
                        break;
                    case R.id.menu_order:
                        intent.setClass(activity, MyOrder.class);
                        break;
                    case R.id.menu_recharge:
                        intent.setClass(activity, Recharge.class);
                        break;
                    case R.id.menu_records:
                        intent.setClass(activity, RecordsOfConsumption.class);
                        break;
                    case R.id.menu_try_listen:
                        intent.setClass(activity, MyTryListenActivity.class);
                        break;
                    case R.id.menu_help:
                        intent.setClass(activity, MyBuyProcessActivity.class);
                        break;
                    case R.id.menu_setting:
                        intent.setClass(activity, PersonalSetting.class);
                        break;
                    case R.id.menu_password:
                        intent.setClass(activity, ModifyPasswordActivity.class);
                        break;
                }
                // Dismissed before the next screen starts, so the menu is already closed when the
                // user comes back here.
                popupWindow.dismiss();
                activity.startActivity(intent);
            }
        };
        // Every id here needs a matching case above; a click whose id has no case would start an
        // intent with no class set.
        int[] entries = {R.id.menu_home, R.id.menu_recommend, R.id.menu_mine, R.id.menu_account,
                R.id.menu_accompaniment, R.id.menu_order, R.id.menu_recharge, R.id.menu_records,
                R.id.menu_try_listen, R.id.menu_help, R.id.menu_setting, R.id.menu_password};
        for (int entry : entries) {
            menu.findViewById(entry).setOnClickListener(listener);
        }
        // Opens below anchor, aligned to its left edge.
        popupWindow.showAsDropDown(anchor);
    }
}
