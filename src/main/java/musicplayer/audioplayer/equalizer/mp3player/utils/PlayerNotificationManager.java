/*
 * A static publish/subscribe hub for player and playlist events. Observers register for each event
 * id separately. post queues a runnable on the main looper, so observers always run on the main
 * thread after the posting call has returned, in the order they registered.
 */
package musicplayer.audioplayer.equalizer.mp3player.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event hub: observers register per event id, and a posted event reaches each of them on
 * the main thread with its data.
 */
public class PlayerNotificationManager {

    /**
     * These are the event ids. In the posts shown, start, pause, error, completion, deleteSong and
     * removeSongFromPlaylist carry the song, and toggleFavorite carries (song, flag). updateTime
     * carries (song, position, duration). info carries (queue, song, playing) or nothing, and
     * playlistEmpty carries nothing.
     */
    public static final int start = 1;
    public static final int pause = 2;
    public static final int error = 3;
    public static final int completion = 4;
    public static final int toggleFavorite = 5;
    public static final int deleteSong = 6;
    public static final int updateTime = 7;
    public static final int removeSongFromPlaylist = 8;
    public static final int addSongsToPlaylist = 9;
    public static final int playlistEmpty = 10;
    public static final int info = 11;

    public interface Observer {
        void onEvent(int event, Object... data);
    }

    /**
     * Keyed by event id. A list stays in place after its last observer leaves.
     */
    private static final SparseArray<List<Observer>> observers = new SparseArray<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void addObserver(Observer observer, int event) {
        List<Observer> list = observers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(event, list);
        }
        // The same observer added twice for one event is kept only once, so a single
        // removeObserver undoes it.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public static void removeObserver(Observer observer, int event) {
        List<Observer> list = observers.get(event);
        if (list != null) {
            list.remove(observer);
        }
    }

    /**
     * The data array is held until the runnable runs, and the objects in it are not copied. An
     * event with no observers at that moment is dropped.
     */
    public static void post(final int event, final Object... data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Observer> list = observers.get(event);
                if (list == null) {
                    return;
                }
                // A copy, so that an observer may unregister while the event is handed out
                for (Observer observer : new ArrayList<>(list)) {
                    observer.onEvent(event, data);
                }
            }
        });
    }
}
