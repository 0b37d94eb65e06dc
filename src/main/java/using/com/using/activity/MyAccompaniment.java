/*
 * Shows the user's accompaniment screen, with two tabs that swap a local-music list and an
 * online-music list into one frame. onCreate sets up the title, search box, popup menu and the two
 * tab views. Each onResume checks the shared login token and finishes with a toast if it is
 * missing; otherwise it reads an optional "myid" extra (0 or 1) from the current intent to pick a
 * tab. Both user taps and onResume go through onClick, which replaces the fragment in the frame
 * and swaps the highlight drawable and text colour of the two tabs. Each fragment is created once
 * and reused on later switches.
 */
package using.com.using.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.fragement.LocalMusicFragment;
import using.com.using.fragement.OnlineMusicFragment;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.SearchViewUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;

public class MyAccompaniment extends BaseActivity implements View.OnClickListener {

    private LinearLayout backButtonLayout;
    private OnlineMusicFragment onlineMusicFragment;
    private LocalMusicFragment localMusicFragment;
    private FrameLayout mainFrameLayout;
    private Intent launchIntent;
    private ImageView searchButton;
    private EditText searchText;
    private ImageView menuShowImage;
    private LinearLayout menuShowLayout;
    private Context appContext;
    private TextView itemOneView,itemTwoView;

    /**
     * On API 23 and above, when write-storage permission is not yet granted, this asks for both
     * read and write storage with request code 1 and returns false at once; the user's answer
     * arrives later through the activity's permission callback. Below API 23, or when write
     * permission is already held, it returns true.
     */
    public static boolean requestStoragePermission(Activity appActivity){
        if (Build.VERSION.SDK_INT >= 23) {
            if (appActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
                appActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        return true;
    }

    private void findFrameLayout() {
        mainFrameLayout = (FrameLayout) findViewById(R.id.main_frame_layout);
    }

    /**
     * 本地音乐和在线音乐事件监听
     */
    private void initMenuItems() {
        itemOneView=(TextView)findViewById(R.id.tv_item_one);
        itemTwoView=(TextView)findViewById(R.id.tv_item_two);
        itemOneView.setOnClickListener(this);
        itemTwoView.setOnClickListener(this);

        backButtonLayout = (LinearLayout)findViewById(R.id.back_button);
        // Item one starts highlighted here; onResume then marks the tab whose list it shows.
        itemOneView.setBackgroundResource(R.drawable.bg_index_menu_focused);
        itemOneView.setTextColor(Color.WHITE);
        itemTwoView.setBackgroundResource(R.drawable.bg_index_menu_normal);
        itemTwoView.setTextColor(Color.DKGRAY);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The fragment is built on first use and kept in the field, so switching tabs back and forth
     * reuses one instance. replace() removes whatever fragment the frame held before, and commit()
     * schedules the change rather than running it at once.
     */
    private void showLocalMusic() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 替换当前的页面
        if (localMusicFragment == null) {
            localMusicFragment = new LocalMusicFragment();
        }
        fragmentTransaction.replace(R.id.main_frame_layout, localMusicFragment);
        // 事务管理提交
        fragmentTransaction.commit();
    }

    /**
     * Mirrors showLocalMusic for the online list, with its own lazily created fragment kept in its
     * own field.
     */
    private void showOnlineMusic(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 替换当前的页面
        if (onlineMusicFragment == null) {
            onlineMusicFragment = new OnlineMusicFragment();
        }
        fragmentTransaction.replace(R.id.main_frame_layout, onlineMusicFragment);
        // 事务管理提交
        fragmentTransaction.commit();
    }
    private void initTitleAndSearch() {
        /**
         * 跟标题有关
         */
        TextView twoTitle = (TextView) findViewById(R.id.two_title);
        twoTitle.setText("我的伴奏");
        //菜单
        menuShowLayout = (LinearLayout) findViewById(R.id.ll_menu_show2);
        menuShowImage = (ImageView) findViewById(R.id.iv_menu_show2);
        //判断用户是否登录
        if(UserUtil.token==null){
            Intent loginIntent=new Intent(this,Login.class);
            startActivity(loginIntent);
        }
        menuShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuUtil.showPopupMenu(menuShowImage, MyAccompaniment.this);
            }
        });

        /**
         * 搜索
         */
        searchText = (EditText) findViewById(R.id.search_text);
        searchButton = (ImageView) findViewById(R.id.serach_button);
        SearchViewUtil.bindSearchView(this, searchText, searchButton);//搜索框
    }


    @Override
    public void onClick(View view) {
        // Ids other than the two tabs fall through and change nothing. onResume also calls this
        // directly with a tab view, so the fragment swap and the highlight always change together.
        switch (view.getId()){
            case R.id.tv_item_one:
                showLocalMusic();
                itemOneView.setBackgroundResource(R.drawable.bg_index_menu_focused);
                itemOneView.setTextColor(Color.WHITE);
                itemTwoView.setBackgroundResource(R.drawable.bg_index_menu_normal);
                itemTwoView.setTextColor(Color.DKGRAY);
                break;
            case R.id.tv_item_two:
                showOnlineMusic();
                itemOneView.setBackgroundResource(R.drawable.bg_index_menu_normal);
                itemOneView.setTextColor(Color.DKGRAY);
                itemTwoView.setBackgroundResource(R.drawable.bg_index_menu_focused);
                itemTwoView.setTextColor(Color.WHITE);
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_accompaniment2);
        appContext=this;
        initTitleAndSearch();
        Util.init();
        initMenuItems();
        findFrameLayout();
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        // The new intent becomes getIntent(), from which onResume takes the tab choice.
        launchIntent = intent;
        setIntent(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This check runs on every resume, so a token cleared elsewhere closes this screen the
        // next time it comes to the front.
        if(UserUtil.token==null){
            Toast.makeText(this,"请登录再使用此功能！",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            Bundle bundle=getIntent().getExtras();
            if(bundle!=null){
                // getInt yields 0 when "myid" is absent, so a bundle without that key selects tab
                // one. Any value other than 0 or 1 matches neither branch, and no fragment is
                // placed.
                int intentId=bundle.getInt("myid");
                if(intentId==0){
                    onClick(itemOneView);
                }else if(intentId==1){
                    onClick(itemTwoView);
                }
            }else{
                // With no extras at all, for example on a plain launch, the local list is shown.
                onClick(itemOneView);
            }
        }
    }
}
