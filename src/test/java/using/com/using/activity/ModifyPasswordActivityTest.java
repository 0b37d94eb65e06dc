/*
 * Tests ModifyPasswordActivity: local checks of the three password fields, the server's answer
 * shown in an AlertDialog, the signed-out case and error replies. submit fills the current, new
 * and confirmation fields and clicks submit, and answer waits for the dialog the reply brings up.
 * Every test except the signed-out one signs in through Host before opening the screen.
 */
package using.com.using.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;
import using.com.using.util.UserUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyPasswordActivityTest extends AppTestCase {

    /**
     * Set by each test from open before submit is used.
     */
    private Activity screen;

    private Activity open() {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class));
    }

    private void submit(String now, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.et_now_password)).setText(now);
        ((EditText) screen.findViewById(R.id.et_modify_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_check_password)).setText(confirm);
        screen.findViewById(R.id.btn_submit_modify).performClick();
    }

    private AlertDialog answer() {
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null));
        // getLatestDialog returns any Dialog, so the cast requires that the reply's dialog is an
        // AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void aGoodChangeLetsOnlyTheNewPasswordSignIn() {
        Host.signIn("demo@example.com", "123456");
        screen = open();
        submit("123456", "abcdef", "abcdef");
        AlertDialog dialog = answer();
        assertEquals("密码修改成功", shadowOf(dialog).getMessage().toString());
        // Confirming the success dialog closes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(screen.isFinishing());
        // The token is kept before trying the old password, to check that a failed sign-in leaves
        // it unchanged.
        String token = UserUtil.token;
        Activity login = Host.launch(new Intent(RuntimeEnvironment.getApplication(), Login.class));
        LoginTest.signIn(login, "demo@example.com", "123456");
        assertTrue(Host.waitFor(() -> "登录失败，用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(token, UserUtil.token);
        Host.signIn("demo@example.com", "abcdef");
        // A new token proves the new password signs in.
        assertNotEquals(token, UserUtil.token);
    }

    @Test
    public void emptyOrDifferingFieldsAndAWrongOldPasswordAreRefused() {
        Host.signIn("demo@example.com", "123456");
        screen = open();
        submit("123456", "", "");
        // An empty new password is refused locally with a toast.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        submit("123456", "abcdef", "abcdeg");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // The refusals so far came as toasts and no dialog was shown, so no request went out.
        assertNull(ShadowAlertDialog.getLatestDialog());
        submit("000000", "abcdef", "abcdef");
        // A wrong current password is reported by the server through the dialog.
        assertEquals("原密码错误", shadowOf(answer()).getMessage().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void signedOutTheScreenCloses() {
        screen = open();
        // Opened while signed out, the screen shows a toast and finishes at once.
        assertEquals("请登录再使用此功能！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aServerErrorOrALostConnectionIsShown() {
        Host.signIn("demo@example.com", "123456");
        screen = open();
        backend.failCall("modifyPassword", 500);
        submit("123456", "abcdef", "abcdef");
        assertTrue(Host.waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast())));
        backend.failCall("modifyPassword", 0);
        // The count is taken before submitting, so the wait requires exactly one new toast.
        final int shown = ShadowToast.shownToastCount();
        submit("123456", "abcdef", "abcdef");
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == shown + 1));
        // Neither error brings up a dialog or closes the screen.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
    }
}
