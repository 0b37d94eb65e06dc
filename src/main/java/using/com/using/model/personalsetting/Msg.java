/*
 * Plain holder for one account's profile values, each kept as a String with no parsing or checks,
 * and reached only through its getters and setters. The accessors use camelCase names such as
 * getCustomerType and getUCoin, while the fields keep snake_case names. Code reading the object
 * should therefore go through the accessors rather than the field names.
 */
package using.com.using.model.personalsetting;

public class Msg {

    private String id;
    private String customer_type;
    /**
     * Stored as text, so any arithmetic on it needs the caller to parse it and to handle a null or
     * non-numeric value.
     */
    private String u_coin;
    private String status;
    private String name;
    /**
     * Kept as a raw string, not a date type; comparing or formatting it needs parsing first.
     */
    private String join_date;
    private String email;
    private String mobile;
    private String binded;
    private String weibo_uid;
    private String qq_openid;

    public String getBinded() {
        return binded;
    }

    public String getCustomerType() {
        return customer_type;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getJoinDate() {
        return join_date;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getQqOpenid() {
        return qq_openid;
    }

    public String getStatus() {
        return status;
    }

    public String getUCoin() {
        return u_coin;
    }

    public String getWeiboUid() {
        return weibo_uid;
    }

    public void setBinded(String binded) {
        this.binded = binded;
    }

    public void setCustomerType(String customer_type) {
        this.customer_type = customer_type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJoinDate(String join_date) {
        this.join_date = join_date;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQqOpenid(String qq_openid) {
        this.qq_openid = qq_openid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUCoin(String u_coin) {
        this.u_coin = u_coin;
    }

    public void setWeiboUid(String weibo_uid) {
        this.weibo_uid = weibo_uid;
    }

}
