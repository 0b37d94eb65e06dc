/*
 * Lets a signed-in user change their password using three masked fields, each with a show/hide
 * check box. The submit button validates locally, then sends the change with the session token
 * from UserUtil. The title bar carries a popup menu and a search box. The server's msg is shown in
 * a dialog, and only a success flag of 1 closes the screen once that dialog is confirmed. onResume
 * shows a toast and finishes at once whenever UserUtil.token is null.
 */
package using.com.using.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.rewrite.view.ClearEditText;
import using.com.using.util.ApiUtil;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.SearchViewUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;

public class ModifyPasswordActivity extends BaseActivity {

    private Button submitButton;
    private EditText searchEdit;
    private LinearLayout menuLayout;
    private ClearEditText nowPasswordInput,newPasswordInput,confirmPasswordInput;
    private ImageView searchButton,menuIcon;
    private CheckBox showNowPasswordCheck, showNewPasswordCheck, showConfirmPasswordCheck;

    /**
     * Sets the title, anchors the popup menu to the menu icon whenever its container is tapped,
     * and hands the search field and button to SearchViewUtil.
     */
    private void setupTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.two_title);
        titleView.setText("修改密码");
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu_show2);
        menuIcon = (ImageView) findViewById(R.id.iv_menu_show2);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuUtil.showPopupMenu(menuIcon, ModifyPasswordActivity.this);
            }
        });
        searchEdit = (EditText) findViewById(R.id.search_text);
        searchButton = (ImageView) findViewById(R.id.serach_button);
        SearchViewUtil.bindSearchView(this, searchEdit, searchButton);
    }

    /**
     * The three ClearEditText fields pair with the three check boxes in order: current, new,
     * confirm.
     */
    private void initViews() {
        nowPasswordInput = (ClearEditText) findViewById(R.id.et_now_password);
        newPasswordInput = (ClearEditText) findViewById(R.id.et_modify_password);
        confirmPasswordInput = (ClearEditText) findViewById(R.id.et_check_password);
        showNowPasswordCheck = (CheckBox) findViewById(R.id.cbDisplayPassword);
        showNewPasswordCheck = (CheckBox) findViewById(R.id.cbDisplayPassword2);
        showConfirmPasswordCheck = (CheckBox) findViewById(R.id.cbDisplayPassword3);
        submitButton = (Button) findViewById(R.id.btn_submit_modify);

        submitButton.setOnClickListener(submitListener);
        bindPasswordToggles();
    }

    /**
     * Acts only on the submit button's id; any other view given this listener falls into the empty
     * default.
     */
    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit_modify:
                    submitPasswordChange();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击修改密码按钮并验证
     */
    private void submitPasswordChange() {
        // All three fields must be non-empty, and the length checks are what enforce it. No
        // trimming is applied, so a field of spaces passes. New and confirm must then match
        // exactly: "abc" and "abd" give the mismatch toast and send no request.
        String confirmPassword = confirmPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        if (newPasswordInput.getText().length() > 0
                && !newPasswordInput.getText().equals("")
                && confirmPasswordInput.getText().length() > 0
                && !confirmPasswordInput.getText().equals("")
                && nowPasswordInput.getText().length() > 0
                && !nowPasswordInput.getText().equals("")) {
            if (confirmPassword.equals(newPassword)) {
                try {
                    // generateSecCode precedes the call so secCode and randomCode are filled. The
                    // password arguments follow in the order current, confirm, new.
                    Util.generateSecCode();
                    ApiUtil.createAppService()
                            .modifyPassword(Util.secCode, Util.randomCode, UserUtil.token, nowPasswordInput.getText().toString(),
                                    confirmPasswordInput.getText().toString(), newPasswordInput.getText().toString())
                            .enqueue(new retrofit2.Callback<JSONObject>() {
                                @Override
                                public void onResponse(
                                        retrofit2.Call<JSONObject> call,
                                        retrofit2.Response<JSONObject> response) {
                                    if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                                    JSONObject responseJson = response.body();
                                    // optInt yields 0 and optString yields an empty string for
                                    // missing keys, so a body lacking them takes the failure
                                    // branch with an empty dialog message.
                                    final int success_flag = responseJson.optInt("success_flag");
                                    final String msg = responseJson.optString("msg");
                                    // Each branch switches to the UI thread before building its
                                    // dialog. On success the OK button finishes the activity; the
                                    // failure dialog only dismisses, leaving the fields for
                                    // another try.
                                    if (success_flag == 1) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                new AlertDialog.Builder(ModifyPasswordActivity.this).setTitle("提示")
                                                        .setMessage(msg)
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                finish();
                                                            }
                                                        }).show();
                                            }
                                        });

                                    } else {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                new AlertDialog.Builder(ModifyPasswordActivity.this)
                                                        .setTitle("提示").setMessage(msg)
                                                        .setPositiveButton("确定", null).show();
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
                                    // String.valueOf shows "null" when the failure has no message.
                                    ToastUtil.showShort(ModifyPasswordActivity.this, String.valueOf(t.getMessage()));
                                }
                            });
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checking a box sets TYPE_TEXT_VARIATION_VISIBLE_PASSWORD alone to reveal the text.
     * Unchecking restores TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD to mask it
     * again. Each box affects only its own field.
     */
    private void bindPasswordToggles() {
        showNowPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    nowPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    nowPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        showNewPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        showConfirmPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_modify_password);
        super.bindBackClick(this, (LinearLayout) findViewById(R.id.back_button));

        // Both helpers only look up views in the layout set above, so they must follow
        // setContentView.
        initViews();
        setupTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a session cleared while the screen was in the background
        // also closes it.
        if (UserUtil.token == null){
            Toast.makeText(this,"请登录再使用此功能！",Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
