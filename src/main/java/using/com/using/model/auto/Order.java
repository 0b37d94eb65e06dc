/*
 * Holds one order record as text fields plus a checked marker, read and written only through
 * get/set pairs that copy values in and out with no checks or conversion.
 */
package using.com.using.model.auto;

/**
 * Unlike the Order in the mymccompaniment.msg package, fields here are private and accessors are
 * camelCase (getUpdatedOn for updated_on), so binding by field name and binding by accessor name
 * expect different spellings; this class also carries checked, which that one lacks.
 */
public class Order {
    private String updated_on;
    private String customer_name;
    /**
     * Amounts such as billed_amount, price and accompaniment_price are Strings, so "12.50" stays
     * text and any sum or comparison needs parsing first.
     */
    private String billed_amount;
    private String price;
    private String status;
    private String accompaniment_id;
    private String accompaniment_price;
    private String created_on;
    private String customer_id;
    private String key;
    private String id;
    private String accompaniment_name;
    private String order_num;
    private String customer_email;
    /**
     * A Boolean wrapper rather than boolean, so it is null until setChecked runs, and unboxing it
     * directly in that state throws NullPointerException.
     */
    private Boolean checked;

    public String getAccompanimentId() {
        return accompaniment_id;
    }
    public String getAccompanimentName() {
        return accompaniment_name;
    }
    public String getAccompanimentPrice() {
        return accompaniment_price;
    }
    public String getBilledAmount() {
        return billed_amount;
    }
    /**
     * Returns the wrapper as stored, which may be null.
     */
    public Boolean getChecked() {
        return checked;
    }
    public String getCreatedOn() {
        return created_on;
    }
    public String getCustomerEmail() {
        return customer_email;
    }
    public String getCustomerId() {
        return customer_id;
    }
    public String getCustomerName() {
        return customer_name;
    }
    public String getId() {
        return id;
    }
    public String getKey() {
        return key;
    }
    public String getOrderNum() {
        return order_num;
    }
    public String getPrice() {
        return price;
    }
    public String getStatus() {
        return status;
    }
    public String getUpdatedOn() {
        return updated_on;
    }

    /**
     * Setters store the given reference unchanged, accepting null or empty strings.
     */
    public void setAccompanimentId(String accompaniment_id) {
        this.accompaniment_id = accompaniment_id;
    }
    public void setAccompanimentName(String accompaniment_name) {
        this.accompaniment_name = accompaniment_name;
    }
    public void setAccompanimentPrice(String accompaniment_price) {
        this.accompaniment_price = accompaniment_price;
    }
    public void setBilledAmount(String billed_amount) {
        this.billed_amount = billed_amount;
    }
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
    public void setCreatedOn(String created_on) {
        this.created_on = created_on;
    }
    public void setCustomerEmail(String customer_email) {
        this.customer_email = customer_email;
    }
    public void setCustomerId(String customer_id) {
        this.customer_id = customer_id;
    }
    public void setCustomerName(String customer_name) {
        this.customer_name = customer_name;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setOrderNum(String order_num) {
        this.order_num = order_num;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setUpdatedOn(String updated_on) {
        this.updated_on = updated_on;
    }
}
