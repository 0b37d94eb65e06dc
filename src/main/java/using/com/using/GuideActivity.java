/*
 * A splash screen. It fades its layout in from 30% to full opacity over three seconds, then opens
 * MainActivity2 and closes itself.
 */
package using.com.using;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class GuideActivity extends AppCompatActivity {

    /**
     * 跳转到MainActivity2
     */
    private void navigateToMain() {
        startActivity(new Intent(GuideActivity.this, MainActivity2.class));
        // Finishing the splash keeps it out of the back stack, so Back from the main screen does
        // not return to it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //设置布局文件
        View view = View.inflate(this, R.layout.activity_splash, null);
        setContentView(view);
        //设置渐变动画
        AlphaAnimation fadeIn = new AlphaAnimation(0.3F, 1.0F);
        //播放时间
        fadeIn.setDuration(3000);
        view.startAnimation(fadeIn);
        //增加监听
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                navigateToMain();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }
}
