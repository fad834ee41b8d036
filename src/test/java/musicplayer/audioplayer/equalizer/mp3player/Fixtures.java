/*
 * Shared helpers that put the app's static state back to a known start and build test data on the
 * Robolectric application. reset() clears statics through reflection and must run before each
 * test, because a fresh application per test does not clear them. song, store and stored work on
 * the real database reached through SQLHelper.getInstance(), and open builds the playlist screen
 * from the exact intent the app itself would send.
 */
package musicplayer.audioplayer.equalizer.mp3player;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;

import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import musicplayer.audioplayer.equalizer.mp3player.activity.PlaylistActivity;
import musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;

/**
 * Test data, and a clean start: the app keeps its state in statics, which outlive one test's
 * application.
 */
public class Fixtures {

    public static void reset() throws Exception {
        // Clearing these statics means each test starts with no database helper, no current or
        // prepared song and no player left over from the test before.
        setStatic(SQLHelper.class, "instance", null);
        setStatic(PlayerService.class, "currentSong", null);
        setStatic(PlayerService.class, "preparedSong", null);
        setStatic(PlayerService.class, "mediaPlayer", null);
        PlayerService.setQueue(Arrays.asList());
        ((SparseArray<?>) getStatic(PlayerNotificationManager.class, "observers")).clear();
        // The interstitial stays unfilled unless a test turns filling on itself.
        InterstitialAd.setFillForTest(false);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets private statics be read and written; a misspelt name throws
        // NoSuchFieldException and fails the calling test.
        field.setAccessible(true);
        return field;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A song whose file exists (made in the app's files folder) or not. */
    public static SongDetail song(String title, String artist, boolean exists) throws Exception {
        // Files are named by title alone, so two songs with the same title share one file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), title + ".mp3");
        if (exists) {
            // When exists is false the file is not created; createNewFile leaves an existing file
            // as it is.
            file.createNewFile();
        }
        return new SongDetail(title, artist, file.getPath());
    }

    /** Stores a new playlist with these songs and returns it as read back. */
    public static Playlist store(String name, SongDetail... songs) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // The row is inserted first to get its generated id, and updatePlaylist then writes the
        // songs under that id.
        long id = SQLHelper.getInstance().getWritableDatabase().insert("playlists", null, values);
        SQLHelper.getInstance().updatePlaylist(new Playlist(id, name, false, Arrays.asList(songs)));
        // Returns the copy read back from the database, not the Playlist built above.
        return stored(name);
    }

    /** Opens the playlist screen with the intent that PlaylistActivity.start() sends. */
    public static ActivityController<PlaylistActivity> open(Playlist playlist) {
        // The one-slot array lets the anonymous wrapper hand the intent out; if start() sends
        // nothing, a null intent is passed to buildActivity.
        Intent[] started = new Intent[1];
        // The wrapper only records the intent and starts nothing, so the caller decides when to
        // set up the returned controller.
        PlaylistActivity.start(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                started[0] = intent;
            }
        }, playlist);
        return Robolectric.buildActivity(PlaylistActivity.class, started[0]);
    }

    public static Playlist stored(String name) {
        // Returns the first playlist whose name matches exactly, or null when none does.
        for (Playlist playlist : SQLHelper.getInstance().getPlaylists()) {
            if (playlist.getName().equals(name)) {
                return playlist;
            }
        }
        return null;
    }
}
