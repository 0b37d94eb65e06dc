/*
 * Holds one VIP record: an int type code, a name, start and end times kept as Strings, three int
 * amounts and an availability flag. Each value has a plain getter and setter with no validation.
 */
package using.com.using.model.UserInfoBean;

public class Vip_info {

    private int vipType;
    private String vipName;
    /**
     * Start and end times are plain text, so comparing or ordering them needs parsing by the
     * caller.
     */
    private String vipStartTime;
    private String vipEndTime;
    /**
     * Each amount is set on its own, and no method derives one from the others. For example, total
     * 10, used 3 and left 5 can be stored together, so whoever fills them keeps them consistent.
     */
    private int totalAmount;
    private int usedAmount;
    private int leftAmount;
    private boolean isAvailable;

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getVipStartTime() {
        return vipStartTime;
    }

    public void setVipStartTime(String vipStartTime) {
        this.vipStartTime = vipStartTime;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(int usedAmount) {
        this.usedAmount = usedAmount;
    }

    public int getLeftAmount() {
        return leftAmount;
    }

    public void setLeftAmount(int leftAmount) {
        this.leftAmount = leftAmount;
    }

    /**
     * Boolean getter with the get prefix; returns false until setIsVip-style setIsAvailable is
     * called.
     */
    public boolean getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }
}
