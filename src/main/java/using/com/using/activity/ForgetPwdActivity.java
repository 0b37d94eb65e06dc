/*
 * Lets a user ask for a password reset by email. onCreate sets the layout, then initViews wires
 * the back row to close the screen and the submit button to the request. The submit handler trims
 * the typed address and stops with a toast when it is empty. Otherwise it posts the address with a
 * fresh secCode and randomCode to forgetPassword through ApiUtil. The reply's msg text is toasted
 * whatever it says.
 */
package using.com.using.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.R;
import using.com.using.util.ApiUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.Util;

/**
 * Password recovery: the backend mails a reset to the account's email, and its answer is shown.
 */
public class ForgetPwdActivity extends AppCompatActivity {
    private EditText emailEdit;
    private Button submitButton;
    /**
     * Kept because inside the anonymous listeners and callbacks below, this means the listener,
     * not the screen the toasts need.
     */
    private Activity activity = this;

    private void initViews() {
        emailEdit = (EditText) findViewById(R.id.et_forget_email);
        submitButton = (Button) findViewById(R.id.btn_forget_submit);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_button);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means an address made only of spaces counts as empty, and nothing
                // is sent.
                String email = emailEdit.getText().toString().trim();
                if (email.length() == 0) {
                    Toast.makeText(activity, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Runs before Util.secCode and Util.randomCode are read as arguments; if it
                    // throws NoSuchAlgorithmException, control jumps to the catch below and no
                    // request is made.
                    Util.generateSecCode();
                    ApiUtil.createAppService().forgetPassword(
                            email,
                            Util.secCode,
                            Util.randomCode
                    ).enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            // success_flag 1: a reset mail was sent; otherwise msg says why not.
                            ToastUtil.showShort(activity, response.body().optString("msg"));
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                        }
                    });
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // initViews looks its views up by id, so it needs the layout set just above.
        initViews();
    }
}
