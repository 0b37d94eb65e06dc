/*
 * Tests of registration. One test reaches RegisterActivity from the Login screen, which finishes
 * as it opens the form, and registers a new email. After that the user is signed in, the token is
 * saved, and MyActivity shows the new name. The other tests launch the form directly and check the
 * refusals for a blank field, mismatched passwords and an email already taken, and that a server
 * error leaves the form open with nobody signed in.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;
import using.com.using.util.UserUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterActivityTest extends AppTestCase {

    private Activity register;

    /**
     * The tv_register id here is Login's link to the form; clicking it must finish Login before
     * the form is followed.
     */
    private Activity openFromLogin() {
        Activity login = Host.launch(new Intent(RuntimeEnvironment.getApplication(), Login.class));
        login.findViewById(R.id.tv_register).performClick();
        assertTrue(login.isFinishing());
        return Host.follow();
    }

    /**
     * Fills all four fields and presses the form's own tv_register submit button, so one call is
     * one attempt.
     */
    private void submit(String email, String name, String password, String confirm) {
        ((EditText) register.findViewById(R.id.et_email)).setText(email);
        ((EditText) register.findViewById(R.id.et_nicename)).setText(name);
        ((EditText) register.findViewById(R.id.passworld)).setText(password);
        ((EditText) register.findViewById(R.id.et_sure_password)).setText(confirm);
        register.findViewById(R.id.tv_register).performClick();
    }

    @Test
    public void aNewEmailRegistersSignsInAndOpensMyActivity() {
        register = openFromLogin();
        assertEquals(RegisterActivity.class, register.getClass());
        submit("new@example.com", "新用户", "abc123", "abc123");
        assertTrue(Host.waitFor(() -> register.isFinishing()));
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // The token in UserUtil must equal the one LoginTest.savedToken reads back, so
        // registration stores the session the way a login does.
        assertEquals(UserUtil.token, LoginTest.savedToken());
        final Activity my = Host.follow();
        assertEquals(MyActivity.class, my.getClass());
        // The profile header is filled after a request; its text must begin with the registered
        // name followed by the user id label.
        assertTrue(Host.waitFor(() -> Host.visibleTexts(my.findViewById(R.id.yes_login)).startsWith("新用户\n用户id：")));
    }

    @Test
    public void emptyFieldsDifferingPasswordsAndATakenEmailAreRefused() {
        register = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // A name made of a single space is refused with the empty-field toast.
        submit("new@example.com", " ", "abc123", "abc123");
        assertEquals("注册的信息不能为空！", ShadowToast.getTextOfLatestToast());
        submit("new@example.com", "新用户", "abc123", "abc124");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        submit("demo@example.com", "新用户", "abc123", "abc123");
        // The taken email is refused by the backend rather than on the device, so its toast is
        // awaited. Afterwards no token is set and the form stays open.
        assertTrue(Host.waitFor(() -> "注册邮箱已存在或格式不正确".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(UserUtil.token);
        assertFalse(register.isFinishing());
    }

    @Test
    public void aServerErrorOnRegisterKeepsTheForm() {
        register = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // The register call answers HTTP 500. After waiting, the form remains and UserUtil.token
        // is still null.
        backend.failCall("register", 500);
        submit("new@example.com", "新用户", "abc123", "abc123");
        SingerInfoActivityTest.waitAWhile();
        assertFalse(register.isFinishing());
        assertNull(UserUtil.token);
    }
}
