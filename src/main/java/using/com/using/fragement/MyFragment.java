/*
 * Shows the account page: a signed-in or signed-out layout, the coin balance, user name and id,
 * and either a plain panel or a VIP panel, and opens the other account screens from its rows.
 * onCreateView inflates the layout and bindViews stores every view in a Model holder, so all later
 * steps depend on it having run first. onStart attaches the click handlers, and onActivityCreated
 * and onResume fetch the profile whenever UserUtil.token is set. loadUserInfo and logout both call
 * Util.generateSecCode and then send Util.secCode, Util.randomCode and the token, and their
 * callbacks post view changes to the UI thread.
 */
package using.com.using.fragement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.R;
import using.com.using.activity.Login;
import using.com.using.activity.ModifyPasswordActivity;
import using.com.using.activity.MyAccompaniment;
import using.com.using.activity.MyBuyProcessActivity;
import using.com.using.activity.MyOrder;
import using.com.using.activity.MyTryListenActivity;
import using.com.using.activity.PersonalSetting;
import using.com.using.activity.Recharge;
import using.com.using.activity.RecordsOfConsumption;
import using.com.using.activity.UpLevelActivity;
import using.com.using.model.UserInfoBean.UserInfoBean;
import using.com.using.model.UserInfoNoVipBean.UserInfoNoVipBean;
import using.com.using.util.ApiUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;

