/*
 * Checks the song options dialog on the playlist screen: which actions it shows for a given song
 * and screen, and what each chosen action does to the list, the database and the play queue.
 * options opens the dialog from a row, by long press or by the options button, and finds it by its
 * fragment tag. shown reads which of ACTIONS are visible, in ACTIONS order, and choose clicks one
 * and expects the dialog to go away. Each test starts from a reset, with two existing songs stored
 * in one playlist and that playlist's screen open.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.audioplayer.equalizer.mp3player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import musicplayer.audioplayer.equalizer.mp3player.Fixtures;
import musicplayer.audioplayer.equalizer.mp3player.fragment.SongOptionsFragment;
import musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import musicplayer.audioplayer.equalizer.mp3player.widget.SongAdapter;

@RunWith(RobolectricTestRunner.class)
public class SongOptionsTest {

    /**
     * shown() walks this fixed order, so expected lists must be written in the same order.
     */
    private static final int[] ACTIONS = {R.id.action_add_to_queue, R.id.action_remove_from_queue,
            R.id.action_add_to_favorites, R.id.action_remove_from_favorites, R.id.action_remove_from_playlist,
            R.id.action_delete};

    private SongDetail one;
    private SongDetail two;
    private Playlist playlist;
    private PlaylistActivity activity;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        one = Fixtures.song("One", "Ann", true);
        two = Fixtures.song("Two", "Bob", true);
        playlist = Fixtures.store("Road trip", one, two);
        activity = PlaylistActivityTest.open(playlist);
    }

    /** Opens the options of a row: by long press, or by its options button. */
    private SongOptionsFragment options(PlaylistActivity screen, int position, boolean longPress) {
        View row = screen.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        if (longPress) {
            row.performLongClick();
        } else {
            row.findViewById(R.id.btn_options).performClick();
        }
        Fixtures.idle();
        // The cast passes null on when no fragment with the song_options tag was added.
        return (SongOptionsFragment) screen.getSupportFragmentManager().findFragmentByTag("song_options");
    }

    private static List<Integer> shown(SongOptionsFragment fragment) {
        List<Integer> shown = new ArrayList<>();
        for (int action : ACTIONS) {
            // Every action in ACTIONS must exist in the dialog's layout, or findViewById returns
            // null here.
            if (fragment.getView().findViewById(action).getVisibility() == View.VISIBLE) {
                shown.add(action);
            }
        }
        return shown;
    }

    private static void choose(SongOptionsFragment fragment, int action) {
        fragment.getView().findViewById(action).performClick();
        Fixtures.idle();
        // Each action must dismiss the dialog; a fragment still added fails the test.
        assertFalse(fragment.isAdded());
    }

    private List<SongDetail> rows(PlaylistActivity screen) {
        return ((SongAdapter) screen.recyclerView.getAdapter()).getSongs();
    }

    @Test
    public void longPressShowsOptions_addToFavorites() {
        SongOptionsFragment fragment = options(activity, 0, true);
        assertTrue(fragment.getDialog().isShowing());
        choose(fragment, R.id.action_add_to_favorites);
        assertTrue(SQLHelper.getInstance().isFavoriteSong(one));
        assertEquals(List.of(one), Fixtures.stored("Favorites").getSongDetails());
    }

    @Test
    public void hiddenActionsFollowSongAndPlaylist() {
        // For a plain song on a normal playlist, four actions show: add to queue, add to
        // favorites, remove from playlist and delete.
        assertEquals(List.of(R.id.action_add_to_queue, R.id.action_add_to_favorites, R.id.action_remove_from_playlist,
                R.id.action_delete), shown(options(activity, 0, false)));

        // Once Two is a favorite and is playing, add to queue and delete drop out, and remove from
        // favorites replaces add to favorites.
        SQLHelper.getInstance().setFavorite(two, true);
        PlayerNotificationManager.post(PlayerNotificationManager.start, two);
        Fixtures.idle();
        assertEquals(List.of(R.id.action_remove_from_favorites, R.id.action_remove_from_playlist),
                shown(options(activity, 1, false)));

        // On the Favorites screen, remove from playlist is not offered for this song; removal goes
        // through remove from favorites instead.
        PlaylistActivity favorites = PlaylistActivityTest.open(Fixtures.stored("Favorites"));
        assertEquals(List.of(R.id.action_add_to_queue, R.id.action_remove_from_favorites, R.id.action_delete),
                shown(options(favorites, 0, false)));
    }

    @Test
    public void addToQueuePlaysAfterTheQueuedSongs() {
        for (SongDetail song : List.of(one, two)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        // With Two queued and current, queuing One must place it after Two, so playback starts
        // with Two and moves to One when Two's 100 ms run out.
        PlayerService.setQueue(List.of(two));
        PlayerService.setCurrentSong(two);
        choose(options(activity, 0, false), R.id.action_add_to_queue);
        PlayerService.play();
        // Builds a fresh service for the one start request that play() queued; idling then
        // delivers its events to the screen.
        Robolectric.buildService(PlayerService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        Fixtures.idle();
        assertEquals(two, ((SongAdapter) activity.recyclerView.getAdapter()).getPlayingSong());
        // Advancing 100 ms reaches the end of Two, which was registered with a 100 ms duration, so
        // One plays next.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(one, ((SongAdapter) activity.recyclerView.getAdapter()).getPlayingSong());
    }

    @Test
    public void removeFromFavoritesOnFavoritesScreenDropsTheRow() {
        SQLHelper.getInstance().setFavorite(one, true);
        SQLHelper.getInstance().setFavorite(two, true);
        PlaylistActivity favorites = PlaylistActivityTest.open(Fixtures.stored("Favorites"));
        // Position 0 on Favorites is One, because One was favorited first.
        choose(options(favorites, 0, false), R.id.action_remove_from_favorites);
        assertFalse(SQLHelper.getInstance().isFavoriteSong(one));
        assertEquals(List.of(two), rows(favorites));
        assertEquals(List.of(two), Fixtures.stored("Favorites").getSongDetails());
    }

    @Test
    public void removeFromPlaylistDropsRowAndStoredSong() {
        choose(options(activity, 0, false), R.id.action_remove_from_playlist);
        assertEquals(List.of(two), rows(activity));
        assertEquals(List.of(two), Fixtures.stored("Road trip").getSongDetails());
    }

    @Test
    public void deleteRemovesFileRowEveryPlaylistAndQueueEntry() {
        SQLHelper.getInstance().setFavorite(one, true);
        PlayerService.setQueue(List.of(one, two));
        choose(options(activity, 0, false), R.id.action_delete);
        // Delete removes the file from disk as well as the song from every playlist, Favorites
        // included.
        assertFalse(new File(one.getPath()).exists());
        assertEquals(List.of(two), rows(activity));
        assertEquals(List.of(two), Fixtures.stored("Road trip").getSongDetails());
        assertEquals(List.of(), Fixtures.stored("Favorites").getSongDetails());
        Object[][] info = new Object[1][];
        // The observer keeps the data of the latest info event. requestInfo posts one whose first
        // item must be the queue, which by now holds only Two.
        PlayerNotificationManager.addObserver((event, data) -> info[0] = data, PlayerNotificationManager.info);
        PlayerService.setCurrentSong(two);
        PlayerService.requestInfo();
        Fixtures.idle();
        assertEquals(List.of(two), info[0][0]);
    }
}
