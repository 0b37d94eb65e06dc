package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import using.com.using.R;
import using.com.using.activity.Login;
import using.com.using.activity.MyActivity;
import using.com.using.util.ACache;
import using.com.using.util.ApiUtil;
import using.com.using.util.LoginTools;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;
import using.com.using.util.UtilModel;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's Android host on this machine. Robolectric plays the device; this class does the host's part and no
 * more: it starts the backend stand-in and points the app's backend setting at it, tells MediaPlayer the length
 * of each sound file as a device would by decoding the file's WAV header, launches activities the way Android
 * does (the launcher's intent, then each intent an activity starts), runs the main looper while the backend
 * answers, and reads the screen back (visible texts, a PNG screenshot).
 */
public final class Host {

    private static BackendServer backend;

    private Host() {
    }

    /** Starts the backend stand-in afresh from its seed data and points the app at it. */
    public static BackendServer backend() {
        if (backend != null) {
            backend.stop();
        }
        backend = BackendServer.start();
        backend.trustSelf();
        ApiUtil.baseUrl = backend.url();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(wavDurationMs((String) ReflectionHelpers.getField(dataSource, "dataSource")), 0);
            }
        });
        return backend;
    }

    /** Length in ms of a PCM WAV file or URL, read from its header. */
    static int wavDurationMs(String source) {
        // A device's MediaPlayer finds the length by parsing the stream, but here only a canonical
        // 44-byte PCM header is read: the byte rate at offset 28 and the data size at offset 40,
        // read as unsigned. For example, 1,411,200 data bytes at 176,400 bytes per second give
        // 8000 ms.
        try (InputStream in = source.startsWith("http") ? new URL(source).openStream() : new FileInputStream(source)) {
            byte[] header = new byte[44];
            new DataInputStream(in).readFully(header);
            ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int byteRate = b.getInt(28);
            long dataSize = b.getInt(40) & 0xffffffffL;
            return (int) (dataSize * 1000 / byteRate);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot decode " + source, e);
        }
    }

    /**
     * Clears what the app keeps in static fields between runs, as a fresh app process would have it: the user,
     * the player and its state, the cache and the screens' shared flags.
     */
    public static void reset() {
        for (java.lang.reflect.Field field : UserUtil.class.getFields()) {
            // A new process would start each field at its declared value, but here every public
            // static field of UserUtil is set to 0 if it is an int and to null otherwise.
            ReflectionHelpers.setStaticField(field, field.getType() == int.class ? (Object) 0 : null);
        }
        if (UtilModel.player != null && UtilModel.player.mediaPlayer != null) {
            UtilModel.player.mediaPlayer.release();
        }
        UtilModel.player = null;
        UtilModel.playState = 0;
        UtilModel.currentMusic = null;
        UtilModel.musicLayout = null;
        UtilModel.keyOffset = "0";
        UtilModel.musicDuration = UtilModel.currentProgress = UtilModel.positionMs = UtilModel.durationMs = 0;
        UtilModel.keyPanelSongId = -1;
        Util.loadingView = null;
        Util.playBarLayout = null;
        ReflectionHelpers.setStaticField(ACache.class, "instance", null);
        LoginTools.loginBen = new LoginTools.LoginBen();
        MyActivity.isVip = MyActivity.vipAvailable = false;
    }

    /**
     * Ends the threads on which the app shows some dialogs (each loops for ever), dismissing their dialogs, so
     * that nothing of one run goes on into the next.
     */
    public static void endDialogThreads() throws InterruptedException {
        for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
            Looper looper = ((Handler) ReflectionHelpers.getField(dialog, "mHandler")).getLooper();
            if (looper != getMainLooper()) {
                new Handler(looper).post(dialog::dismiss);
                looper.quitSafely();
                looper.getThread().join(5000);
            }
        }
    }

    /** Signs in through the app's own log-in screen and returns once it has closed. */
    public static void signIn(String email, String password) {
        final Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), Login.class));
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.passworld)).setText(password);
        login.findViewById(R.id.login).performClick();
        if (!waitFor(() -> login.isFinishing())) {
            throw new IllegalStateException("sign-in failed for " + email);
        }
    }

    /** Launches the app as the launcher does and returns its first screen. */
    public static Activity launchApp() {
        Context context = RuntimeEnvironment.getApplication();
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            // Unlike Android, no intent resolution, launch mode or back stack applies: the class
            // is loaded from the intent's component name and taken straight through create, start
            // and resume, with one pass of the main looper afterwards.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the activity that the app started last, as Android would; null when none was started. */
    public static Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : launch(next);
    }

    /** Runs the main looper's due tasks. */
    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the device's clock run on by ms milliseconds, running what falls due. */
    public static void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until the condition holds, while the backend answers on other threads; false on
     * time-out. The device's clock keeps pace with the time waited, so other loopers' delayed work falls due.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            idleFor(20);
        }
        return false;
    }

    /** Drags a finger down the pull-to-refresh layout and lets go, as a user refreshes. */
    public static void pullDown(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 900; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, 900, 0));
        // The spinner's animation, which reports the pull when it ends, runs as the device draws frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(refresh.getWidth(), refresh.getHeight(), Bitmap.Config.ARGB_8888));
        // No frame loop runs here, so mDrawingTime is set to the current uptime before each of
        // five draws, with 100 ms of clock between them.
        for (int i = 0; i < 5; i++) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(refresh, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            refresh.draw(canvas);
            idleFor(100);
        }
    }

    /** The texts of the shown TextViews under root, one a line, in layout order. */
    public static String visibleTexts(View root) {
        StringBuilder out = new StringBuilder();
        collectTexts(root, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
