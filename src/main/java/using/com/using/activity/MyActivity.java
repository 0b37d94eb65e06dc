/*
 * Shows the user's profile screen. On each resume with a login token, it shows the logged-in
 * layout and fetches user info from the API; without a token it opens Login and finishes. The
 * reply is first read as a JSONObject for success_flag and msg.isVip, then parsed again by Gson
 * into a VIP or a non-VIP bean. Its values go into static fields here and in UserUtil, and into
 * the views kept in the inner Model. Row listeners open other screens. The exit row asks for
 * confirmation, then logout clears the token and the saved "loginInfo" preferences and opens
 * Login. onCreate must fill Model before onStart attaches listeners and onResume writes to the
 * views.
 */
package using.com.using.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.model.UserInfoBean.UserInfoBean;
import using.com.using.model.UserInfoNoVipBean.UserInfoNoVipBean;
import using.com.using.util.ApiUtil;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.SearchViewUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;

public class MyActivity extends BaseActivity {
    /**
     * Holds every view reference this screen uses. The fields stay null until bindModelViews runs
     * in onCreate.
     */
    Model model = new Model();
    protected Activity activity = this;
    /**
     * Static, so the last fetched VIP state stays readable from other classes after this screen
     * closes. Each successful response overwrites it.
     */
    public static boolean isVip = false;
    //是否可以下载vip歌曲
    public static boolean vipAvailable;
    //vip剩余歌曲数量
    public static int vipLeftAmount;
    //用户币余额
    public static int coinAmount;
    private LinearLayout menuShowLayout;
    private  ImageView  menuShowImage;
    private EditText searchText;
    private ImageView searchButton;
    private LinearLayout  qqServiceLayout;
    private LinearLayout  emailServiceLayout;
    /**
     * Sets up the title, search box, popup menu and the QQ support row. The QQ row opens a chat
     * through a custom URI scheme only when the QQ package is installed; otherwise it shows a
     * toast.
     */
    private void setupTitleBar() {
       TextView twoTitle=(TextView)findViewById(R.id.two_title);
        twoTitle.setText("我的");


        /**
         * 搜索
         */
        searchText = (EditText) findViewById(R.id.search_text);
        searchButton = (ImageView) findViewById(R.id.serach_button);
        SearchViewUtil.bindSearchView(this, searchText, searchButton);//搜索框

        //菜单
        menuShowLayout=(LinearLayout)findViewById(R.id.ll_menu_show2);
        qqServiceLayout=(LinearLayout)findViewById(R.id.ll_kefuqq);
        emailServiceLayout=(LinearLayout)findViewById(R.id.ll_kefuemail);
        menuShowImage=(ImageView)findViewById(R.id.iv_menu_show2);

        menuShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenuUtil.showPopupMenu(menuShowImage,activity);
            }
        });

      qqServiceLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              if(isAppInstalled(activity,"com.tencent.mobileqq")) {
                  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));
                  startActivity(intent);
              }else{
                  Toast.makeText(activity,"本机未安装QQ应用",Toast.LENGTH_SHORT).show();
              }
          }
      });

    }

    /**
     * Runs on every resume, so values changed on other screens, such as the coin balance after a
     * recharge, are shown on return.
     */
    private void loadUserInfo(){
        try {
            // Credentials are refreshed right before each request, and Util.secCode and
            // randomCode are read just after. If NoSuchAlgorithmException is thrown, no
            // request is sent and the screen keeps its old values.
            Util.generateSecCode();
            // runOnUiThread below keeps all view updates on the UI thread, whichever thread
            // delivers this callback.
            ApiUtil.createAppService().getUserInfo(Util.secCode,Util.randomCode,UserUtil.token).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                    // A null body is routed to the empty failure handler with the HTTP message, so
                    // the views keep their previous values.
                    if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                    JSONObject baseObj=response.body();
                    // optInt returns 0 when the key is missing, so a missing flag counts as
                    // failure. Any non-zero value passes here, yet the beans below are applied
                    // only when their success flag equals 1; a flag of 2, for example, updates
                    // isVip and nothing else.
                    int successFlag=baseObj.optInt("success_flag");
                    if(successFlag!=0){
                        // isVip is written before the bean's success check, so it follows the
                        // server even when the rest of the update is skipped.
                        isVip=baseObj.optJSONObject("msg").optBoolean("isVip");

                        if (isVip){
                            //VIP
                            final UserInfoBean userInfo= new Gson().fromJson(response.body().toString(), new TypeToken<UserInfoBean>(){}.getType());
                            int success=userInfo.getSuccess_flag();
                            if (success==1){
                                final String u_money=userInfo.getMsg().getBasic_info().getU_coin();
                                final String time=userInfo.getMsg().getVip_info().getVipEndTime();
                                final String type=userInfo.getMsg().getVip_info().getVipName();
                                vipLeftAmount=userInfo.getMsg().getVip_info().getLeftAmount();
                                vipAvailable=userInfo.getMsg().getVip_info().getIsAvailable();

                                UserUtil.name=userInfo.getMsg().getBasic_info().getName();
                                UserUtil.email=userInfo.getMsg().getBasic_info().getEmail();
                                UserUtil.mobile=userInfo.getMsg().getBasic_info().getMobile();
                                // parseInt throws NumberFormatException when u_coin is not a plain
                                // integer string; in that case the shared state and the views are
                                // not updated.
                                UserUtil.coinCount=Integer.parseInt(userInfo.getMsg().getBasic_info().getU_coin());

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        model.normalVipLayout.setVisibility(View.GONE);
                                        model.payVipLayout.setVisibility(View.VISIBLE);
                                        model.vipTypeView.setText(type);
                                        // vipAvailable picks the text. If it is true, the text
                                        // gives the end date and the remaining count; with
                                        // leftAmount 5, for example, the second line reads
                                        // "会员期内剩余5首伴奏未下载". If it is false, the text says the VIP
                                        // has expired and invites renewal.
                                        if(vipAvailable){
                                            model.vipStopView.setText("你的VIP资格将于"+time+"过期");
                                            model.surplusSongView.setText("会员期内剩余"+vipLeftAmount+"首伴奏未下载");
                                        }else{
                                            model.vipStopView.setText("你的VIP资格已经于"+time+"过期");
                                            model.surplusSongView.setText("您的VIP已过期,点击续费");
                                        }

                                        model.coinView.setText(u_money);
                                        coinAmount=Integer.parseInt(u_money);
                                        model.userNameView.setText(userInfo.getMsg().getBasic_info().getName());

                                        // Both sides come from the same u_money string; for "120",
                                        // the shown text parses to 120 and coinAmount is 120.
                                        int u_coin=Integer.parseInt(model.coinView.getText().toString());
                                        if(u_coin!=coinAmount){
                                            model.coinView.setText(coinAmount+"");
                                        }

                                        model.userIdView.setText("用户id："+userInfo.getMsg().getBasic_info().getId());
                                    }
                                });
                            }
                        }else{
                            //普通用户
                            final UserInfoNoVipBean  userInfo=new Gson().fromJson(response.body().toString(), new TypeToken<UserInfoNoVipBean>(){}.getType());
                            int success=userInfo.getSuccess_flag();
                            if (success==1){
                                final String u_money=userInfo.getMsg().getBasic_info().getU_coin();
                                // A non-VIP account forces vipAvailable to false, while
                                // vipLeftAmount keeps whatever value an earlier VIP response left.
                                vipAvailable=false;

                                UserUtil.name=userInfo.getMsg().getBasic_info().getName();
                                UserUtil.email=userInfo.getMsg().getBasic_info().getEmail();
                                UserUtil.mobile=userInfo.getMsg().getBasic_info().getMobile();
                                UserUtil.coinCount=Integer.parseInt(userInfo.getMsg().getBasic_info().getU_coin());

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // These are the reverse of the VIP branch: the plain
                                        // upgrade row is shown and the VIP details row is hidden.
                                        model.normalVipLayout.setVisibility(View.VISIBLE);
                                        model.payVipLayout.setVisibility(View.GONE);

                                        model.coinView.setText(u_money);
                                        coinAmount=Integer.parseInt(u_money);
                                        model.userNameView.setText(userInfo.getMsg().getBasic_info().getName());
                                        model.userIdView.setText("用户id："+userInfo.getMsg().getBasic_info().getId());
                                    }
                                });

                            }

                        }
                    }

                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                }
            });

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    /**
     * Must run before setClickListeners and loadUserInfo, since both dereference these fields. The
     * last four lines attach the shared menuClickListener to four rows; which screen opens is
     * decided by view id inside that listener.
     */
    private void bindModelViews() {
        model.rechargeButton = (LinearLayout) findViewById(R.id.recharge_button);
        model.rechargeVipButton = (LinearLayout) findViewById(R.id.rechargeVip_button);
        model.upLevelButton= (TextView) findViewById(R.id.uplevel_button);
        model.myAccompanimentButton = (LinearLayout) findViewById(R.id.my_accompaniment_button);
        model.recordsOfConsumptionButton=(LinearLayout)findViewById(R.id.records_of_consumption_button);
        model.myOrderButton=(LinearLayout)findViewById(R.id.My_order);
        model.userNameView = (TextView) findViewById(R.id.view_username);
        model.userIdView = (TextView) findViewById(R.id.view_user_id);
        model.coinView = (TextView) findViewById(R.id.u_money);
        model.loginButton=(Button)findViewById(R.id.login_btn);
        model.notLoggedInLayout=(LinearLayout)findViewById(R.id.no_login);
        model.loggedInLayout=(LinearLayout)findViewById(R.id.yes_login);
        model.personalSettingView=(TextView) findViewById(R.id.personal_setting);
        model.myMessageLayout = (LinearLayout) findViewById(R.id.ll_my_message);
        model.tryListenLayout = (LinearLayout) findViewById(R.id.ll_try_listen);
        model.buyProcessLayout = (LinearLayout) findViewById(R.id.ll_buy_process);
        model.modifyPasswordLayout=(LinearLayout)findViewById(R.id.ll_modify_password);
        model.userSettingLayout=(LinearLayout)findViewById(R.id.ll_user_setting);

        model.normalVipLayout = (LinearLayout) findViewById(R.id.ll_normal_vip);
        model.payVipLayout = (LinearLayout) findViewById(R.id.ll_pay_vip);
        model.vipTypeView = (TextView) findViewById(R.id.tv_vip_type);
        model.surplusSongView = (TextView) findViewById(R.id.tv_surplus_song);
        model.vipStopView = (TextView) findViewById(R.id.tv_vip_stop);
        model.exitLoginLayout=(LinearLayout)findViewById(R.id.ll_exit_login);
        model.myMessageLayout.setOnClickListener(menuClickListener);
        model.tryListenLayout.setOnClickListener(menuClickListener);
        model.buyProcessLayout.setOnClickListener(menuClickListener);
        model.payVipLayout.setOnClickListener(menuClickListener);
    }
    /**
     * Dispatches on the tapped view's id. The pay-VIP row leads to the same UpLevelActivity as the
     * recharge-VIP and upgrade buttons.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_pay_vip:
                    Intent vipInfoIntent = new Intent(activity, UpLevelActivity.class);
                    startActivity(vipInfoIntent);
                    break;
                case R.id.ll_buy_process:
                    Intent buyIntent = new Intent(activity, MyBuyProcessActivity.class);
                    startActivity(buyIntent);
                    break;
                case R.id.ll_try_listen:
                    Intent tryListenIntent = new Intent(activity, MyTryListenActivity.class);
                    startActivity(tryListenIntent);
                    break;

            }
        }
    };

    /**
     * Called from onStart, so it runs again each time the screen restarts. setOnClickListener
     * replaces the previous listener instead of adding another, so taps still fire once.
     */
    private void setClickListeners() {
        model.rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity,Recharge.class);
                startActivity(intent);
            }
        });

        model.rechargeVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity,UpLevelActivity.class);
                startActivity(intent);
            }
        });
        model.upLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity,UpLevelActivity.class);
                startActivity(intent);
            }
        });
        model.myAccompanimentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity,MyAccompaniment.class);
                startActivity(intent);
            }
        });
        model.recordsOfConsumptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity,RecordsOfConsumption.class);
                startActivity(intent);
            }
        });

        model.myOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Already on the UI thread inside a click, so runOnUiThread runs the toast at
                // once.
                if(UserUtil.token==null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"请登录再使用此功能",Toast.LENGTH_LONG).show();
                        }
                    });
                }else{
                    Intent intent=new Intent(activity,MyOrder.class);
                    startActivity(intent);
                }
            }
        });

        model.modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });

        //登录
        model.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, Login.class);
                intent.putExtra("from","logout");
                startActivity(intent);
            }
        });

        //更多设置
        model.personalSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,PersonalSetting.class);
                startActivity(intent);
            }
        });

        model.userSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,PersonalSetting.class);
                startActivity(intent);
            }
        });

        //退出切换账号
        model.exitLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout happens only on the positive button. The negative button's empty handler
                // just lets the dialog close.
                AlertDialog.Builder sureDialog =
                        new AlertDialog.Builder(activity);
                sureDialog.setTitle("提示");
                sureDialog.setMessage("确定退出吗？");
                sureDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        });
                sureDialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                sureDialog.show();
            }
        });
    }
    /**
     * Local login state is cleared in onResponse whatever the server returns, including an error
     * status or a null body. If the request fails to complete, nothing is cleared and the user
     * stays logged in. This screen is not finished here; Login is started on top of it.
     */
    private void logout(){
        try {
            Util.generateSecCode();
            ApiUtil.createAppService().logout(Util.secCode,Util.randomCode,UserUtil.token).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                    UserUtil.token=null;
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);//私有数据
                    SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                    // clear() wipes every key in the "loginInfo" file, not only the token.
                    // commit() writes synchronously, so the stored state is gone before Login
                    // starts.
                    editor.clear();
                    editor.commit();
                    Intent intent=new Intent(activity,Login.class);
                    intent.putExtra("from","logout");
                    startActivity(intent);
                }
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                }
            });

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查手机上是否安装了指定的软件
     * @param packageName：应用包名
     * @return 已安装返回true
     */
    public boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                // NameNotFoundException means the package is absent.
                context.getPackageManager().getApplicationInfo(packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return installed;
    }

    /**
     * bindModelViews runs before setupTitleBar and before any listener or network code touches
     * model.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        super.bindBackClick(this, (LinearLayout) findViewById(R.id.back_button));
        bindModelViews();
        setupTitleBar();
        Util.init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With a token, the logged-in layout is shown at once and filled in when the fetch
        // returns. Without one, Login is opened and this screen finishes, so it is never left
        // showing with no user.
        if(UserUtil.token!=null){
            model.notLoggedInLayout.setVisibility(View.GONE);
            model.loggedInLayout.setVisibility(View.VISIBLE);
            loadUserInfo();

        } else {
            startActivity(new Intent(activity,Login.class));
            activity.finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
      // Listeners are attached here rather than in onCreate, so they are reattached on every start
      // using the views already bound.
      setClickListeners();
    }

    /**
     * A plain holder for view references, kept so the response callbacks can reach the views
     * through the outer model field.
     */
    private class Model {
        public LinearLayout rechargeButton;
        public LinearLayout rechargeVipButton;
        public TextView upLevelButton;
        public LinearLayout myAccompanimentButton;
        public LinearLayout recordsOfConsumptionButton;
        public LinearLayout myOrderButton;
        public TextView userNameView;
        public TextView userIdView;
        public TextView coinView;
        public LinearLayout loggedInLayout;
        public LinearLayout notLoggedInLayout;
        public Button loginButton;
        public TextView personalSettingView;
        public LinearLayout modifyPasswordLayout;
        public LinearLayout myMessageLayout;
        public LinearLayout tryListenLayout;
        public LinearLayout buyProcessLayout;
        public LinearLayout userSettingLayout;
        public LinearLayout normalVipLayout;
        public LinearLayout payVipLayout;
        public TextView vipTypeView;
        public TextView surplusSongView;
        public TextView vipStopView;
        public LinearLayout exitLoginLayout;


    }
}
