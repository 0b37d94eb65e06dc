/*
 * Gson target for the order list; getMsg returns null when the reply has no msg key.
 */
package using.com.using.model.OrderNoPay;

import java.util.List;

import using.com.using.model.auto.Msg;

/**
 * The reply of fetchOrders: one Msg (order, accompaniment, artists) an order.
 */
public class OrderNoPayBean {

    private List<Msg> msg;

    public List<Msg> getMsg() {
        return msg;
    }
}
