/*
 * Tests of coin top-ups. The static helpers open Recharge from the account screen, press an amount
 * button to get its payment sheet, pay through a PayPal nonce set in advance, and read the balance
 * the account screen shows; other test classes reuse them. The tests check the refusal of a zero
 * amount, the amounts printed on the sheet, that a nonce is credited only once, that the Alipay
 * and WeChat paths add no coins, and that a signed-out user is sent to Login.
 */
package using.com.using.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.braintreepayments.api.PayPal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static using.com.using.activity.MyOrderTest.waitForToast;

public class RechargeTest extends AppTestCase {

    /** Opens Recharge from the account screen. */
    static Activity openRecharge() {
        // Expects a signed-in user: the recharge button on MyActivity must start Recharge, which
        // is returned to the caller.
        Activity account = MyOrderTest.open(MyActivity.class);
        account.findViewById(R.id.recharge_button).performClick();
        return Host.follow();
    }

    /** Presses a Recharge button and returns the payment sheet it opens. */
    static Dialog paySheet(Activity recharge, int button) {
        recharge.findViewById(button).performClick();
        // The sheet is a Dialog, so it is found as Robolectric's latest dialog rather than among
        // the activity's views.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** Tops up through PayPal with a nonce a test has set; waits for the outcome toast. */
    static void payWithPayPal(Dialog sheet, String nonce, String outcome) {
        // The nonce must be set before the PayPal row is clicked. Passing the same nonce twice
        // lets a test check that one payment is not credited twice.
        PayPal.setNextNonce(nonce);
        sheet.findViewById(R.id.ll_paypal).performClick();
        // The starting toast appears as soon as the row is clicked; the outcome toast arrives
        // later, so it is awaited.
        assertEquals("正在发起PayPal支付,请稍候:", ShadowToast.getTextOfLatestToast());
        waitForToast(outcome);
    }

    static String coinsShown() {
        final Activity account = MyOrderTest.open(MyActivity.class);
        final TextView coins = (TextView) account.findViewById(R.id.u_money);
        // The balance view is filled in after a request, so the helper waits for non-empty text
        // instead of reading it at once.
        assertTrue(Host.waitFor(() -> coins.getText().length() > 0));
        return coins.getText().toString();
    }

    @Test
    public void payPalTopUpAddsCoinsOnceAndTheAccountShowsThem() {
        Host.signIn("demo@example.com", "123456");
        Activity recharge = openRecharge();
        recharge.findViewById(R.id.btn_recharge).performClick();
        // While the amount box is still empty, the custom-amount button refuses with a toast.
        assertEquals("充值金额不能为0", ShadowToast.getTextOfLatestToast());

        Dialog sheet = paySheet(recharge, R.id.btn_recharge50);
        // The fixed 50 button shows its amount with two decimals. Typing 30 and using the custom
        // button gives 30.00 in the same way.
        assertEquals("50.00", ((TextView) sheet.findViewById(R.id.tv_pay_money)).getText().toString());
        ShareTest.assertCancelWhole(sheet);
        sheet.findViewById(R.id.btn_cancel).performClick();
        assertFalse(sheet.isShowing());

        ((EditText) recharge.findViewById(R.id.et_recharge_count)).setText("30");
        sheet = paySheet(recharge, R.id.btn_recharge);
        assertEquals("30.00", ((TextView) sheet.findViewById(R.id.tv_pay_money)).getText().toString());
        payWithPayPal(sheet, "nonce-30", "支付成功!");
        // 130 is the account's starting 100 coins plus the 30 paid. RecordsOfConsumptionTest sees
        // the same starting balance of 100 before its purchase.
        assertEquals(130, backend.coins("demo@example.com"));
        assertEquals("130", coinsShown());

        // Reusing nonce-30 must be reported as already credited and must leave the balance at 130.
        payWithPayPal(sheet, "nonce-30", "该支付已经入账,不会重复入账");
        assertEquals(130, backend.coins("demo@example.com"));
    }

    @Test
    public void unpaidChannelsAddNoCoins() {
        Host.signIn("demo@example.com", "123456");
        // Fixing the balance at 100 first lets the last assertion prove that no channel below
        // changed it.
        backend.setCoins("demo@example.com", 100);
        Activity recharge = openRecharge();
        Dialog sheet = paySheet(recharge, R.id.btn_recharge100);

        sheet.findViewById(R.id.ll_paypal).performClick();
        // With no preset nonce, the PayPal path is checked only as far as client setup: the
        // braintreeFragment field gets set and the authorization starts with sandbox_.
        assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(recharge, "braintreeFragment") != null));
        assertTrue(((String) ReflectionHelpers.getField(recharge, "authorization")).startsWith("sandbox_"));
        Host.idleFor(500);
        assertEquals("正在发起PayPal支付,请稍候:", ShadowToast.getTextOfLatestToast());

        // Alipay only reaches a cancelled outcome here, with no coins added.
        sheet.findViewById(R.id.ll_ali_pay).performClick();
        waitForToast("支付已取消");

        // WeChat pay refuses while no package named com.tencent.mm is installed. After a stub
        // PackageInfo is installed, the same click toasts and sends a SEND_REQ intent of type pay.
        sheet.findViewById(R.id.ll_wx_pay).performClick();
        waitForToast("请安装微信客户端之后再进行支付");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        sheet.findViewById(R.id.ll_wx_pay).performClick();
        waitForToast("已跳转微信支付,请在微信中完成支付");
        Intent pay = shadowOf(recharge).getNextStartedActivity();
        assertEquals("com.tencent.mm.sdk.SEND_REQ", pay.getAction());
        assertEquals("pay", pay.getStringExtra("type"));

        assertEquals(100, backend.coins("demo@example.com"));
    }

    @Test
    public void signedOutRechargeClosesAndOpensLogin() {
        // When opened with nobody signed in, Recharge toasts, finishes and starts Login.
        Activity recharge = MyOrderTest.open(Recharge.class);
        assertEquals("请登录再使用此功能！", ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
    }
}
