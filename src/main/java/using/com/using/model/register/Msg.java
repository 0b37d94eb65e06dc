/*
 * Pairs a token string with an Info object imported from the WxLoginBean model package, each
 * reachable through its own getter and setter.
 */
package using.com.using.model.register;

import using.com.using.model.WxLoginBean.Info;

public class Msg {

    private Info info;
    private String token;

    public Info getInfo() {
        return info;
    }

    public String getToken() {
        return token;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
