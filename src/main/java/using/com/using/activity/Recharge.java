/*
 * The three amount buttons all lead to showPayDialog, which captures the amount string in each
 * channel's click handler. PayPal needs two server round trips, and the orderNum field links them:
 * requestPayPalToken stores it from the order reply, and onPaymentMethodNonceCreated sends it back
 * with the nonce. The nonce callback therefore depends on the order reply having arrived first.
 * onResume sends users who hold no token to Login.
 */
package using.com.using.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;

import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.util.ApiUtil;
import using.com.using.util.PayUtil;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.SearchViewUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;
import using.com.using.util.WxPayUtil;

/**
 * Recharge screen. The user picks or types an amount, and a bottom dialog offers the payment
 * channels. PayPal first asks the server for an order, then starts a Braintree flow, and the
 * result comes back in onPaymentMethodNonceCreated.
 */
public class Recharge extends BaseActivity {
    private Activity activity = this;
    private String tag = "RechargeActivity";
    private Button rechargeButton;
    private Button recharge50Button;
    private Button recharge100Button;
    private LinearLayout menuShowLayout;
    private EditText rechargeCountEdit;
    private TextView payMoneyView;
    private ImageView menuShowIcon;
    private EditText searchText;
    private ImageView searchButton;
    /**
     * Set from the server's PayPal order reply in requestPayPalToken and read by
     * onPaymentMethodNonceCreated. It stays null if a nonce arrives before any successful order
     * reply. Each new order overwrites it, so a nonce is always paired with the latest order.
     */
    private String orderNum;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_recharge:
                    // Only an empty field is refused. Any other text, including 0 or a non-numeric
                    // entry, goes to the dialog unchanged as the amount string.
                    if (!rechargeCountEdit.getText().toString().equals("") && rechargeCountEdit.getText().toString().length() != 0) {
                        showPayDialog(rechargeCountEdit.getText().toString());
                    } else {
                        Toast.makeText(Recharge.this, "充值金额不能为0", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_recharge50:
                    showPayDialog("50");
                    break;
                case R.id.btn_recharge100:
                    showPayDialog("100");
                    break;

            }
        }
    };

    /**
     * Builds a fresh dialog on every call, so each tap gets new PayUtil and WxPayUtil instances
     * and handlers that capture this call's money. The dialog is not kept in a field or reused.
     */
    private void showPayDialog(final String money) {
        // PayUtil.activity is static, so it points at whichever Recharge opened a dialog most
        // recently. It is set before any payV2 call from this dialog can run.
        PayUtil.activity = this;
        final PayUtil pay = new PayUtil();
        final WxPayUtil wechatPay = new WxPayUtil();
        final Dialog bottomDialog = new Dialog(Recharge.this, R.style.my_dialog);
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(Recharge.this).inflate(
                R.layout.layout_pay_control, null);
        // Reassigns payMoneyView to the dialog's label, replacing the reference taken in
        // initViews.
        payMoneyView = (TextView) contentView.findViewById(R.id.tv_pay_money);
        // The label appends .00 to the raw amount string, so the fixed 50 button shows 50.00.
        payMoneyView.setText(money + ".00");
        contentView.findViewById(R.id.ll_ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay.payV2(Recharge.this, money);
            }
        });
        contentView.findViewById(R.id.ll_wx_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatPay.startWechatPay(Recharge.this,money);
            }
        });

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }
        });

        contentView.findViewById(R.id.ll_paypal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears as soon as the request is queued, before any server reply, and
                // the dialog stays open.
                requestPayPalToken(activity, money);
                ToastUtil.showLong(activity,"正在发起PayPal支付,请稍候:");
            }
        });

        bottomDialog.setContentView(contentView);
        Window window = bottomDialog.getWindow();
        // The window is pinned to the bottom edge and, below, stretched to the full screen width.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle); // 添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -20;
        // 设置显示位置
        wl.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs on both axes, so the content reports its natural
        // height, which then becomes the window height.
        contentView.measure(0, 0);
        wl.height = contentView.getMeasuredHeight() ;

        wl.alpha = 9.0f;
        // 设置透明度
        window.setAttributes(wl);
        bottomDialog.show();
    }


    private void setupPlayBar() {
    }

    private void initViews() {
        TextView text = (TextView) findViewById(R.id.two_title);
        text.setText("充值中心");
        rechargeButton = (Button) findViewById(R.id.btn_recharge);
        recharge50Button = (Button) findViewById(R.id.btn_recharge50);
        recharge100Button = (Button) findViewById(R.id.btn_recharge100);
        payMoneyView = (TextView) findViewById(R.id.tv_pay_money);
        rechargeCountEdit = (EditText) findViewById(R.id.et_recharge_count);
        rechargeButton.setOnClickListener(clickListener);
        recharge50Button.setOnClickListener(clickListener);
        recharge100Button.setOnClickListener(clickListener);
        menuShowLayout = (LinearLayout) findViewById(R.id.ll_menu_show2);
        menuShowIcon = (ImageView) findViewById(R.id.iv_menu_show2);
        menuShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuUtil.showPopupMenu(menuShowIcon,Recharge.this);
            }
        });
        searchText = (EditText) findViewById(R.id.search_text);
        searchButton = (ImageView) findViewById(R.id.serach_button);
        SearchViewUtil.bindSearchView(this,searchText,searchButton);
    }


    /**
     * Asks the server for a PayPal order, then starts the PayPal flow with the returned client
     * token. The resulting nonce arrives in onPaymentMethodNonceCreated.
     */
    public void requestPayPalToken(final Activity activity, String money) {
        try {
            // Runs before each request, and the static Util.secCode and Util.randomCode are sent
            // with it. A NoSuchAlgorithmException here skips the request entirely.
            Util.generateSecCode();
            ApiUtil.createAppService().requestPayPalOrder(
                    money,
                    Util.secCode,
                    Util.randomCode,
                    UserUtil.token
            ).enqueue(new Callback<JSONObject>() {

                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject responseJson = response.body();
                    // optInt yields 0 when success_flag is absent or non-numeric, which falls
                    // through to the error branch.
                    final int success_flag = responseJson.optInt("success_flag");
                    // Read as text for the error branch. On success msg is an object, which is
                    // parsed separately below.
                    String message = responseJson.optString("msg");

                    if (success_flag == 1) {
                        // On success the payload is nested as msg.paypal and carries amount,
                        // currency, subject, orderNum and clientToken.
                        JSONObject msg_json = responseJson.optJSONObject("msg");
                        JSONObject paypal_json = msg_json.optJSONObject("paypal");
                        String amount = paypal_json.optString("amount");
                        String currency = paypal_json.optString("currency");
                        String subject = paypal_json.optString("subject");
                        orderNum = paypal_json.optString("orderNum");
                        String clientToken = paypal_json.optString("clientToken");
                        // authorization and braintreeFragment are not declared in this class, so
                        // they are inherited fields. Each order's client token becomes the
                        // authorization for a new BraintreeFragment.
                        authorization = clientToken;

                        try {
                            // If newInstance throws InvalidArgumentException, the stack trace is
                            // printed and no PayPal flow starts, but orderNum has already been
                            // stored.
                            braintreeFragment = BraintreeFragment.newInstance(activity, authorization);
                            // The charged amount comes from the server reply, not from the money
                            // argument.
                            PayPalRequest request = new PayPalRequest(amount)
                                    .a(currency)
                                    .b("authorize");
                            PayPal.a(braintreeFragment, request);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Any flag other than 1 shows the server's msg text.
                        ToastUtil.showShort(activity, message);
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

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        // The superclass hook runs before the nonce is forwarded.
        super.onPaymentMethodNonceCreated(paymentMethodNonce);
        // Send nonce to server
        String nonce = paymentMethodNonce.h();
        try {
            Util.generateSecCode();
            // Pairs the nonce with the orderNum stored from the order reply. The secCode and
            // randomCode come from the generateSecCode call just above.
            ApiUtil.createAppService().submitPayPalNonce(
                    this.orderNum,
                    nonce,
                    Util.secCode,
                    UserUtil.token,
                    Util.randomCode
            ).enqueue(new Callback<JSONObject>() {

                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject responseJson = response.body();
                    final int success_flag = responseJson.optInt("success_flag");
                    String message = responseJson.optString("msg");

                    // Only success_flag 1 counts as paid. Otherwise the server's msg text is
                    // shown.
                    if (success_flag == 1) {
                        ToastUtil.showShort(activity, "支付成功!");
                    } else {
                        ToastUtil.showShort(activity, message);
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (paymentMethodNonce instanceof PayPalAccountNonce) {
            PayPalAccountNonce payPalAccountNonce = (PayPalAccountNonce) paymentMethodNonce;
            payPalAccountNonce.a();
            payPalAccountNonce.d();
            payPalAccountNonce.e();
            payPalAccountNonce.f();
            payPalAccountNonce.b();
            payPalAccountNonce.c();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge);
        LinearLayout back = (LinearLayout) findViewById(R.id.back_button);
        bindBackClick(this, back);
        // initViews must come after setContentView, because every findViewById in it reads this
        // layout.
        initViews();
        setupPlayBar();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation. Returning to this screen while the token
        // is null opens Login and closes this activity.
        if (UserUtil.token == null) {
            Toast.makeText(this, "请登录再使用此功能！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            finish();
        }
    }

}
