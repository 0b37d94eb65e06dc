/*
 * Holds one order record as text fields, exposed both as public fields and as get/set pairs that
 * pass values through unchanged, with toString listing every field on one line.
 */
package using.com.using.model.mymccompaniment.msg;

/**
 * Unlike model.auto.Order, fields are public, accessor names keep the underscores (getOrder_num
 * for order_num), and there is no checked flag.
 */
public class Order {

    public String updated_on;
    public String customer_name;
    /**
     * Amounts stay as String, so "9.90" + "1.00" concatenates to "9.901.00" unless parsed first.
     */
    public String billed_amount;
    public String price;
    public String status;
    public String accompaniment_id;
    public String accompaniment_price;
    /**
     * created_on and updated_on are raw text; no date parsing or ordering check happens here.
     */
    public String created_on;
    public String customer_id;
    /**
     * key and id are separate strings; nothing here links or checks them.
     */
    public String key;
    public String id;
    public String accompaniment_name;
    public String order_num;
    public String customer_email;

    /**
     * Getters return the public field directly, and because setters do no checks, assigning
     * order.price directly has the same effect as setPrice.
     */
    public String getAccompaniment_id() {
        return accompaniment_id;
    }
    public String getAccompaniment_name() {
        return accompaniment_name;
    }
    public String getAccompaniment_price() {
        return accompaniment_price;
    }
    public String getBilled_amount() {
        return billed_amount;
    }
    public String getCreated_on() {
        return created_on;
    }
    public String getCustomer_email() {
        return customer_email;
    }
    public String getCustomer_id() {
        return customer_id;
    }
    public String getCustomer_name() {
        return customer_name;
    }
    public String getId() {
        return id;
    }
    public String getKey() {
        return key;
    }
    public String getOrder_num() {
        return order_num;
    }
    public String getPrice() {
        return price;
    }
    public String getStatus() {
        return status;
    }
    public String getUpdated_on() {
        return updated_on;
    }

    /**
     * Each setter stores the reference given, accepting null or empty text.
     */
    public void setAccompaniment_id(String accompaniment_id) {
        this.accompaniment_id = accompaniment_id;
    }
    public void setAccompaniment_name(String accompaniment_name) {
        this.accompaniment_name = accompaniment_name;
    }
    public void setAccompaniment_price(String accompaniment_price) {
        this.accompaniment_price = accompaniment_price;
    }
    public void setBilled_amount(String billed_amount) {
        this.billed_amount = billed_amount;
    }
    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }
    public void setCustomer_email(String customer_email) {
        this.customer_email = customer_email;
    }
    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }
    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }

    ////////////////////////toString()///////////////////////
    @Override
    public String toString() {
        // Null fields print as the word null through string concatenation, so an unset status
        // yields "status = null"; fields appear in declaration order, not accessor order.
        return "Order [" +
                "updated_on = " + updated_on +
                ", customer_name = " + customer_name +
                ", billed_amount = " + billed_amount +
                ", price = " + price +
                ", status = " + status +
                ", accompaniment_id = " + accompaniment_id +
                ", accompaniment_price = " + accompaniment_price +
                ", created_on = " + created_on +
                ", customer_id = " + customer_id +
                ", key = " + key +
                ", id = " + id +
                ", accompaniment_name = " + accompaniment_name +
                ", order_num = " + order_num +
                ", customer_email = " + customer_email +
                "]";
    }
}
