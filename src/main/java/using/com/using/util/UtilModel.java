/*
 * Keeps playback and list state in static fields so every screen reads the same values. Player's
 * tick writes the position and length, both in milliseconds and in seconds. Util draws the play
 * bar from these fields, currentMusic and playState. The screen shown last replaces progressBar,
 * so Util checks that view's window before writing a percentage to it.
 */
package using.com.using.util;

import android.view.View;
import android.widget.ProgressBar;

import using.com.using.model.adapter.MusicOneLayout;
import using.com.using.model.auto.Music;

/**
 * Playback and list state shared by every screen.
 */
public class UtilModel {
    /** The one player of the app, created by the first BaseActivity. */
    public static Player player;
    /** 0 while playing, 1 while paused or stopped. */
    public static int playState;
    /** The song being played or previewed. */
    public static Music currentMusic;
    /** The key offset chosen last, "+1".."+4", "0" or "-1".."-4". */
    public static String keyOffset = "0";
    /** The progress view of the screen shown last: the play bar's (percent) or the player page's (seconds). */
    public static ProgressBar progressBar;
    /** Length of the current song in seconds. */
    public static int musicDuration;
    /** Position of the current song in seconds. */
    public static int currentProgress;
    /** Position of the current song in milliseconds. */
    public static int positionMs;
    /** Length of the current song in milliseconds. */
    public static int durationMs;
    /** Display width. */
    public static int displayWidth;
    /** Display height. */
    public static int displayHeight;
    /** Id of the song whose key panel is open in a list, -1 when none is. */
    public static int keyPanelSongId = -1;
    public static MusicOneLayout musicLayout;
    /** Height in pixels of a row's key panel. */
    public static int keyPanelHeight;
    public static View scrollView;
}
