/*
 * Wraps a profile Msg together with an integer success_flag; both are set and read only through
 * the plain accessors shown here.
 */
package using.com.using.model.personalsetting;

public class PersonalSettingBen {

    private Msg msg;
    private int success_flag;

    public Msg getMsg() {
        return msg;
    }

    public int getSuccessFlag() {
        return success_flag;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public void setSuccessFlag(int success_flag) {
        this.success_flag = success_flag;
    }

}
