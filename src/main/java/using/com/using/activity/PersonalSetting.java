/*
 * Lets the user edit their email, name and mobile number. onCreate calls bindViews to fill the
 * Form holder and wire the title bar, then fillUserInfo to prefill the fields from UserUtil, then
 * setupSubmitListener. On submit, the input is validated and sent to updatePersonalInfo. A success
 * flag of 1 overwrites UserUtil with the server's values and finishes the activity; any other flag
 * only shows a toast.
 */
package using.com.using.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.model.personalsetting.PersonalSettingBen;
import using.com.using.util.ApiUtil;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.SearchViewUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;

public class PersonalSetting extends BaseActivity{

    /**
     * Created with the activity but holds no views until bindViews assigns them.
     */
    private Form form = new Form();

    private LinearLayout menuLayout;
    private ImageView menuIcon;
    private LinearLayout backLayout;


    private EditText searchText;
    private ImageView searchButton;

    /**
     * Holds the form widgets. bindViews fills it, and it must run before fillUserInfo and
     * setupSubmitListener.
     */
    private class Form {
        public EditText emailInput;
        public EditText nameInput;
        public EditText mobileInput;
        public Button submitButton;
        public TextView titleView;
    }

    private boolean isValidEmail(String strEmail) {
        if (strEmail == null || "".equals(strEmail))
            return false;
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    private void bindViews(){
        form.emailInput = (EditText) this.findViewById(R.id.email);
        form.nameInput = (EditText) this.findViewById(R.id.name);
        form.mobileInput = (EditText) this.findViewById(R.id.mobile);
        form.submitButton = (Button) this.findViewById(R.id.personal_setting_submit);
        // The title is looked up inside the auto_header subtree, so the id is resolved within that
        // header.
        form.titleView = (TextView) this.findViewById(R.id.auto_header).findViewById(R.id.two_title);
        form.titleView.setText("个人设置");


        menuLayout = (LinearLayout) this.findViewById(R.id.ll_menu_show2);
        menuIcon = (ImageView) this.findViewById(R.id.iv_menu_show2);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuUtil.showPopupMenu(menuIcon, PersonalSetting.this);
            }
        });
        backLayout = (LinearLayout)this.findViewById(R.id.back_button);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalSetting.this.finish();
            }
        });


        searchText      = (EditText) this.findViewById(R.id.search_text);
        searchButton    = (ImageView) this.findViewById(R.id.serach_button);

        SearchViewUtil.bindSearchView(this, searchText, searchButton);
    }

    private void fillUserInfo(){
        form.emailInput.setText(UserUtil.email);
        form.nameInput.setText(UserUtil.name);
        form.mobileInput.setText(UserUtil.mobile);
    }

    private void setupSubmitListener(){
        form.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = form.emailInput.getText().toString();
                String name = form.nameInput.getText().toString();
                String mobile = form.mobileInput.getText().toString();

                // The checks run in order and stop at the first failure: email format, then a name
                // of at least 2 characters, then a mobile of at least 11. For example, a valid
                // email and name with mobile "1380013" (7 characters) gets the length toast. Only
                // minimum lengths are enforced; longer values pass.
                if(! isValidEmail(email)){
                    Toast.makeText(PersonalSetting.this, "邮箱格式错误！", Toast.LENGTH_SHORT).show();
                }else if(name.length() < 2){
                    Toast.makeText(PersonalSetting.this, "姓名不能小于两位数！", Toast.LENGTH_SHORT).show();
                }else if(mobile.length() < 11){
                    Toast.makeText(PersonalSetting.this, "手机号长度错误！", Toast.LENGTH_SHORT).show();
                }else{
                    // If generation throws, the exception is only printed, and the request still
                    // goes out with whatever Util.secCode and Util.randomCode already held.
                    try{
                        Util.generateSecCode();
                    }catch(NoSuchAlgorithmException e){
                        e.printStackTrace();
                    }
                    ApiUtil.createAppService().updatePersonalInfo(Util.secCode, Util.randomCode, UserUtil.token, email, name, mobile).enqueue(new retrofit2.Callback<JSONObject>() {
                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            ToastUtil.showShort(PersonalSetting.this, String.valueOf(t.getMessage()));
                        }

                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            // A null body, as Retrofit gives for a non-2xx status, is routed to
                            // onFailure with the HTTP status message.
                            if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                            PersonalSettingBen bean = new Gson().fromJson(response.body().toString(), PersonalSettingBen.class);
                            if(bean.getSuccessFlag() == 1){
                                // The values the server returns, not the ones typed, become the
                                // cached UserUtil fields, so fillUserInfo on the next visit shows
                                // what the server stored.
                                UserUtil.name = bean.getMsg().getName();
                                UserUtil.mobile = bean.getMsg().getMobile();
                                UserUtil.email = bean.getMsg().getEmail();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(PersonalSetting.this, "修改成功！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // Finishing returns the user to the previous screen once the
                                // success toast has been posted.
                                PersonalSetting.this.finish();
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(PersonalSetting.this, "修改失败！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_setting);
        // Order matters: bindViews fills the form before the other two read it.
        bindViews();
        fillUserInfo();
        setupSubmitListener();
    }
}
