/*
 * Covers the help centre reached from the account screen. Each of its six rows starts HelpActivity
 * with its own article. One contact line opens a chat app only when that app's package is
 * installed, and the other offers a mail chooser. helpCentre launches the screen directly, without
 * signing in.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyBuyProcessActivityTest extends AppTestCase {

    private Activity helpCentre() {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyBuyProcessActivity.class));
    }

    @Test
    public void eachRowOfTheHelpCentreOpensItsArticleAndBackCloses() {
        Host.signIn("demo@example.com", "123456");
        Activity account = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyActivity.class));
        account.findViewById(R.id.ll_buy_process).performClick();
        Activity centre = Host.follow();
        assertEquals(MyBuyProcessActivity.class, centre.getClass());
        assertEquals("帮助中心", ((TextView) centre.findViewById(R.id.two_title)).getText().toString());

        int[] rows = {R.id.rl_aboutlisten, R.id.rl_aboutdiao, R.id.rl_aboutwhy, R.id.rl_aboutvip,
                R.id.rl_aboutsong, R.id.rl_aboutother};
        String[] titles = {"如何试听伴奏", "关于变调", "为什么要用U币购买", "关于VIP会员", "关于歌曲", "其他问题"};
        String[] snippets = {"播放按钮即可试听", "九个调", "U币余额", "升级VIP", "搜索伴奏", "忘记密码"};
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            Activity article = Host.follow();
            assertEquals(HelpActivity.class, article.getClass());
            // Rows pass the article id as the string extra "hid", starting at 3: row 0 sends "3"
            // and row 5 sends "8".
            assertEquals(String.valueOf(i + 3), article.getIntent().getStringExtra("hid"));
            assertEquals(titles[i], ((TextView) article.findViewById(R.id.tv_help_title)).getText().toString());
            String text = ((TextView) article.findViewById(R.id.tv_help_text)).getText().toString();
            // The body must hold its snippet and must not repeat the title as a line of its own;
            // the body text is the failure message.
            assertTrue(text, text.contains(snippets[i]) && !text.contains(titles[i] + "\n"));
            article.findViewById(R.id.back_button).performClick();
            // Each article's back button finishes it before the next row is tried.
            assertTrue(article.isFinishing());
        }
        centre.findViewById(R.id.back_button).performClick();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void qqContactOpensTheChatOnlyWhenQqIsInstalled() {
        Activity centre = helpCentre();
        centre.findViewById(R.id.tv_kefuqq).performClick();
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
        // Without the package, only a toast shows and nothing starts.
        assertNull(shadowOf(centre).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package with the shadow package manager is enough for the click to start
        // a view intent with the chat URI.
        shadowOf(centre.getPackageManager()).installPackage(qq);
        centre.findViewById(R.id.tv_kefuqq).performClick();
        Intent chat = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString(), chat.getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin="));
    }

    @Test
    public void emailContactOffersTheSupportAddressThroughTheChooser() {
        Activity centre = helpCentre();
        centre.findViewById(R.id.tv_kefuemail).performClick();
        Intent chooser = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // The chooser wraps an ACTION_SEND of type message/rfc822 with exactly one recipient.
        assertArrayEquals(new String[] {"service@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
