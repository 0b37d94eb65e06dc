/*
 * Holds a list of Msg entries and an integer flag. Msg has no import here, so it resolves to the
 * class of that name in this same package.
 */
package using.com.using.model.RecommendBean;

import java.util.List;

public class RecommendBean {
    /**
     * getMsg returns this same list reference, so changes made through it show up in this object.
     */
    private List<Msg> msg;
    private int successFlag;

    public List<Msg> getMsg() {
        return msg;
    }

    public int getSuccessFlag() {
        return successFlag;
    }

    public void setMsg(List<Msg> msg) {
        this.msg = msg;
    }

    public void setSuccessFlag(int successFlag) {
        this.successFlag = successFlag;
    }
}
