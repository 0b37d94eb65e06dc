/*
 * Validates four text fields locally and sends them to the register endpoint. On success it fills
 * UserUtil's static user fields from the reply, saves the token under the loginInfo preferences,
 * and moves to MyActivity. A second link opens a chat URL, but only when isAppInstalled finds the
 * named package. This activity extends AppCompatActivity directly, so it has no token check on
 * resume.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.R;
import using.com.using.model.register.RegisterBean;
import using.com.using.rewrite.view.ClearEditText;
import using.com.using.util.ApiUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;

public class RegisterActivity extends AppCompatActivity {
    private ClearEditText emailEdit;
    private ClearEditText nicknameEdit;
    private ClearEditText passwordEdit;
    private ClearEditText confirmPasswordEdit;
    private TextView registerButton;
    private TextView contactQqView;
    private Activity activity = this;

    private void initViews(){
        emailEdit = (ClearEditText) findViewById(R.id.et_email);
        nicknameEdit = (ClearEditText) findViewById(R.id.et_nicename);
        passwordEdit = (ClearEditText) findViewById(R.id.passworld);
        confirmPasswordEdit = (ClearEditText) findViewById(R.id.et_sure_password);
        registerButton = (TextView) findViewById(R.id.tv_register);
        contactQqView = (TextView) findViewById(R.id.tv_noregister);
        contactQqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat URL is started only when the named package is installed, so no
                // ACTION_VIEW is fired without that app. Otherwise a toast is shown.
                if (isAppInstalled(activity,"com.tencent.mobileqq")){
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }else {
                    Toast.makeText(activity, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A NoSuchAlgorithmException is only printed. Registration still proceeds with
                // whatever Util.secCode and Util.randomCode already hold.
                try {
                    Util.generateSecCode();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                // Each field is trimmed before the emptiness check, so input made only of
                // whitespace counts as empty.
                if (emailEdit.getText().toString().trim().length() == 0 || nicknameEdit.getText().toString().trim().length() == 0
                        || passwordEdit.getText().toString().trim().length() == 0 || confirmPasswordEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(activity, "注册的信息不能为空！", Toast.LENGTH_SHORT).show();
                } else if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                    Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                }
                else {
                    ApiUtil.createAppService().register(
                            emailEdit.getText().toString().trim(),
                            nicknameEdit.getText().toString().trim(),
                            passwordEdit.getText().toString().trim(),
                            confirmPasswordEdit.getText().toString().trim(),
                            Util.secCode,
                            Util.randomCode
                    ).enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                            // The flag is compared as text. optString renders a numeric 1 as 1,
                            // and a missing key gives an empty string, which fails the check.
                            final String success_flag = response.body().optString("success_flag");
                            if (success_flag.equals("1")){
                                Gson gson = new Gson();
                                RegisterBean registerInfo = gson.fromJson(response.body().toString(), RegisterBean.class);
                                // These static UserUtil fields are what other screens read
                                // afterwards. The token is the value their onResume checks test
                                // for null.
                                UserUtil.userId = registerInfo.getMsg().getInfo().getId();
                                UserUtil.name = registerInfo.getMsg().getInfo().getName();
                                UserUtil.email = registerInfo.getMsg().getInfo().getEmail();
                                UserUtil.token = registerInfo.getMsg().getToken();
                                // u_coin must be integer text. Anything else makes parseInt throw
                                // after the token has been set in UserUtil but before it is saved
                                // or the screen changes.
                                UserUtil.uCoin = Integer.parseInt(registerInfo.getMsg().getInfo().getU_coin());

                                // Only the token is persisted. commit writes synchronously, so the
                                // token is stored before the next screen starts.
                                SharedPreferences.Editor editor = getSharedPreferences("loginInfo", MODE_PRIVATE).edit();
                                editor.putString("token", UserUtil.token);
                                editor.commit();

                                runOnUiThread(new Runnable() {
                                    @Override
                                public void run() {
                                        ToastUtil.showShort(activity, "注册成功!");
                                        // Finishing after starting MyActivity keeps back
                                        // navigation from returning to the filled-in form.
                                        Intent intent = new Intent(activity, MyActivity.class);
                                        startActivity(intent);
                                        activity.finish();
                                    }
                                });
                            } else {
                                // Every flag other than 1 gets this same message, whatever the
                                // server reported.
                                ToastUtil.showShort(activity, "注册邮箱已存在或格式不正确");
                            }
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            // String.valueOf turns a null message into the text null instead of
                            // throwing.
                            ToastUtil.showShort(activity, String.valueOf(t.getMessage()));
                        }
                    });
                }
            }
        });

    }

    //使用包名判断是否安装了包名所表示的app
    public boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        // A null or empty name returns false without querying PackageManager.
        if (packageName == null || "".equals(packageName))
            return installed;
        try {
            // getApplicationInfo throws NameNotFoundException for an absent package, so only a
            // normal return sets installed to true.
            packageManager.getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }
}
