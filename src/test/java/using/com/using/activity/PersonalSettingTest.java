/*
 * Tests of the personal settings form for a signed-in user. open signs in and launches
 * PersonalSetting before each test. field swaps one box's text and returns what it showed, and
 * submit fills all three boxes and presses save. The tests check the prefilled values, the
 * validation toasts, a successful save read back from the backend, and that a server failure
 * leaves the form and UserUtil.name unchanged.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;
import using.com.using.util.UserUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PersonalSettingTest extends AppTestCase {

    private Activity screen;

    @Before
    public void open() {
        // Sign-in must come before the launch, because the form's first values are asserted to be
        // the signed-in user's email, name and mobile.
        Host.signIn("demo@example.com", "123456");
        screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PersonalSetting.class));
    }

    /**
     * Returns the text shown before replacing it, so one call both checks the prefilled value and
     * types the new one.
     */
    private String field(int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        String shown = field.getText().toString();
        field.setText(text);
        return shown;
    }

    private void submit(String email, String name, String mobile) {
        field(R.id.email, email);
        field(R.id.name, name);
        field(R.id.mobile, mobile);
        screen.findViewById(R.id.personal_setting_submit).performClick();
    }

    @Test
    public void theFormStartsFromTheUserAndAGoodChangeIsSavedByTheBackend() throws Exception {
        assertEquals("demo@example.com", field(R.id.email, "demo2@example.com"));
        assertEquals("演示用户", field(R.id.name, "新名字"));
        assertEquals("13800000001", field(R.id.mobile, "13900000009"));
        screen.findViewById(R.id.personal_setting_submit).performClick();
        // The save completes asynchronously, and the screen finishing is the sign that it
        // succeeded; the toast and the name are checked only after that.
        assertTrue(Host.waitFor(() -> screen.isFinishing()));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("新名字", UserUtil.name);
        // Reads the stored profile back through MyActivityTest.userInfo with the current token.
        // The assertion therefore checks what the backend saved, not what the form displays.
        JSONObject saved = MyActivityTest.userInfo(UserUtil.token).getJSONObject("msg").getJSONObject("basic_info");
        assertEquals("demo2@example.com 新名字 13900000009",
                saved.getString("email") + " " + saved.getString("name") + " " + saved.getString("mobile"));
    }

    @Test
    public void aBadEmailAOneLetterNameOrAShortMobileIsRefused() {
        // Each submit makes one field bad and keeps the other two valid, so each toast is tied to
        // one rule: an email without a domain suffix, a one-character name, and a ten-digit mobile
        // where the valid one has eleven.
        submit("demo@example", "演示用户", "13800000001");
        assertEquals("邮箱格式错误！", ShadowToast.getTextOfLatestToast());
        submit("demo@example.com", "演", "13800000001");
        assertEquals("姓名不能小于两位数！", ShadowToast.getTextOfLatestToast());
        submit("demo@example.com", "演示用户", "1380000000");
        assertEquals("手机号长度错误！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aServerErrorOnSaveKeepsTheForm() {
        // The backend answers updatePersonalInfo with HTTP 500. After waiting, the form is still
        // open and UserUtil keeps the old name.
        backend.failCall("updatePersonalInfo", 500);
        submit("demo2@example.com", "新名字", "13900000009");
        SingerInfoActivityTest.waitAWhile();
        assertFalse(screen.isFinishing());
        assertEquals("演示用户", UserUtil.name);
    }
}
