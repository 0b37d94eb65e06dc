package using.com.using.activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.util.UserUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LoginTest extends AppTestCase {

    @Test
    public void passwordSignInFillsTheUserAndKeepsTheToken() {
        Host.signIn("demo@example.com", "123456");
        assertEquals("1001", UserUtil.userId);
        assertNotNull(UserUtil.token);
        assertEquals(UserUtil.token, RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginInfo", 0).getString("token", null));
    }
}
