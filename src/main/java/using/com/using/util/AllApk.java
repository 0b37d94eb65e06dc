package using.com.using.util;

/**
 * The app's ids at the sign-in and share services.
 */
public class AllApk {
    /** QQ Connect app id. */
    public static String appId = "YOUR_QQ_APP_ID";
    /** WeChat app id. */
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
}