public class MyFragment extends Fragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws ClassCastException; every intent,
        // toast, preference read and runOnUiThread call below goes through this reference.
        activity = (Activity)context;
    }

    /**
     * Null until onAttach runs, so no handler or callback may fire before the fragment is
     * attached.
     */
    protected Activity activity;
    /**
     * Holds the last balance parsed from a profile response and is shared at class level, not per
     * instance; it stays 0 until a profile loads.
     */
    public static int coinCount;
    /**
     * Holder filled by bindViews; its fields are null until onCreateView has run.
     */
    Model views = new Model();
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState){
        View  view =inflater.inflate(R.layout.my, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Plain holder of view references so handlers and callbacks can reach views without looking
     * them up again.
     */
    private class Model{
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

    /**
     * Every cast must match the widget type in the my layout, or a ClassCastException is thrown
     * here.
     */
    private void bindViews(View view) {
        views.rechargeButton = (LinearLayout) view.findViewById(R.id.recharge_button);
        views.rechargeVipButton = (LinearLayout) view.findViewById(R.id.rechargeVip_button);
        views.upLevelButton = (TextView) view.findViewById(R.id.uplevel_button);
        views.myAccompanimentButton = (LinearLayout) view.findViewById(R.id.my_accompaniment_button);
        views.recordsOfConsumptionButton = (LinearLayout) view.findViewById(R.id.records_of_consumption_button);
        views.myOrderButton = (LinearLayout) view.findViewById(R.id.My_order);
        views.userNameView = (TextView) view.findViewById(R.id.view_username);
        views.userIdView = (TextView) view.findViewById(R.id.view_user_id);
        views.coinView = (TextView) view.findViewById(R.id.u_money);
        views.loginButton = (Button)view.findViewById(R.id.login_btn);
        views.notLoggedInLayout = (LinearLayout)view.findViewById(R.id.no_login);
        views.loggedInLayout = (LinearLayout)view.findViewById(R.id.yes_login);
        views.personalSettingView = (TextView) view.findViewById(R.id.personal_setting);
        views.myMessageLayout = (LinearLayout)view.findViewById(R.id.ll_my_message);
        views.tryListenLayout = (LinearLayout)view.findViewById(R.id.ll_try_listen);
        views.buyProcessLayout = (LinearLayout)view.findViewById(R.id.ll_buy_process);
        views.modifyPasswordLayout = (LinearLayout) view.findViewById(R.id.ll_modify_password);
        views.userSettingLayout = (LinearLayout) view.findViewById(R.id.ll_user_setting);
        views.normalVipLayout = (LinearLayout)view.findViewById(R.id.ll_normal_vip);
        views.payVipLayout = (LinearLayout)view.findViewById(R.id.ll_pay_vip);
        views.vipTypeView = (TextView)view.findViewById(R.id.tv_vip_type);
        views.surplusSongView = (TextView)view.findViewById(R.id.tv_surplus_song);
        views.vipStopView = (TextView)view.findViewById(R.id.tv_vip_stop);
        views.exitLoginLayout = (LinearLayout) view.findViewById(R.id.ll_exit_login);
        // Only these four rows share clickListener, which branches on the view id; the other rows
        // get their handlers in bindListeners.
        views.myMessageLayout.setOnClickListener(clickListener);
        views.tryListenLayout.setOnClickListener(clickListener);
        views.buyProcessLayout.setOnClickListener(clickListener);
        views.payVipLayout.setOnClickListener(clickListener);
    }

    /**
     * Runs on every onStart; setOnClickListener replaces any earlier handler, so repeated starts
     * still leave one handler per view.
     */
    private void bindListeners(){
        views.rechargeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Recharge.class);
                startActivity(intent);
            }
        });
        // This row and the upgrade text below open the same UpLevelActivity.
        views.rechargeVipButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UpLevelActivity.class);
                startActivity(intent);
            }
        });
        views.upLevelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UpLevelActivity.class);
                startActivity(intent);
            }
        });
        views.myAccompanimentButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyAccompaniment.class);
                startActivity(intent);
            }
        });
        views.recordsOfConsumptionButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RecordsOfConsumption.class);
                startActivity(intent);
            }
        });
        views.myOrderButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A null token is treated as signed out, so a toast asks the user to log in and no
                // screen opens.
                if(UserUtil.token == null){
                    activity.runOnUiThread(new Runnable() {// 在UI线程中显示
                        @Override
                        public void run() {
                            Toast.makeText(activity,
                                    "请登录再使用此功能", Toast.LENGTH_LONG).show();
                        }
                    });
                }else {
                    Intent intent = new Intent(activity, MyOrder.class);
                    startActivity(intent);
                    // The host activity is finished after the orders screen starts, so Back does
                    // not return to it.
                    activity.finish();
                }
            }
        });
        views.modifyPasswordLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,ModifyPasswordActivity.class);
                startActivity(intent);
            }

        });

        views.loginButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,Login.class);
                // Sends the same "from" = "logout" extra that logout() sends when it opens Login.
                intent.putExtra("from","logout");
                startActivity(intent);
            }
        });

        views.personalSettingView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PersonalSetting.class);
                startActivity(intent);
            }
        });

        views.userSettingLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PersonalSetting.class);
                startActivity(intent);
            }
        });

        // Asks for confirmation first; only the positive button calls logout, and the negative
        // button just lets the dialog close.
        views.exitLoginLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("确定退出吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Sends the logout request and, once any response arrives, clears the local session and moves
     * to the login screen.
     */
    private void logout(){
        try {
            // Must run before Util.secCode and Util.randomCode are read, so the request carries
            // freshly generated values; if it throws NoSuchAlgorithmException, no request is sent
            // and the session stays as it is.
            Util.generateSecCode();
            ApiUtil.createAppService().logout(Util.secCode, Util.randomCode, UserUtil.token).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // Runs for every HTTP response, including error statuses, so the local logout
                    // happens whatever the server answered.
                    UserUtil.token = null;
                    // Wipes every stored key in the loginInfo preferences; commit writes
                    // synchronously before Login is opened.
                    SharedPreferences.Editor editor = activity.getSharedPreferences("loginInfo",Context.MODE_PRIVATE).edit();
                    editor.clear();
                    editor.commit();
                    Intent intent = new Intent(activity,Login.class);
                    intent.putExtra("from","logout");
                    startActivity(intent);
                    activity.finish();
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
     * Shared by the four rows wired in bindViews; an id not listed here does nothing.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_my_message:
                    Toast.makeText(activity, "暂时没有新消息", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ll_try_listen:
                    Intent intent2 = new Intent(activity, MyTryListenActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.ll_buy_process:
                    Intent intent3 = new Intent(activity, MyBuyProcessActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.ll_pay_vip:
                    Intent intent4 = new Intent(activity, UpLevelActivity.class);
                    startActivity(intent4);
                    break;
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Chooses between showing the signed-in layout with a profile fetch and opening Login when
        // there is no token.
        if(UserUtil.token != null){
            views.notLoggedInLayout.setVisibility(View.GONE);
            views.loggedInLayout.setVisibility(View.VISIBLE);
            loadUserInfo();
        }else{
            startActivity(new Intent(activity,Login.class));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Handlers are attached here rather than in bindViews, so they exist only once the
        // fragment has started.
        bindListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the profile each time the fragment returns to the foreground while a token
        // exists; with no token the layouts are left as they are.
        if(UserUtil.token != null) {
            views.notLoggedInLayout.setVisibility(View.GONE);
            views.loggedInLayout.setVisibility(View.VISIBLE);
            loadUserInfo();
        }
    }

    /**
     * The response is read twice: first as a JSONObject to check success_flag and isVip, then as a
     * typed bean chosen by isVip.
     */
    private void loadUserInfo(){
        try {
            Util.generateSecCode();
            ApiUtil.createAppService().getUserInfo(Util.secCode, Util.randomCode, UserUtil.token).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // A missing body is passed to onFailure with the HTTP status message wrapped
                    // in an IOException.
                    if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                    JSONObject j = response.body();
                    // A success_flag of 0 skips every view update, so the page keeps whatever it
                    // last showed.
                    if (j.optInt("success_flag") != 0) {
                        JSONObject msg = j.optJSONObject("msg");
                        // The isVip flag inside msg decides which bean class the body is parsed
                        // into, and so which panel is shown.
                        boolean isVip = msg.optBoolean("isVip");
                        if (isVip) {
                            Gson gson = new Gson();
                            // The body is turned back into a JSON string so Gson can map it onto
                            // UserInfoBean.
                            UserInfoBean userInfoBean = gson.fromJson(response.body().toString(), new TypeToken<UserInfoBean>() {
                            }.getType());
                            // The bean must report success_flag 1; any other non-zero value passes
                            // the check above but leaves the views unchanged.
                            if (userInfoBean.getSuccess_flag() == 1) {
                                final String coin = userInfoBean.getMsg().getBasic_info().getU_coin();
                                final String vipName = userInfoBean.getMsg().getVip_info().getVipName();
                                final String vipEndTime = userInfoBean.getMsg().getVip_info().getVipEndTime();
                                final int surplusSong = userInfoBean.getMsg().getVip_info().getLeftAmount();
                                activity.runOnUiThread(new Runnable() {// 在UI线程中显示
                                    @Override
                                    public void run() {
                                        // Builds a timestamp string of the current time that is
                                        // then parsed and compared with the VIP end time.
                                        String cmd = "yyyy年MM月dd日 HH:mm:ss ";
                                        SimpleDateFormat sdf = new SimpleDateFormat(cmd);
                                        String now = sdf.format(new Date(System.currentTimeMillis()));

                                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Calendar c1 = Calendar.getInstance();
                                        Calendar c2 = Calendar.getInstance();
                                        try {
                                            // vipEndTime is expected in yyyy-MM-dd HH:mm:ss form;
                                            // if parsing throws, the stack trace is printed and
                                            // that Calendar keeps the time it was created with.
                                            c1.setTime(df.parse(vipEndTime));
                                            c2.setTime(df.parse(now));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        // A negative result means the end time is earlier than
                                        // now: an end of 2020-01-01 00:00:00 against a later
                                        // current time gives the expired texts.
                                        int result = c1.compareTo(c2);
                                        views.normalVipLayout.setVisibility(View.GONE);
                                        views.payVipLayout.setVisibility(View.VISIBLE);
                                        views.vipTypeView.setText(vipName);
                                        if (result < 0) {
                                            views.vipStopView.setText("你的VIP资格已经于" + vipEndTime + "过期");
                                            views.surplusSongView.setText("您的VIP已过期,点击续费");
                                        } else {
                                            views.vipStopView.setText("你的VIP资格将于" + vipEndTime + "过期");
                                            views.surplusSongView.setText("会员期内剩余" + surplusSong + "首伴奏未下载");
                                        }
                                        views.coinView.setText(coin);
                                        // Integer.parseInt needs a plain decimal coin string; for
                                        // example "120" sets coinCount to 120, while text such as
                                        // "12.5" throws NumberFormatException.
                                        coinCount = Integer.parseInt(coin);
                                        views.userNameView.setText(userInfoBean.getMsg().getBasic_info().getName());
                                        if (Integer.parseInt(views.coinView.getText().toString()) != coinCount) {
                                            views.coinView.setText("" + coinCount);
                                        }
                                        views.userIdView.setText("用户id：" + userInfoBean.getMsg().getBasic_info().getId());
                                    }
                                });
                            }
                        } else {
                            // A non-VIP user gets the plain panel, and the VIP panel is hidden.
                            Gson gsonNoVip = new Gson();
                            final UserInfoNoVipBean userInfoNoVip = gsonNoVip.fromJson(response.body().toString(), new TypeToken<UserInfoNoVipBean>() {
                            }.getType());
                            // As in the VIP branch, views change only when the bean reports
                            // success_flag 1.
                            if (userInfoNoVip.getSuccess_flag() == 1) {
                                final String coin = userInfoNoVip.getMsg().getBasic_info().getU_coin();
                                activity.runOnUiThread(new Runnable() {// 在UI线程中显示
                                    @Override
                                    public void run() {
                                        views.normalVipLayout.setVisibility(View.VISIBLE);
                                        views.payVipLayout.setVisibility(View.GONE);
                                        views.coinView.setText(coin);
                                        coinCount = Integer.parseInt(coin);
                                        views.userNameView.setText(userInfoNoVip.getMsg().getBasic_info().getName());
                                        views.userIdView.setText("用户id：" + userInfoNoVip.getMsg().getBasic_info().getId());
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
}
