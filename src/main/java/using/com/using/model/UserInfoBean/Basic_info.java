/*
 * Holds a user's basic record in nine String fields, each read and written through a matching
 * getter and setter with no checks or conversion. Every value, u_coin and id included, is kept as
 * text, so any caller doing arithmetic or comparison must parse it first. Fields stay null until
 * their setter runs. Msg in this package reaches it through getBasic_info.
 */
package using.com.using.model.UserInfoBean;

public class Basic_info {

    private String status;
    private String mobile;
    private String u_coin;
    private String id;
    private String join_date;
    private String name;
    private String email;
    private String customer_type;

    /**
     * These accessors come before the binded field they use; Java resolves fields regardless of
     * where they are declared, so they read and write the field declared below.
     */
    public String getBinded() {
        return binded;
    }

    public void setBinded(String binded) {
        this.binded = binded;
    }

    private String binded;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getU_coin() {
        return u_coin;
    }

    public void setU_coin(String u_coin) {
        this.u_coin = u_coin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJoin_date() {
        return join_date;
    }

    public void setJoin_date(String join_date) {
        this.join_date = join_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }
}
