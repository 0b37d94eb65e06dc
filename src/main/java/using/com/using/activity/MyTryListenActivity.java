/*
 * Sets up the listen screen's shell. onCreate inflates the layout and lets
 * BaseActivity.bindBackClick wire the back button. setupTitleBar then sets the title and binds the
 * shared search box and popup menu, and Util.refreshPlayBar runs last.
 */
package using.com.using.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.SearchViewUtil;
import using.com.using.util.Util;

public class MyTryListenActivity extends BaseActivity {
    private LinearLayout menuLayout;
    private ImageView menuIcon;
    private EditText searchText;
    private ImageView searchButton;

    /**
     * Must run after setContentView, because each lookup here reads the inflated layout.
     */
    private void setupTitleBar(){
        ((TextView) this.findViewById(R.id.two_title)).setText("试听");
        searchText      = (EditText) this.findViewById(R.id.search_text);
        searchButton    = (ImageView) this.findViewById(R.id.serach_button);
        SearchViewUtil.bindSearchView(this, searchText, searchButton);

        menuLayout = (LinearLayout) this.findViewById(R.id.ll_menu_show2);
        menuIcon = (ImageView) this.findViewById(R.id.iv_menu_show2);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuUtil.showPopupMenu(menuIcon, MyTryListenActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_try_listen);
        //绑定返回按钮
        super.bindBackClick(this, (LinearLayout) this.findViewById(R.id.back_button));
        setupTitleBar();

        // Called after the layout and title bar are bound.
        Util.refreshPlayBar();
    }
}
