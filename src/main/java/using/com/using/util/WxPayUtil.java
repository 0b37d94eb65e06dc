/*
 * Starts a WeChat Pay top-up. It asks the backend for a signed order through PayUtil and maps the
 * order's "weixin" object to Weixin with Gson. It then hands those fields to the WeChat SDK as a
 * PayReq. The app id comes from AllApk and is registered before each request.
 */
package using.com.using.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import using.com.using.model.PayVipBean.Weixin;

/**
 * WeChat Pay: the backend signs the order, and the WeChat app takes the payer through it. WeChat
 * reports no payment back to this app, so nothing is credited here.
 */
public class WxPayUtil {

    public WxPayUtil() {
    }

    /**
     * Tops up money: the order comes from the backend (the "weixin" object of its reply).
     */
    public void startWechatPay(final Activity activity, String money) {
        PayUtil.requestRechargeOrder(activity, money, new PayUtil.OrderListener() {
            @Override
            public void onOrder(JSONObject order) {
                // Gson fills Weixin from the JSON by field name.
                sendPayReq(activity, new Gson().fromJson(order.optJSONObject("weixin").toString(), Weixin.class));
            }
        });
    }

    /**
     * Hands a signed order to the WeChat app; sendReq answers false when WeChat is not installed.
     */
    public void sendPayReq(Activity activity, Weixin weixin) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, AllApk.wechatAppId, true);
        wxApi.registerApp(AllApk.wechatAppId);
        PayReq request = new PayReq();
        request.appId = weixin.getAppid();
        request.partnerId = weixin.getPartnerid();
        request.prepayId = weixin.getPrepayid();
        request.packageValue = weixin.getPackageValue();
        request.nonceStr = weixin.getNoncestr();
        request.timeStamp = weixin.getTimestamp();
        // All fields are copied unchanged, since the signature covers them and any change makes
        // WeChat reject the order.
        request.sign = weixin.getSign();
        // true means the request reached WeChat, not that the payment went through.
        if (wxApi.sendReq(request)) {
            ToastUtil.showShort(activity, "已跳转微信支付,请在微信中完成支付");
        } else {
            ToastUtil.showShort(activity, "请安装微信客户端之后再进行支付");
        }
    }
}
