/*
 * A helper that sets the app's theme drawable as the background of a screen's root layout,
 * replacing any background it had.
 */
package musicplayer.audioplayer.equalizer.mp3player.utils;

import android.widget.RelativeLayout;

import com.audioplayer.equalizer.mp3player.R;

public class ThemeUtils {
    // Gives a screen's root the app's theme background.
    public static void showTheme(RelativeLayout root) {
        root.setBackgroundResource(R.drawable.bg_theme);
    }
}
