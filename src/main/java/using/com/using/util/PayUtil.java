/*
 * Runs Alipay payments. payV2 asks the backend for a recharge order through requestRechargeOrder,
 * whose listener receives the reply's msg object, and passes that object's alipay string to
 * payOrder. UpLevelActivity calls payOrder directly with a VIP order string. payOrder runs the
 * blocking PayTask on a new thread and toasts the result back on the UI thread.
 */
package using.com.using.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Alipay: the backend signs the order, and PayTask takes the payer through it.
 */
public class PayUtil {

    /**
     * The screen that opened the payment dialog most recently (set by Recharge).
     */
    public static Activity activity;

    public PayUtil() {
    }

    /**
     * Tops up money: the order comes from the backend (the "alipay" string of its reply).
     */
    public void payV2(final Activity activity, String money) {
        // The order reaches onOrder only when the backend answers with success_flag 1; a refusal
        // is toasted by requestRechargeOrder, and payOrder never runs.
        requestRechargeOrder(activity, money, new OrderListener() {
            @Override
            public void onOrder(JSONObject order) {
                payOrder(activity, order.optString("alipay"));
            }
        });
    }

    /** Receives the "msg" of the backend's recharge order, which holds each channel's order. */
    public interface OrderListener {
        void onOrder(JSONObject order);
    }

    /**
     * Asks the backend for a recharge order of money; the reply's message is shown when it refuses.
     */
    static void requestRechargeOrder(final Activity activity, String money, final OrderListener listener) {
        try {
            Util.generateSecCode();
            // Every channel's top-up goes to the requestPayPalOrder endpoint, with money sent as
            // the text given, for example "10".
            ApiUtil.createAppService().requestPayPalOrder(
                    money,
                    Util.secCode,
                    Util.randomCode,
                    UserUtil.token
            ).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject responseJson = response.body();
                    if (responseJson.optInt("success_flag") == 1) {
                        // optJSONObject yields null when msg is not an object, and the listener
                        // then receives that null.
                        listener.onOrder(responseJson.optJSONObject("msg"));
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
     * Pays a signed order string. PayTask blocks, so it runs on a worker thread; the outcome is
     * shown on the UI thread.
     */
    public void payOrder(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // Blocks until the payer finishes or leaves the Alipay screen, which is why this
                // runs off the UI thread.
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultStatus = result.get("resultStatus");
                        // Comparing with the constant first handles a missing status: null matches
                        // neither code and falls through to the not-completed message, as does any
                        // other status.
                        if ("9000".equals(resultStatus)) {
                            ToastUtil.showShort(activity, "支付成功");
                        } else if ("6001".equals(resultStatus)) {
                            ToastUtil.showShort(activity, "支付已取消");
                        } else {
                            ToastUtil.showShort(activity, "支付未完成");
                        }
                    }
                });
            }
        }).start();
    }
}
