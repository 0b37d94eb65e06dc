/*
 * Shows the sign-in screen and signs the user in four ways: by typed username and password, by
 * saved credentials at start-up, or through WeChat, QQ or Weibo authorization. Each path except
 * WeChat ends in an asynchronous Retrofit request. On success, that request copies the returned
 * profile and token into UserUtil's static fields and then finishes the activity. onCreate uses
 * the "from" extra and the "logincheck" preference to decide on auto-login, and it creates the
 * WeChat API object and Weibo handler that the click listener later relies on. QQ and Weibo
 * results come back through onActivityResult, which must keep forwarding them to their SDK
 * handlers.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.R;
import using.com.using.model.WxLoginBean.WxLoginBean;
import using.com.using.model.msg.MessageBody;
import using.com.using.util.ACache;
import using.com.using.util.AllApk;
import using.com.using.util.ApiUtil;
import using.com.using.util.LoginTools;
import using.com.using.util.SharedPreferenceUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;

public class Login extends Activity {

    EditText usernameInput;
    EditText passwordInput;
    String username;
    String password;
    LinearLayout maskLayout;
    /**
     * Alias of this activity, used by the shared click listener to finish the screen after
     * starting registration.
     */
    private Activity activity = this;
    private TextView forgetPwdText, registerText, loginButton;
    private ImageView wechatLoginIcon, qqLoginIcon, sinaLoginIcon;
    /**
     * Set by registerWeChat during onCreate. Being static, it is shared by every instance and
     * replaced each time a Login screen is created. The WeChat branch of clickListener
     * dereferences it directly, so onCreate must have run first.
     */
    public static IWXAPI wxApi;

    //qq授权登录
    private static Tencent tencent;
    /**
     * Private and only ever assigned false in this class, in onCancel.
     */
    private static boolean isServerSideLogin = false;

    //新浪授权
    private SsoHandler ssoHandler;
    /**
     * Last Weibo token handed to SelfWbAuthListener; it is stored on the UI thread before its
     * session is checked.
     */
    private Oauth2AccessToken accessToken;
    private String pendingToken = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // The QQ client is rebuilt on every onCreate and kept in a static field that loginQq and
        // onActivityResult read.
        tencent = Tencent.createInstance(AllApk.appId, getApplicationContext());
        initViews();
        // Any non-null "from" extra, even an empty one, turns auto-login off by writing "false".
        // Only a missing extra lets the saved flag decide. Example: flag "true" and no extra means
        // autoLogin is enqueued and the mask covers the form while it is pending.
        String loginCheck = getIntent().getStringExtra("from");
        if (loginCheck == null) {
            boolean isChecked = false;
            if (SharedPreferenceUtil.getString("logincheck", Login.this, "logincheck").equals("true")) {
                isChecked = true;
            }

            if (isChecked) {
                autoLogin();
                maskLayout.setVisibility(View.VISIBLE);
            }
        } else {
            SharedPreferenceUtil.putString("logincheck", Login.this, "logincheck", "false");
        }
        // Must run before any click, since the WeChat branch reads wxApi without checking it.
        registerWeChat();
        // A failure building the Weibo handler is only logged; ssoHandler then stays null, which
        // onActivityResult checks before forwarding results.
        try {
            ssoHandler = new SsoHandler(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view first, because bindListeners and the setOnClickListener calls below
     * dereference them. The login and forgot-password views get their own listeners. The three
     * third-party icons and the register text share clickListener.
     */
    private void initViews() {
        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.passworld);
        loginButton = (TextView) findViewById(R.id.login);
        maskLayout = (LinearLayout) findViewById(R.id.zhebu);
        forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
        registerText = (TextView) findViewById(R.id.tv_register);
        wechatLoginIcon = (ImageView) findViewById(R.id.iv_wexin_login);
        qqLoginIcon = (ImageView) findViewById(R.id.iv_qq_login);
        sinaLoginIcon = (ImageView) findViewById(R.id.iv_sina_login);
        bindListeners();
        wechatLoginIcon.setOnClickListener(clickListener);
        qqLoginIcon.setOnClickListener(clickListener);
        sinaLoginIcon.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
    }

    /**
     * Dispatches by view id. WeChat needs the client installed and otherwise only shows a toast.
     * Register opens RegisterActivity, finishes this screen and then falls through to the empty
     * default.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_wexin_login:
                    if (wxApi.isWXAppInstalled()) {
                        loginWithWeChat();
                    } else {
                        Toast.makeText(Login.this, "请安装微信客户端之后再进行登录", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_qq_login:
                    loginQq();
                    break;
                case R.id.iv_sina_login:
                    loginWithWeibo();
                    break;
                case R.id.tv_register:
                    Intent intent = new Intent(Login.this, RegisterActivity.class);
                    startActivity(intent);
                    activity.finish();
                default:
                    break;
            }
        }
    };

    /**
     * Starts Weibo SSO; the outcome returns via onActivityResult, then
     * ssoHandler.authorizeCallBack, then SelfWbAuthListener.
     */
    private void loginWithWeibo() {
        ssoHandler.authorize(new SelfWbAuthListener());
    }

    /**
     * On success the token is stored, and only a token with a valid session is exchanged with the
     * app server through loginWithWeiboToken. Cancel and failure just show a long toast.
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Switches to the UI thread before touching the accessToken field and starting the
            // server exchange.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accessToken = token;
                    if (accessToken.isSessionValid()) {
                        loginWithWeiboToken(accessToken.getToken());
                    }
                }
            });
        }

        @Override
        public void cancel() {
            Toast.makeText(Login.this,
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(Login.this, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Exchanges the Weibo token for an app session. Only success_flag 1 changes state: profile
     * fields go into UserUtil, and the app token is saved to the "loginInfo" preferences. The
     * activity then finishes with a toast. Any other flag, or a failed call, leaves the screen
     * unchanged with no message.
     */
    private void loginWithWeiboToken(String token) {
        try {
            // generateSecCode runs first so the request carries Util.secCode and Util.randomCode
            // from this call; its NoSuchAlgorithmException is the one caught below.
            Util.generateSecCode();
            ApiUtil.createAppService()
                    .weiboLogin(Util.secCode, Util.randomCode, token)
                    .enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            // A null body, as Retrofit gives for a non-2xx status, is handed to
                            // this callback's own onFailure with the HTTP status message.
                            if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                            JSONObject body = response.body();
                            if (body.optInt("success_flag") == 1) {
                                WxLoginBean wxLoginBean = new Gson().fromJson(response.body().toString(), WxLoginBean.class);
                                UserUtil.userId = wxLoginBean.getMsg().getInfo().getId();
                                UserUtil.name = wxLoginBean.getMsg().getInfo().getName();
                                UserUtil.email = wxLoginBean.getMsg().getInfo().getEmail();
                                UserUtil.customerType = wxLoginBean.getMsg().getInfo().getCustomer_type();
                                UserUtil.joinDate = wxLoginBean.getMsg().getInfo().getJoin_date();
                                UserUtil.mobile = wxLoginBean.getMsg().getInfo().getMobile();
                                UserUtil.status = wxLoginBean.getMsg().getInfo().getStatus();
                                UserUtil.token = wxLoginBean.getMsg().getToken();
                                // u_coin arrives as a string on this path and is parsed: "15"
                                // becomes 15. A non-numeric value makes parseInt throw inside the
                                // callback, before the token is saved.
                                UserUtil.uCoin = Integer.parseInt(wxLoginBean.getMsg().getInfo().getU_coin());
                                UserUtil.binded = wxLoginBean.getMsg().getInfo().getBinded();
                                SharedPreferences.Editor sp = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE).edit();
                                sp.putString("token", wxLoginBean.getMsg().getToken());
                                // commit writes synchronously, so the token is stored before the
                                // UI-thread runnable finishes the activity.
                                sp.commit();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Login.this, "微博登录成功！", Toast.LENGTH_LONG)
                                                .show();
                                        Login.this.finish();
                                    }
                                });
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
     * Creates the shared WeChat API object for this context and registers the app id with the
     * WeChat client; clickListener and loginWithWeChat both depend on it.
     */
    private void registerWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, AllApk.wechatAppId, true);
        wxApi.registerApp(AllApk.wechatAppId);
    }


    /**
     * Asks the WeChat client for user-info authorization and closes this screen straight away. No
     * code in this class receives the WeChat reply or sets UserUtil for this path.
     */
    private void loginWithWeChat() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        wxApi.sendReq(req);
        finish();
    }


    /**
     * Both fields are checked after trimming, so whitespace-only input counts as empty: "  " as
     * username gives the empty-username toast. Only when both pass is the mask shown and
     * loginWithPassword called. That request reads the untrimmed strings stored in the username
     * and password fields.
     */
    private void bindListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                username = usernameInput.getText().toString();
                password = passwordInput.getText().toString();
                if (username.trim().length() == 0) {
                    Toast.makeText(Login.this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
                } else if (password.trim().length() == 0) {
                    Toast.makeText(Login.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    maskLayout.setVisibility(View.VISIBLE);
                    loginWithPassword();
                }
            }
        });

        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, ForgetPwdActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Shared QQ SDK listener. A null response or an empty JSON object counts as a failed login and
     * shows a toast. Anything else goes to onJsonResult, which does nothing unless a subclass
     * overrides it, as qqListener does.
     */
    class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (response == null) {
                Toast.makeText(Login.this, "登录失败", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                Toast.makeText(Login.this, "登录失败", Toast.LENGTH_SHORT).show();
                return;
            }
            onJsonResult((JSONObject) response);
        }

        protected void onJsonResult(JSONObject object) {
        }

        @Override
        public void onError(UiError e) {
            using.com.using.thirdlogin.Util.showMessage(Login.this, "onError: " + e.errorDetail);
            using.com.using.thirdlogin.Util.dismissDialog();
        }

        /**
         * Cancellation shows a message, closes the helper's dialog and clears isServerSideLogin.
         */
        @Override
        public void onCancel() {
            using.com.using.thirdlogin.Util.showMessage(Login.this, "onCancel: ");
            using.com.using.thirdlogin.Util.dismissDialog();
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }
    }

    /**
     * One instance goes both to tencent.login and to Tencent.onActivityResultData, so the SDK
     * result always reaches onQqLoginResult.
     */
    IUiListener qqListener = new BaseUiListener() {
        @Override
        protected void onJsonResult(JSONObject object) {
            onQqLoginResult(object);
        }
    };

    /**
     * A still-valid QQ session is logged out first, so every tap runs a fresh authorization.
     * Example: a valid session means logout then login; an invalid one means login only.
     */
    public void loginQq() {
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", qqListener);
        } else {
            tencent.logout(this);
            tencent.login(this, "all", qqListener);
        }
    }

    /**
     * Requires access_token, expires_in and openid. getString throws when any of them is missing,
     * which ends in the failure toast instead of a server call. Only the token and openid are sent
     * on.
     */
    private void onQqLoginResult(JSONObject jsonObject) {
        try {
            String accessToken = jsonObject.getString("access_token");
            String expireTime = jsonObject.getString("expires_in");
            String openid = jsonObject.getString("openid");
            loginWithQqToken(accessToken, openid);
        } catch (Exception e) {
            Toast.makeText(Login.this, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same outcome rules as loginWithWeiboToken, but sends both the QQ access token
     * and the openid to qqLogin.
     */
    private void loginWithQqToken(String accessToken, String openid) {
        try {
            Util.generateSecCode();
            ApiUtil.createAppService()
                    .qqLogin(Util.secCode, Util.randomCode, accessToken, openid)
                    .enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                            JSONObject body = response.body();
                            if (body.optInt("success_flag") == 1) {
                                WxLoginBean wxLoginBean = new Gson().fromJson(response.body().toString(), WxLoginBean.class);
                                UserUtil.userId = wxLoginBean.getMsg().getInfo().getId();
                                UserUtil.name = wxLoginBean.getMsg().getInfo().getName();
                                UserUtil.email = wxLoginBean.getMsg().getInfo().getEmail();
                                UserUtil.customerType = wxLoginBean.getMsg().getInfo().getCustomer_type();
                                UserUtil.joinDate = wxLoginBean.getMsg().getInfo().getJoin_date();
                                UserUtil.mobile = wxLoginBean.getMsg().getInfo().getMobile();
                                UserUtil.status = wxLoginBean.getMsg().getInfo().getStatus();
                                UserUtil.token = wxLoginBean.getMsg().getToken();
                                UserUtil.uCoin = Integer.parseInt(wxLoginBean.getMsg().getInfo().getU_coin());
                                UserUtil.binded = wxLoginBean.getMsg().getInfo().getBinded();
                                SharedPreferences.Editor sp = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE).edit();
                                sp.putString("token", wxLoginBean.getMsg().getToken());
                                sp.commit();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Login.this, "QQ登录成功！", Toast.LENGTH_LONG)
                                                .show();
                                        Login.this.finish();
                                    }
                                });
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
     * Sends the username and password captured by the login button's handler. On rejection the
     * mask is hidden and an error toast shown. Otherwise the body is parsed as MessageBody. Flag 1
     * fills UserUtil, saves the token to "loginInfo", caches the body and closes the screen. Flag
     * 0 or any other value leaves the mask up with no message.
     */
    public void loginWithPassword() {
        try {
            Util.generateSecCode();
            ApiUtil.createAppService()
                    .login(username, password, Util.secCode, Util.randomCode)
                    .enqueue(new retrofit2.Callback<JSONObject>() {
                        @Override
                        public void onResponse(
                                retrofit2.Call<JSONObject> call,
                                retrofit2.Response<JSONObject> response) {
                            // Routing a null body into onFailure also hides the mask and toasts
                            // the HTTP message.
                            if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                            // a response containing "debug" means the login was rejected
                            if (response.body().toString().contains("debug")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Login.this, "登录失败，用户名或密码错误", Toast.LENGTH_SHORT).show();
                                        maskLayout.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                MessageBody messageBody = new Gson().fromJson(response.body().toString(), MessageBody.class);
                                if (messageBody.success_flag != 0) {
                                    if (messageBody.success_flag == 1) {
                                        UserUtil.userId = messageBody.msg.info.id;
                                        UserUtil.name = messageBody.msg.info.name;
                                        UserUtil.email = messageBody.msg.info.email;
                                        UserUtil.customerType = messageBody.msg.info.customer_type;
                                        UserUtil.joinDate = messageBody.msg.info.join_date;
                                        UserUtil.mobile = messageBody.msg.info.mobile;
                                        UserUtil.status = messageBody.msg.info.status;
                                        UserUtil.token = messageBody.msg.token;
                                        // Assigned directly here, unlike the third-party paths
                                        // that parse u_coin from a string.
                                        UserUtil.uCoin = messageBody.msg.info.u_coin;
                                        UserUtil.binded = messageBody.msg.info.binded;
                                        SharedPreferences.Editor sp = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE).edit();
                                        sp.putString("token", messageBody.msg.token);
                                        sp.commit();
                                        // The full raw JSON, not only the fields copied above, is
                                        // cached under the "user" key.
                                        ACache.getInstance(Login.this).put("user",response.body().toString());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(Login.this, "登录成功！", Toast.LENGTH_LONG)
                                                        .show();
                                                closeActivity();
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
                            maskLayout.setVisibility(View.GONE);
                            // String.valueOf turns a null exception message into the text "null"
                            // rather than failing.
                            ToastUtil.showShort(Login.this, String.valueOf(t.getMessage()));
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Repeats the password login using the "uuname" and "password" values saved in preferences,
     * but silently. Rejection just hides the mask. Success fills UserUtil and caches "user", then
     * closes without a toast. Unlike loginWithPassword, it writes no token to "loginInfo".
     */
    public void autoLogin() {
        try {
            Util.generateSecCode();
            ApiUtil.createAppService()
                    .login(
                            SharedPreferenceUtil.getString("uuname", Login.this, "uuname"),
                            SharedPreferenceUtil.getString("password", Login.this, "password"),
                            Util.secCode, Util.randomCode).enqueue(new retrofit2.Callback<JSONObject>() {
                @Override
                public void onResponse(
                        retrofit2.Call<JSONObject> call,
                        retrofit2.Response<JSONObject> response) {
                    if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                    // a response containing "debug" means the login was rejected
                    if (response.body().toString().contains("debug")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                maskLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        MessageBody messageBody = new Gson().fromJson(response.body().toString(), MessageBody.class);
                        if (messageBody.success_flag != 0) {
                            if (messageBody.success_flag == 1) {
                                UserUtil.userId = messageBody.msg.info.id;
                                UserUtil.name = messageBody.msg.info.name;
                                UserUtil.email = messageBody.msg.info.email;
                                UserUtil.customerType = messageBody.msg.info.customer_type;
                                UserUtil.joinDate = messageBody.msg.info.join_date;
                                UserUtil.mobile = messageBody.msg.info.mobile;
                                UserUtil.status = messageBody.msg.info.status;
                                UserUtil.token = messageBody.msg.token;
                                UserUtil.uCoin = messageBody.msg.info.u_coin;
                                UserUtil.binded = messageBody.msg.info.binded;
                                ACache.getInstance(Login.this).put("user",response.body().toString());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeActivity();
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
                    maskLayout.setVisibility(View.GONE);
                    ToastUtil.showShort(Login.this, String.valueOf(t.getMessage()));
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back leaves the screen only while LoginTools.loginBen.noLogin is 0, setting it to 1 as it
     * goes; any other value swallows the press.
     */
    @Override
    public void onBackPressed() {
        if (LoginTools.loginBen.noLogin == 0) {
            LoginTools.loginBen.noLogin = 1;
            super.onBackPressed();
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Returns true for every key, so all key events count as handled here. Only a back-key down
     * closes the activity, directly through closeActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return true;
    }

    /**
     * QQ results go to the SDK with qqListener. Every result is also offered to the Weibo handler
     * when one exists, and the superclass call comes last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes used by the QQ login
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
