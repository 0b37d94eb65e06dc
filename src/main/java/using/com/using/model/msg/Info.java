/*
 * Public-field record of a user's details; all text except u_coin, an int defaulting to 0.
 */
package using.com.using.model.msg;

public class Info {
    public String binded;
    public String customer_type;
    public String email;
    public String id;
    public String join_date;
    public String mobile;
    public String name;
    public String status;
    public int u_coin;
}
