/*
 * Sells a VIP upgrade. Each onResume sends a signed-out user to Login and closes this screen. For
 * a signed-in user without an order, it calls requestVipOrder, whose reply fills vipOrder and
 * shows the PayPal subject and amount; only then is payListener attached to the three pay buttons.
 * Alipay and WeChat Pay hand the order's parts to PayUtil and WxPayUtil. PayPal goes through the
 * Braintree fragment, and its approved nonce comes back in onPaymentMethodNonceCreated, which
 * sends it with the order number to submitPayPalNonce.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.gson.Gson;

import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.model.PayVipBean.PayVipBean;
import using.com.using.model.PayVipBean.Paypal;
import using.com.using.util.ApiUtil;
import using.com.using.util.PayUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;
import using.com.using.util.WxPayUtil;

/**
 * VIP upgrade: the backend's VIP order is shown and paid through PayPal, Alipay or WeChat Pay,
 * as Recharge pays a top-up. The PayPal nonce arrives in onPaymentMethodNonceCreated.
 */
public class UpLevelActivity extends BaseActivity {
    /**
     * Held so the anonymous listener and the Retrofit callbacks can pass the screen rather than
     * themselves.
     */
    private Activity activity = this;
    private TextView subjectText;
    private TextView amountText;
    /**
     * The VIP order, set from the backend's reply; the pay buttons work once it is here.
     */
    private PayVipBean vipOrder;

    /**
     * Attached only once vipOrder is set, so every branch may read vipOrder without a null check;
     * an id not listed here does nothing.
     */
    View.OnClickListener payListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_vip_paypal:
                    payWithPayPal(vipOrder.getMsg().getPaypal());
                    break;
                case R.id.btn_vip_alipay:
                    new PayUtil().payOrder(activity, vipOrder.getMsg().getAlipay());
                    break;
                case R.id.btn_vip_wxpay:
                    new WxPayUtil().sendPayReq(activity, vipOrder.getMsg().getWeixin());
                    break;
            }
        }
    };

    /**
     * Signs the request with a fresh secCode and randomCode plus the signed-in token. On
     * success_flag 1 the reply is read into vipOrder; otherwise its msg is toasted and the buttons
     * get no listener.
     */
    private void requestVipOrder() {
        try {
            Util.generateSecCode();
            ApiUtil.createAppService().requestVipOrder(
                    Util.secCode,
                    Util.randomCode,
                    UserUtil.token
            ).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject responseJson = response.body();
                    if (responseJson.optInt("success_flag") == 1) {
                        // Gson parses the reply's text again, so PayVipBean must mirror the JSON
                        // keys, with msg holding the paypal, alipay and weixin parts read below.
                        vipOrder = new Gson().fromJson(responseJson.toString(), PayVipBean.class);
                        Paypal paypal = vipOrder.getMsg().getPaypal();
                        subjectText.setText(paypal.getSubject());
                        // Two decimals in the default locale, then the currency: an amount of 9.9
                        // with currency USD reads "9.90 USD".
                        amountText.setText(String.format("%.2f", paypal.getAmount()) + " " + paypal.getCurrency());
                        findViewById(R.id.btn_vip_paypal).setOnClickListener(payListener);
                        findViewById(R.id.btn_vip_alipay).setOnClickListener(payListener);
                        findViewById(R.id.btn_vip_wxpay).setOnClickListener(payListener);
                    } else {
                        ToastUtil.showShort(activity, responseJson.optString("msg"));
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
     * Starts PayPal as Recharge does, authorised by the order's client token.
     */
    private void payWithPayPal(Paypal paypal) {
        // authorization and braintreeFragment are not declared here, so they come from
        // BaseActivity; each tap builds a new fragment with this order's client token.
        authorization = paypal.getClientToken();
        try {
            braintreeFragment = BraintreeFragment.newInstance(activity, authorization);
            // The request carries String.valueOf of the amount, not the two-decimal text shown in
            // amountText.
            PayPalRequest request = new PayPalRequest(String.valueOf(paypal.getAmount()))
                    .a(paypal.getCurrency())
                    .b("authorize");
            PayPal.a(braintreeFragment, request);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Settles the VIP order with the nonce PayPal approved.
     */
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        // The order number is read from vipOrder, which is set before any pay button can start a
        // PayPal payment from this screen.
        super.onPaymentMethodNonceCreated(paymentMethodNonce);
        try {
            Util.generateSecCode();
            // The arguments follow the submitPayPalNonce signature, where token comes before
            // randomCode, unlike the other calls.
            ApiUtil.createAppService().submitPayPalNonce(
                    vipOrder.getMsg().getPaypal().getOrderNum(),
                    paymentMethodNonce.h(),
                    Util.secCode,
                    UserUtil.token,
                    Util.randomCode
            ).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject responseJson = response.body();
                    if (responseJson.optInt("success_flag") == 1) {
                        ToastUtil.showShort(activity, "支付成功!");
                    } else {
                        ToastUtil.showShort(activity, responseJson.optString("msg"));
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_level);
        LinearLayout back = (LinearLayout) findViewById(R.id.back_button);
        bindBackClick(this, back);
        subjectText = (TextView) findViewById(R.id.tv_vip_subject);
        amountText = (TextView) findViewById(R.id.tv_vip_amount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Signed out: closed, and Login opened, as Recharge does.
        if (UserUtil.token == null) {
            Toast.makeText(this, "请登录再使用此功能！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            finish();
        } else if (vipOrder == null) {
            requestVipOrder();
        }
    }
}
