/*
 * Builds a help-center screen from the inflated layout. initViews wires the shared search box and
 * popup menu, a back button that finishes the activity, and one shared click listener for six
 * help-topic rows and two support links. The listener switches on the clicked view's id. Each
 * topic row opens HelpActivity with its own "hid" string extra, the chat link opens an mqqwpa chat
 * URI only when isAppInstalled finds the target package, and the email link calls
 * sendFeedbackEmail, which goes through a chooser.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import using.com.using.R;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.SearchViewUtil;

public class MyBuyProcessActivity extends AppCompatActivity {

    /**
     * Kept as a field so the anonymous listeners can start activities and show toasts from it.
     */
    private Activity activity = this;

    /**
     * The six topic rows all share itemClickListener and differ only in the id that its switch
     * matches on.
     */
    private RelativeLayout aboutListenLayout;
    private RelativeLayout aboutDiaoLayout;
    private RelativeLayout aboutWhyLayout;
    private RelativeLayout aboutVipLayout;
    private RelativeLayout aboutSongLayout;
    private RelativeLayout aboutOtherLayout;
    private LinearLayout backLayout;
    private ImageView menuIcon;
    private ImageView searchButton;
    private TextView qqSupportView;
    private TextView emailSupportView;
    private EditText searchText;
    private LinearLayout menuLayout;

    /**
     * Called from onCreate after setContentView, because every findViewById here needs the
     * inflated layout. itemClickListener is a field initializer, so it already exists when these
     * views register it.
     */
    private void initViews(){
        ((TextView) this.findViewById(R.id.two_title)).setText("帮助中心");
        searchText      = (EditText) this.findViewById(R.id.search_text);
        searchButton    = (ImageView) this.findViewById(R.id.serach_button);
        SearchViewUtil.bindSearchView(this, searchText, searchButton);

        menuLayout = (LinearLayout) this.findViewById(R.id.ll_menu_show2);
        menuIcon = (ImageView) this.findViewById(R.id.iv_menu_show2);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuUtil.showPopupMenu(menuIcon, MyBuyProcessActivity.this);
            }
        });

        // Each id looked up here must also appear as a case label in itemClickListener; a
        // registered view whose id has no case does nothing when tapped.
        aboutListenLayout= (RelativeLayout) this.findViewById(R.id.rl_aboutlisten);
        aboutDiaoLayout= (RelativeLayout) this.findViewById(R.id.rl_aboutdiao);
        aboutWhyLayout= (RelativeLayout) this.findViewById(R.id.rl_aboutwhy);
        aboutVipLayout= (RelativeLayout) this.findViewById(R.id.rl_aboutvip);
        aboutSongLayout= (RelativeLayout) this.findViewById(R.id.rl_aboutsong);
        aboutOtherLayout= (RelativeLayout) this.findViewById(R.id.rl_aboutother);
        qqSupportView = (TextView) this.findViewById(R.id.tv_kefuqq);
        emailSupportView = (TextView) this.findViewById(R.id.tv_kefuemail);


        //设置监听
        aboutListenLayout.setOnClickListener(itemClickListener);
        aboutDiaoLayout.setOnClickListener(itemClickListener);
        aboutWhyLayout.setOnClickListener(itemClickListener);
        aboutVipLayout.setOnClickListener(itemClickListener);
        aboutSongLayout.setOnClickListener(itemClickListener);
        aboutOtherLayout.setOnClickListener(itemClickListener);
        qqSupportView.setOnClickListener(itemClickListener);
        emailSupportView.setOnClickListener(itemClickListener);


        backLayout = (LinearLayout)this.findViewById(R.id.back_button);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuyProcessActivity.this.activity.finish();
            }
        });
    }


    /**
     * item点击事件
     */
    View.OnClickListener itemClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Every topic case replaces this empty Intent, and the two support cases never use it.
            Intent intent = new Intent();
            switch(v.getId()){
                case R.id.rl_aboutlisten:
                    // The extra is put as a String ("3" through "8" across the cases), so a
                    // receiver must read "hid" with the String getter rather than the int one.
                    intent = new Intent(activity,HelpActivity.class);
                    intent.putExtra("hid","3");
                    startActivity(intent);
                    break;
                case R.id.rl_aboutdiao:
                    intent = new Intent(activity,HelpActivity.class);
                    intent.putExtra("hid","4");
                    startActivity(intent);
                    break;
                case R.id.rl_aboutwhy:
                    intent = new Intent(activity,HelpActivity.class);
                    intent.putExtra("hid","5");
                    startActivity(intent);
                    break;
                case R.id.rl_aboutvip:
                    intent = new Intent(activity,HelpActivity.class);
                    intent.putExtra("hid","6");
                    startActivity(intent);
                    break;
                case R.id.rl_aboutsong:
                    intent = new Intent(activity,HelpActivity.class);
                    intent.putExtra("hid","7");
                    startActivity(intent);
                    break;
                case R.id.rl_aboutother:
                    intent = new Intent(activity,HelpActivity.class);
                    intent.putExtra("hid","8");
                    startActivity(intent);
                    break;
                case R.id.tv_kefuqq:
                    // The package check comes before starting the intent; if no app handles the
                    // mqqwpa scheme, startActivity would throw ActivityNotFoundException, so the
                    // user gets a toast instead.
                    boolean isInstalled = isAppInstalled(activity, "com.tencent.mobileqq");
                    if(isInstalled){
                        //这里填的是QQ号，不是QQ群号
                        Intent chatIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));
                        startActivity(chatIntent);
                    }else{
                        Toast.makeText(activity, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tv_kefuemail:
                    sendFeedbackEmail();
                    break;
            }
        }
    };


    /**
     * 判断是否安装目标应用
     * @param context
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public boolean isAppInstalled(Context context, String packageName){
        // A null or empty package name returns false without querying the PackageManager.
        if(packageName == null || packageName.equals("")){
            return false;
        }
        try{
            // getApplicationInfo throws NameNotFoundException for an unknown package, so a normal
            // return is itself the installed signal. GET_UNINSTALLED_PACKAGES widens the lookup to
            // packages whose data was kept after uninstall, so such a package also counts as
            // installed.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        }catch(PackageManager.NameNotFoundException e){
            return false;
        }
    }


    /**
     * 发送邮件
     */
    private void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the handlers offered to apps that take email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "service@support.example" });
        intent.putExtra(Intent.EXTRA_SUBJECT, "您的建议");
        intent.putExtra(Intent.EXTRA_TEXT, "我们很希望能得到您的建议!");
        // createChooser makes the system show the app picker each time instead of using a
        // remembered default.
        startActivity(Intent.createChooser(intent, "选择邮箱应用"));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up and casts views from it.
        setContentView(R.layout.my_buy_process);
        initViews();
    }
}
