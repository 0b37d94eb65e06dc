/*
 * Groups three payment-method entries: one held as a plain String and two as nested objects. Each
 * is set and read on its own with no checks, so any of them stays null until its setter runs.
 */
package using.com.using.model.PayVipBean;

public class Msg {

    private String alipay;
    private Paypal paypal;
    private Weixin weixin;

    public String getAlipay() {
        return alipay;
    }

    public Paypal getPaypal() {
        return paypal;
    }

    public Weixin getWeixin() {
        return weixin;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setPaypal(Paypal paypal) {
        this.paypal = paypal;
    }

    public void setWeixin(Weixin weixin) {
        this.weixin = weixin;
    }
}
