package using.com.using.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.util.Util;

public class ModifyPassword extends BaseActivity {
    private void setupPlayBar() {
        TextView playTitle = (TextView) findViewById(R.id.two_title);
        playTitle.setText("修改密码");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_modify_password);
        super.bindBackClick(this, (LinearLayout) findViewById(R.id.back_button));
        setupPlayBar();
        Util.refreshPlayBar();
    }
}
