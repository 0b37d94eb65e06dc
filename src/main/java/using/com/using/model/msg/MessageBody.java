/*
 * Reply envelope pairing a Msg object, an int success flag and a Debug block.
 */
package using.com.using.model.msg;

public class MessageBody {
    ///////////////////////private///////////////////////
    private Debug debug;
    ///////////////////////public///////////////////////
    public Msg msg;
    public int success_flag;

    ///////////////////////get///////////////////////
    public Debug getDebug() {
        return debug;
    }
    public Msg getMsg() {
        return msg;
    }
    public int getSuccess_flag() {
        return success_flag;
    }

    ///////////////////////set///////////////////////
    public void setDebug(Debug debug) {
        this.debug = debug;
    }
    public void setMsg(Msg msg) {
        this.msg = msg;
    }
    public void setSuccess_flag(int success_flag) {
        this.success_flag = success_flag;
    }
}
