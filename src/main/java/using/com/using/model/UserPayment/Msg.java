/*
 * Describes one coin balance entry. It stores a comment, a creation time, customer and entry ids,
 * and the balance before, after and the change, all as Strings. The public accessors use camelCase
 * names such as getCreatedOn while the fields stay snake_case, which is unlike the user info
 * beans.
 */
package using.com.using.model.UserPayment;

public class Msg {

    private String comments;
    private String created_on;
    private String customer_id;
    private String id;
    /**
     * The before, change and after values are independent Strings, and nothing checks that after
     * equals before plus change. For example, 100 and -30 giving 70 must be verified by parsing in
     * the caller.
     */
    private String ucoin_after;
    private String ucoin_before;
    private String ucoin_change;


    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCreatedOn() {
        return created_on;
    }

    public void setCreatedOn(String created_on) {
        this.created_on = created_on;
    }

    public String getCustomerId() {
        return customer_id;
    }

    public void setCustomerId(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUcoinAfter() {
        return ucoin_after;
    }

    public void setUcoinAfter(String ucoin_after) {
        this.ucoin_after = ucoin_after;
    }

    public String getUcoinBefore() {
        return ucoin_before;
    }

    public void setUcoinBefore(String ucoin_before) {
        this.ucoin_before = ucoin_before;
    }

    public String getUcoinChange() {
        return ucoin_change;
    }

    public void setUcoinChange(String ucoin_change) {
        this.ucoin_change = ucoin_change;
    }
}
