/*
 * Top-level holder pairing this package's Msg with an int success_flag. The flag is 0 until set,
 * and no meaning is given to its value here.
 */
package using.com.using.model.UserInfoNoVipBean;

public class UserInfoNoVipBean {

    private Msg msg;
    private int success_flag;

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public int getSuccess_flag() {
        return success_flag;
    }

    public void setSuccess_flag(int success_flag) {
        this.success_flag = success_flag;
    }
}
