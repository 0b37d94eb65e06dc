/*
 * Checks the consumption-record list against real account activity. With no records it toasts that
 * the list is empty; after one purchase and one PayPal top-up, a pull to refresh shows both as
 * rows.
 */
package using.com.using.activity;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;

import static org.junit.Assert.assertTrue;
import static using.com.using.activity.MyOrderTest.waitForToast;

public class RecordsOfConsumptionTest extends AppTestCase {

    @Test
    public void listsPaymentsAndTopUpsAfterAPull() {
        Host.signIn("demo@example.com", "123456");
        Activity screen = MyOrderTest.open(RecordsOfConsumption.class);
        waitForToast("您还没有任何消费记录哦!");

        MyOrderTest.buyFromSingerRow(0);
        waitForToast("购买成功! 扣除4U币,余额96U币");
        RechargeTest.payWithPayPal(RechargeTest.paySheet(RechargeTest.openRecharge(), R.id.btn_recharge50), "nonce-50", "支付成功!");

        // The screen was opened before the purchase and the top-up, so only the pull brings them
        // in.
        MyOrderTest.pullToRefresh(screen);
        final ListView list = (ListView) screen.findViewById(R.id.payment_listview);
        // The list is newest first. Row 0 is the 50-coin top-up, from 96 to 146. Row 1 is the
        // 4-coin purchase, from 100 to 96. Only the start of the trailing timestamp is matched.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 2));
        String topUp = Host.visibleTexts(list.getChildAt(0));
        assertTrue(topUp, topUp.startsWith("PayPal充值50U币\n变动前：\n96\n变动：\n+50\n变动后：\n146\n20"));
        String payment = Host.visibleTexts(list.getChildAt(1));
        assertTrue(payment, payment.startsWith("购买伴奏《风中的歌》(原调)\n变动前：\n100\n变动：\n-4\n变动后：\n96\n20"));
    }
}
