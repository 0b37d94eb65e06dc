/*
 * Minimal password screen: it inflates the my_modify_password layout, binds its back button
 * through BaseActivity, sets the title and calls Util.refreshPlayBar, attaching no submit handling
 * to the form.
 */
package using.com.using.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.util.Util;

public class ModifyPassword extends BaseActivity {
    private void setupTitle() {
        TextView titleView = (TextView) findViewById(R.id.two_title);
        titleView.setText("修改密码");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_modify_password);
        super.bindBackClick(this, (LinearLayout) findViewById(R.id.back_button));
        setupTitle();
        Util.refreshPlayBar();
    }
}
