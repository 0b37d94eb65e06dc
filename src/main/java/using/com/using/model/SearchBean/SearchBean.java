/*
 * Top-level holder that pairs this package's Msg with an integer flag. The flag reads 0 until set,
 * and msg reads null.
 */
package using.com.using.model.SearchBean;

public class SearchBean {

    private Msg msg;
    private int successFlag;

    public Msg getMsg() {
        return msg;
    }

    public int getSuccessFlag() {
        return successFlag;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public void setSuccessFlag(int successFlag) {
        this.successFlag = successFlag;
    }
}
