/*
 * Wraps an int success flag and a list of payment Msg entries. The list is null until setMsg is
 * called, and getMsg returns the very list that was stored, not a copy.
 */
package using.com.using.model.UserPayment;

import java.util.List;

public class PaymentBean {

    private int successFlag;
    private List<Msg> msg;

    public int getSuccessFlag() {
        return successFlag;
    }

    public void setSuccessFlag(int successFlag) {
        this.successFlag = successFlag;
    }

    public List<Msg> getMsg() {
        return msg;
    }

    public void setMsg(List<Msg> msg) {
        this.msg = msg;
    }
}
