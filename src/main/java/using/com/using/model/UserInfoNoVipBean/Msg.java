/*
 * Mirrors the Msg class in the UserInfoBean package but holds this package's Basic_info. It reuses
 * Vip_info from that package, so both response shapes carry one shared VIP record type.
 */
package using.com.using.model.UserInfoNoVipBean;

import using.com.using.model.UserInfoBean.Vip_info;

public class Msg {

    private Basic_info basic_info;
    private boolean isVip;
    /**
     * This is the imported UserInfoBean.Vip_info and stays null until setVip_info is called.
     */
    private Vip_info vip_info;

    public Basic_info getBasic_info() {
        return basic_info;
    }

    public void setBasic_info(Basic_info basic_info) {
        this.basic_info = basic_info;
    }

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
