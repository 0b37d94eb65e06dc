/*
 * Outer envelope holding a Msg and an int success_flag, which reads 0 if never set; nothing checks
 * it.
 */
package using.com.using.model.WxLoginBean;

public class WxLoginBean {

    private Msg msg;
    private int success_flag;

    public Msg getMsg() {
        return msg;
    }

    public int getSuccess_flag() {
        return success_flag;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public void setSuccess_flag(int success_flag) {
        this.success_flag = success_flag;
    }
}
