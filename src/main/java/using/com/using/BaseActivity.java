/*
 * A base screen that lays a shared play bar over the bottom of each subclass's content. It keeps
 * app-wide playback state in UtilModel and Util current. onCreate finds the content frame,
 * inflates the bar and starts a one-second timer. onPostCreate attaches the bar after the subclass
 * has set its content. onResume points the shared progress references at this screen's bar. The
 * timer thread posts to a Handler, which updates the progress on the main thread. Screen switches
 * run without animation in both directions, and closing a screen hides the keyboard. The Braintree
 * listener callbacks are empty hooks for subclasses.
 */
package using.com.using;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.gyf.barlibrary.ImmersionBar;

import java.util.Timer;
import java.util.TimerTask;

import using.com.using.activity.MusicPager;
import using.com.using.util.Player;
import using.com.using.util.Settings;
import using.com.using.util.Util;
import using.com.using.util.UtilModel;

public class BaseActivity extends AppCompatActivity implements BraintreeCancelListener, BraintreeErrorListener,
        PaymentMethodNonceCreatedListener {
    protected String authorization;
    protected String customerId;
    protected BraintreeFragment braintreeFragment;
    protected Context context;
    protected ImmersionBar immersionBar;
    private Unbinder unbinder;
    private FrameLayout contentLayout;
    private InputMethodManager inputMethodManager;
    private View playBarView;
    /**
     * Created and scheduled in onCreate and cancelled in onDestroy, so each open screen has its
     * own ticking timer.
     */
    private Timer timer;
    /**
     * The Handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views that the timer thread cannot.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Pushes progress only while playState is 0. The durationMs check guards the division,
            // and a zero position never updates the bar.
            if (UtilModel.playState == 0 && UtilModel.positionMs != 0 && UtilModel.durationMs != 0) {
                // Example: a position of 45000 and a duration of 180000 give 0.25 * 100 = 25.0,
                // which becomes the string "25.0".
                String progress = String.valueOf((float) UtilModel.positionMs / UtilModel.durationMs * 100);
                // The text after the decimal point is cut off rather than rounded, so 99.9 gives
                // 99.
                progress = (progress.indexOf(".") > 0 ? progress.substring(0, progress.indexOf(".")) : progress);
                Util.updateProgress(Integer.parseInt(progress));
            }
        }
    };
    /**
     * Runs on the timer thread. It only posts an empty message, and the Handler does the actual
     * work.
     */
    private TimerTask updateTask = new TimerTask() {
        @Override
        public void run() {
            updateHandler.sendEmptyMessage(0);
        }
    };

    /**
     * The view passed to the play button's listener is the control_play view itself, so
     * findViewById on it returns that same view. MusicPager opens only when a track is current;
     * otherwise a short toast is shown.
     */
    private void setupPlayBar() {
        playBarView.findViewById(R.id.musicpager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilModel.currentMusic != null) {
                    Intent intent = new Intent(context, MusicPager.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(BaseActivity.this, "当前没有播放歌曲", Toast.LENGTH_SHORT).show();
                }
            }
        });
        playBarView.findViewById(R.id.control_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilModel.player.togglePlayPause((ImageView) v.findViewById(R.id.control_play));
            }
        });
    }

    @Override
    public void onCancel(int requestCode) {
    }

    /**
     * Calls AppCompatActivity's onBackPressed directly, which skips any subclass override such as
     * MainActivity2's scroll-view handling. It then finishes the given activity.
     */
    public void bindBackClick(final Activity activity, LinearLayout backButton) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.super.onBackPressed();
                activity.finish();
            }
        });
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
    }

    @Override
    public void onError(Exception error) {
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition会在启动或退出一个Activity时生效。
        overridePendingTransition(0, 0);
        hideKeyboard();
    }

    /**
     * Does nothing when no view has focus.
     */
    public void hideKeyboard() {
        View focusedView = getCurrentFocus();

        // Fetched lazily on first use and cleared in onDestroy.
        if (this.inputMethodManager == null) {
            this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if ((focusedView != null) && (this.inputMethodManager != null)) {
            this.inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        context = this;
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) rootView.getChildAt(0);
        // The play bar is later added to this frame, so it sits over whatever content the subclass
        // sets. The casts assume the decor view has this nesting.
        contentLayout = (FrameLayout) contentView.getChildAt(1);

        // Inflated without a parent; its layout params are supplied when it is added in
        // onPostCreate.
        playBarView = LayoutInflater.from(getBaseContext()).inflate(R.layout.include_play_bar, null);

        // One Player is shared across the process through UtilModel. A new one starts with
        // playState 1, so the progress Handler stays idle until something sets playState to 0.
        if (UtilModel.player == null) {
            UtilModel.player = new Player(new SeekBar(this));
            UtilModel.playState = 1;
        }

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        // Stores the display width in displayWidth and the height in displayHeight on every
        // create.
        UtilModel.displayWidth = wm.getDefaultDisplay().getWidth();
        UtilModel.displayHeight = wm.getDefaultDisplay().getHeight();

        if (timer == null) {
            timer = new Timer();
            // The first tick comes immediately, then one every 1000 ms.
            timer.schedule(updateTask, 0, 1000);
        }

        Util.updatePlayIcon((ImageView) playBarView.findViewById(R.id.control_play));
        setupPlayBar();

        if (savedInstanceState != null) {
            // Values restored from saved state. Afterwards authorization is replaced by the app
            // key from Settings.
            authorization = savedInstanceState.getString("using.com.using.EXTRA_AUTHORIZATION");
            customerId = savedInstanceState.getString("using.com.using.EXTRA_CUSTOMER_ID");
            authorization = Settings.getAppKey(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Stops future ticks. A message that was already posted to updateHandler can still be
        // handled.
        timer.cancel();
        inputMethodManager = null;
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        FrameLayout.LayoutParams layoutParamsBottom = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsBottom.gravity = Gravity.BOTTOM;
        // The fixed height of 160 pixels overrides WRAP_CONTENT.
        layoutParamsBottom.height = 160;

        // onPostCreate runs after the subclass's onCreate, so the bar is added after
        // setContentView and draws above that content.
        contentLayout.addView(playBarView, layoutParamsBottom);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The bar is part of this window, so the activity-wide lookup finds its play button. It is
        // refreshed because another screen may have changed playback.
        Util.updatePlayIcon((ImageView) findViewById(R.id.control_play));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These statics are repointed on every resume, so the Util calls always act on the bar of
        // the screen that resumed last.
        UtilModel.progressBar = (ProgressBar) playBarView.findViewById(R.id.index_simulation_seekbar);
        Util.playBarLayout = (LinearLayout) playBarView.findViewById(R.id.footer);

        Util.refreshPlayBar();
    }

    @Override
    public void startActivity(Intent intent) {
        // setFlags replaces any flags the caller already set on the intent; it does not add to
        // them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        super.startActivity(intent);
    }
}
