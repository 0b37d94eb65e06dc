/*
 * Groups a user's Basic_info with a VIP flag and a Vip_info record. Nothing ties isVip to
 * vip_info, so callers check each one separately.
 */
package using.com.using.model.UserInfoBean;

public class Msg {

    private Basic_info basic_info;
    private boolean isVip;
    private Vip_info vip_info;

    public Basic_info getBasic_info() {
        return basic_info;
    }

    public void setBasic_info(Basic_info basic_info) {
        this.basic_info = basic_info;
    }

    /**
     * Uses the get prefix rather than is, and returns false until setIsVip is called.
     */
    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public Vip_info getVip_info() {
        return vip_info;
    }

    public void setVip_info(Vip_info vip_info) {
        this.vip_info = vip_info;
    }
}
