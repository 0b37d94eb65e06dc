/*
 * Carries the values for one payment: a numeric amount and five strings. The accessors store and
 * return them unchanged, with no validation or formatting.
 */
package using.com.using.model.PayVipBean;

public class Paypal {

    /**
     * A primitive double, so it reads 0.0, not null, when never set; callers cannot tell an unset
     * amount from a zero amount.
     */
    private double amount;
    /**
     * Each String field below stays null until its setter runs, and no setter checks, trims or
     * copies its argument.
     */
    private String clientToken;
    private String currency;
    private String intent;
    private String orderNum;
    private String subject;

    public double getAmount() {
        return amount;
    }

    public String getClientToken() {
        return clientToken;
    }

    public String getCurrency() {
        return currency;
    }

    public String getIntent() {
        return intent;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getSubject() {
        return subject;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
