/*
 * Wraps one MediaPlayer that plays one source at a time and copies its position and length into
 * UtilModel and a SeekBar. play resets the player and prepares the new source asynchronously. The
 * prepared listener then starts playback and begins a once-a-second tick on the main thread. The
 * tick stops reposting once the player is not playing, and togglePlayPause restarts it on resume.
 * The prepared flag makes pause and resume do nothing until the source is ready.
 */
package using.com.using.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * The app's one MediaPlayer. While a song plays it brings UtilModel's position and length up to
 * date once a second.
 */
public class Player {

    public MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    /** True once the current source is prepared, so it can be started and paused. */
    private boolean prepared;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper. Milliseconds are stored as read and seconds come from integer
     * division, so 65432 ms becomes 65 s.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            UtilModel.positionMs = mediaPlayer.getCurrentPosition();
            UtilModel.durationMs = mediaPlayer.getDuration();
            UtilModel.currentProgress = UtilModel.positionMs / 1000;
            UtilModel.musicDuration = UtilModel.durationMs / 1000;
            seekBar.setMax(UtilModel.musicDuration);
            seekBar.setProgress(UtilModel.currentProgress);
            // A pause or completion ends the chain here; apart from removeCallbacks, nothing else
            // stops it.
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public Player(SeekBar seekBar) {
        this.seekBar = seekBar;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                // Removing first keeps a single tick chain even if one is already posted.
                handler.removeCallbacks(tick);
                handler.post(tick);
            }
        });
        // Also called after an error, since no error listener is set.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                UtilModel.playState = 1;
                Util.refreshPlayBar();
            }
        });
    }

    /** Plays a local file or a URL from its start; it starts once it is prepared. */
    public void play(String path) {
        // Stopping the tick before reset keeps it from reading a player that no longer holds a
        // source.
        handler.removeCallbacks(tick);
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On failure prepareAsync is never reached, so prepared stays false and
            // togglePlayPause ignores taps.
            e.printStackTrace();
        }
    }

    /** Pauses or resumes the current song and shows the matching image on icon. */
    public void togglePlayPause(ImageView icon) {
        // MediaPlayer allows start and pause only after preparation, so taps during loading are
        // dropped.
        if (!prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            UtilModel.playState = 1;
        } else {
            mediaPlayer.start();
            UtilModel.playState = 0;
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
        Util.updatePlayIcon(icon);
    }

    /** The position of the current song as "mm:ss". */
    public String getCurrentTimeText() {
        // Uses the seconds the tick last stored, not the player itself, so 125 reads "02:05".
        return String.format("%02d:%02d", UtilModel.currentProgress / 60, UtilModel.currentProgress % 60);
    }
}
