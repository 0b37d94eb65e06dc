/*
 * Gson target for the weixin part of the VIP order. The getters hand back what the server put in
 * unchanged, and UpLevelActivity passes the whole object to WxPayUtil.sendPayReq.
 */
package using.com.using.model.PayVipBean;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat Pay order as the server signed it, field for field what a pay request to WeChat
 * carries.
 */
public class Weixin {

    private String appid;
    private String noncestr;
    /** The JSON key is "package", a Java keyword. */
    @SerializedName("package")
    private String packageValue;
    private String partnerid;
    private String prepayid;
    private String sign;
    /**
     * Held as a String, so a numeric timestamp in the reply arrives as its digits.
     */
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
