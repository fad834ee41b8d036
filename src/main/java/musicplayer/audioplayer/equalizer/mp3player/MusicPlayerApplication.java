/*
 * Stores the application context in a static field when the process starts, so helpers without a
 * context of their own can reach it.
 */
package musicplayer.audioplayer.equalizer.mp3player;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the calls that take none (SQLHelper.getInstance(), the static
 * PlayerService calls).
 */
public class MusicPlayerApplication extends Application {

    /**
     * This is null until onCreate runs, and is then set once per process.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
