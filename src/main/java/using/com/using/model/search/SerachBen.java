/*
 * Top-level search response: a search Msg plus an integer success_flag, both public fields that
 * also have accessors.
 */
package using.com.using.model.search;

public class SerachBen {

    public Msg msg;
    public int success_flag;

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
