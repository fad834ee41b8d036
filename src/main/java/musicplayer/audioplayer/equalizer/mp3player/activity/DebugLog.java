package musicplayer.audioplayer.equalizer.mp3player.activity;

/**
 * Callers still build their message argument before the call.
 */
public class DebugLog {
    // Logging is disabled; messages are discarded.
    public static void log(String s) {
    }
}
