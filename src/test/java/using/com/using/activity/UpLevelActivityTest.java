/*
 * Checks the VIP offer opened from the account screen: its subject and price, and that cancelled
 * or unavailable payment routes leave the account a normal member. PayPal.setNextNonce arms the
 * stubbed PayPal flow, and only a click made after arming pays. The first payment makes the
 * account VIP, and replaying the same nonce is refused.
 */
package using.com.using.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.braintreepayments.api.PayPal;

import org.junit.Test;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static using.com.using.activity.MyOrderTest.waitForToast;

public class UpLevelActivityTest extends AppTestCase {

    /**
     * Reads a TextView's current text. Callers poll it, because the values are filled in when the
     * backend replies.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the VIP offer from the account screen's upgrade button and waits for the backend's order. */
    static Activity openOffer() {
        Activity account = MyOrderTest.open(MyActivity.class);
        account.findViewById(R.id.uplevel_button).performClick();
        final Activity offer = Host.follow();
        // An empty amount means the order has not come back yet, so the offer is returned only
        // once the amount is filled.
        assertTrue(Host.waitFor(() -> text(offer, R.id.tv_vip_amount).length() > 0));
        return offer;
    }

    @Test
    public void unpaidLeavesTheAccountAndAPayPalNonceMakesItVipOnce() {
        Host.signIn("demo@example.com", "123456");
        Activity offer = openOffer();
        assertEquals("年度VIP会员", text(offer, R.id.tv_vip_subject));
        assertEquals("198.00 USD", text(offer, R.id.tv_vip_amount));

        // No nonce is armed yet, so this PayPal click pays nothing. The short idle lets that flow
        // end before the next route is tried.
        offer.findViewById(R.id.btn_vip_paypal).performClick();
        Host.idleFor(500);
        offer.findViewById(R.id.btn_vip_alipay).performClick();
        waitForToast("支付已取消");
        offer.findViewById(R.id.btn_vip_wxpay).performClick();
        waitForToast("请安装微信客户端之后再进行支付");
        // A fresh account screen opened after the failed routes must still show the normal-member
        // block.
        Activity account = MyOrderTest.open(MyActivity.class);
        assertTrue(Host.waitFor(() -> text(account, R.id.u_money).length() > 0));
        assertEquals(View.VISIBLE, account.findViewById(R.id.ll_normal_vip).getVisibility());

        PayPal.setNextNonce("vip-nonce");
        offer.findViewById(R.id.btn_vip_paypal).performClick();
        waitForToast("支付成功!");
        final Activity vip = MyOrderTest.open(MyActivity.class);
        assertTrue(Host.waitFor(() -> vip.findViewById(R.id.ll_pay_vip).getVisibility() == View.VISIBLE));
        assertEquals("年度VIP会员", text(vip, R.id.tv_vip_type));
        assertEquals("会员期内剩余100首伴奏未下载", text(vip, R.id.tv_surplus_song));

        // Arming the same nonce again makes the backend see a repeat payment, which it refuses, so
        // the membership is credited only once.
        PayPal.setNextNonce("vip-nonce");
        offer.findViewById(R.id.btn_vip_paypal).performClick();
        waitForToast("该支付已经入账,不会重复入账");
    }
}
