/*
 * Gathers helpers the screens share: signing backend requests, drawing the play bar from
 * UtilModel, fetching and starting a preview, and small list and unit conversions. generateSecCode
 * replaces both randomCode and secCode, so it must run before each signed call, as
 * requestPreviewFile does. refreshPlayBar draws into whichever bar was stored last in
 * playBarLayout. The preview path calls it last, once the player has been told to play.
 */
package using.com.using.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.R;
import using.com.using.model.AuditionBen;
import using.com.using.model.auto.Artists;
import using.com.using.view.Loading_view;

public class Util {

    /** The request signature: MD5 of randomCode and the app's secret, as lowercase hex. */
    public static String secCode;
    /** 16 random lowercase hex characters, new for every request. */
    public static String randomCode;
    /** The loading dialog of the preview under way; requestPreviewFile dismisses it. */
    public static Loading_view loadingView;
    /** The play bar of the screen resumed last. */
    public static LinearLayout playBarLayout;

    /** Makes a fresh randomCode and the secCode that signs it. */
    public static void generateSecCode() throws NoSuchAlgorithmException {
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        // BigInteger with signum 1 reads the bytes as unsigned, and %016x pads with zeros, so
        // bytes starting with 00 still give 16 characters.
        String code = String.format("%016x", new BigInteger(1, random));
        byte[] digest = MessageDigest.getInstance("MD5").digest((code + "using.com.using").getBytes(StandardCharsets.UTF_8));
        // Both fields are assigned only after the digest succeeds, so a failure leaves the
        // previous pair as it was.
        randomCode = code;
        // MD5 gives 16 bytes; %032x keeps all 32 hex digits, leading zeros included.
        secCode = String.format("%032x", new BigInteger(1, digest));
    }

    /** Sets up the shared state a screen starts from: no key panel open. */
    public static void init() {
        UtilModel.keyPanelSongId = -1;
    }

    /** True for null and for text that is empty or blank. */
    public static boolean isInvalidString(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Shows the current song, its play state and progress in the play bar. */
    public static void refreshPlayBar() {
        if (playBarLayout == null) {
            return;
        }
        // The root view is the whole window, so the title and play button are found even though
        // playBarLayout is only part of it.
        View bar = playBarLayout.getRootView();
        String title = "";
        if (UtilModel.currentMusic != null) {
            // Falls back to the accompaniment name when the song has no name.
            title = UtilModel.currentMusic.name != null ? UtilModel.currentMusic.name : UtilModel.currentMusic.getAccompanimentName();
            String singers = "";
            if (UtilModel.currentMusic.artists != null) {
                for (Artists artist : UtilModel.currentMusic.artists) {
                    // Each artist adds a trailing space that is trimmed below, so artists A and B
                    // give "Song - A B".
                    singers += artist.name + " ";
                }
            } else if (UtilModel.currentMusic.getSingerName() != null) {
                singers = UtilModel.currentMusic.getSingerName();
            }
            // With no singers the title stays the bare name, with no trailing dash.
            if (singers.trim().length() > 0) {
                title += " - " + singers.trim();
            }
        }
        ((TextView) bar.findViewById(R.id.play_bar_title)).setText(title);
        updatePlayIcon((ImageView) bar.findViewById(R.id.control_play));
        // Guarded because a zero length would make the float division non-finite; 30000 of 120000
        // ms gives 25.
        updateProgress(UtilModel.durationMs == 0 ? 0 : (int) ((float) UtilModel.positionMs / UtilModel.durationMs * 100));
    }

    /** The pause image while playing (playState 0), the play image otherwise. */
    public static void updatePlayIcon(ImageView icon) {
        icon.setImageResource(UtilModel.playState == 0 ? R.drawable.play_index_zanting2 : R.drawable.play_index_bofang2);
    }

    /** Shows percent (0-100) on the play bar's progress view. */
    public static void updateProgress(int percent) {
        // The player page's bar counts seconds and has a timer of its own, so a percentage only
        // goes to a bar in the same window as the play bar.
        if (UtilModel.progressBar == null || playBarLayout == null
                || UtilModel.progressBar.getRootView() != playBarLayout.getRootView()) {
            return;
        }
        // Setting the max on every call keeps the scale at percent, whatever an earlier screen
        // set.
        UtilModel.progressBar.setMax(100);
        UtilModel.progressBar.setProgress(percent);
    }

    /** Zeroes the progress before a new song starts. */
    public static void resetProgress() {
        UtilModel.currentProgress = 0;
        // durationMs is left as it is; the next tick overwrites both values from the new source.
        UtilModel.positionMs = 0;
        if (UtilModel.progressBar != null) {
            UtilModel.progressBar.setProgress(0);
        }
    }

    /**
     * Asks the backend for the preview of accompaniment id at key offset key and plays it. The
     * loading dialog is dismissed when the request ends, whatever the outcome.
     */
    public static void requestPreviewFile(int id, String key, final Context context, final Activity activity) {
        try {
            // A fresh code pair for each request. If MD5 is unavailable, the dialog is closed and
            // nothing is sent.
            generateSecCode();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            loadingView.dismiss();
            return;
        }
        ApiUtil.createAppService().getAudition(id, key, secCode, randomCode).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, final Response<JSONObject> response) {
                // Both callbacks switch to the UI thread before touching the dialog, the toasts or
                // the player.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // loadingView must be assigned before this call, since both outcomes
                        // dismiss it first.
                        loadingView.dismiss();
                        JSONObject body = response.body();
                        AuditionBen auditionBen = body == null ? null : new Gson().fromJson(body.toString(), AuditionBen.class);
                        if (auditionBen == null || auditionBen.url == null) {
                            // A response with no body, as for an HTTP error, shows the status
                            // message; otherwise the backend's "msg" field is shown.
                            ToastUtil.showShort(context, body == null ? response.message() : body.optString("msg"));
                            return;
                        }
                        // The reply's url is relative and is joined to baseUrl; playback itself
                        // starts later, when the player is prepared.
                        UtilModel.player.play(ApiUtil.baseUrl + auditionBen.url);
                        // playState is set to playing before preparation ends, so the bar shows
                        // the pause image at once.
                        UtilModel.playState = 0;
                        resetProgress();
                        refreshPlayBar();
                    }
                });
            }

            @Override
            public void onFailure(Call<JSONObject> call, final Throwable t) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.dismiss();
                        // String.valueOf turns a null message into the text "null" instead of
                        // failing.
                        ToastUtil.showShort(context, String.valueOf(t.getMessage()));
                    }
                });
            }
        });
    }

    /** Ends a list's wait for a request that failed, on the UI thread, and shows why as a toast. */
    public static void showFailure(final Activity activity, final SwipeRefreshLayout refresh, final Throwable t) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the pull-to-refresh spinner so the list can be pulled again.
                refresh.setRefreshing(false);
                ToastUtil.showShort(activity, String.valueOf(t.getMessage()));
            }
        });
    }

    /** Makes a ListView as tall as all its rows, so it does not scroll itself. */
    public static void setListViewHeightByChildren(ListView listView) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) asks each row for its natural size with no constraint.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three 100 px rows with 2 px dividers give 304 px.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
