/*
 * Holds one user-account record as nine Strings with plain getters and setters. The field names
 * keep snake_case (customer_type, join_date, u_coin), and the accessors mirror them, e.g.
 * getJoin_date and setU_coin. Values are stored as given with no parsing, so numeric-looking
 * fields such as u_coin stay text and must be parsed by the caller. Every field is null until its
 * setter runs. Msg in this package holds one Info beside a token.
 */
package using.com.using.model.WxLoginBean;

public class Info {

    private String binded;
    private String customer_type;
    private String email;
    private String id;
    private String join_date;
    private String mobile;
    private String name;
    private String status;
    private String u_coin;

    public String getBinded() {
        return binded;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getJoin_date() {
        return join_date;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getU_coin() {
        return u_coin;
    }

    public void setBinded(String binded) {
        this.binded = binded;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJoin_date(String join_date) {
        this.join_date = join_date;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setU_coin(String u_coin) {
        this.u_coin = u_coin;
    }
}
