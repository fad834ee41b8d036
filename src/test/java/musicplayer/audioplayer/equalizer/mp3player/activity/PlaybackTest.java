/*
 * Drives playback from the playlist screen through PlayerService and checks that the list rows,
 * the now-playing bar and the play/pause button follow it. Each test stores three existing songs
 * that Robolectric's media player treats as 3000 ms long, opens the screen, and captures the
 * shadow of each new MediaPlayer in player. Tapping a row or calling PlayerService.play() only
 * queues a service start, so runService must follow to create the service once and deliver each
 * start intent. Time moves only when play() advances the main looper's clock.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.audioplayer.equalizer.mp3player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import musicplayer.audioplayer.equalizer.mp3player.Fixtures;
import musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.mp3player.widget.SongAdapter;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private SongDetail one;
    private SongDetail two;
    private SongDetail three;
    private Playlist playlist;
    private PlaylistActivity activity;
    private ServiceController<PlayerService> service;
    private ShadowMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        one = Fixtures.song("One", "Ann", true);
        two = Fixtures.song("Two", "Bob", true);
        three = Fixtures.song("Three", "Cid", true);
        for (SongDetail song : List.of(one, two, three)) {
            // MediaInfo(3000, 0) gives each path a 3000 ms duration and no preparation delay; each
            // path needs registered info for the shadow player to play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // Each newly created MediaPlayer replaces player, so the field always refers to the latest
        // one the service made.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        playlist = Fixtures.store("Road trip", one, two, three);
        activity = PlaylistActivityTest.open(playlist);
    }

    /** Plays the host's part: runs the start request that PlayerService.play() sent. */
    private void runService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created only for the first request; later intents go to the same
        // instance, as they would reach a running service.
        if (service == null) {
            service = Robolectric.buildService(PlayerService.class, intent).create();
        }
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand; idling afterwards
        // lets the events the service posts reach the screen.
        service.withIntent(intent).startCommand(0, 1);
        Fixtures.idle();
    }

    private void tap(int position) {
        // The row must be laid out, since findViewHolderForAdapterPosition returns null for a
        // position with no bound view holder.
        activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        runService();
    }

    private SongAdapter adapter() {
        return (SongAdapter) activity.recyclerView.getAdapter();
    }

    private View bar() {
        return activity.findViewById(R.id.now_playing);
    }

    private String playPauseText() {
        return ((Button) activity.findViewById(R.id.btn_play_pause)).getText().toString();
    }

    private void play(long millis) {
        // Advances the main looper's clock by millis and runs everything that falls due, which is
        // how playback progress, song completion and scheduled errors happen in these tests.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void tappedSongPlays_rowAndBarFollow_buttonPausesAndPlays() {
        tap(1);
        assertEquals(DataSource.toDataSource(two.getPath()), player.getDataSource());
        assertEquals(two, adapter().getPlayingSong());
        assertEquals("Playing", PlaylistActivityTest.rowText(activity, 1, R.id.tv_state));
        assertNull(PlaylistActivityTest.rowText(activity, 0, R.id.tv_state));
        assertEquals(View.VISIBLE, bar().getVisibility());
        assertEquals("Two", ((TextView) activity.findViewById(R.id.tv_now_playing)).getText().toString());
        assertEquals("Pause", playPauseText());

        play(1000);
        ProgressBar progress = activity.findViewById(R.id.pb_now_playing);
        // After 1000 ms of a 3000 ms song, the bar's maximum is the duration and progress lies in
        // the range [1000, 2000), which leaves room for update steps.
        assertEquals(3000, progress.getMax());
        assertTrue(progress.getProgress() >= 1000 && progress.getProgress() < 2000);

        // Pausing is expected to take effect after idling alone, while resuming below sends a
        // service start and needs runService.
        activity.findViewById(R.id.btn_play_pause).performClick();
        Fixtures.idle();
        assertEquals("Paused", PlaylistActivityTest.rowText(activity, 1, R.id.tv_state));
        assertEquals("Play", playPauseText());

        activity.findViewById(R.id.btn_play_pause).performClick();
        runService();
        assertEquals("Playing", PlaylistActivityTest.rowText(activity, 1, R.id.tv_state));
        assertEquals("Pause", playPauseText());
        // Goes on where it paused
        assertTrue(player.getCurrentPositionRaw() >= 1000);
    }

    @Test
    public void songEndPlaysNext_lastEndCompletes() {
        tap(1);
        // 3000 ms is the whole length of Two, so its completion moves on to Three. Another 3000 ms
        // ends Three, the last song, after which nothing is marked playing and the bar is hidden.
        play(3000);
        assertEquals(DataSource.toDataSource(three.getPath()), player.getDataSource());
        assertEquals(three, adapter().getPlayingSong());
        play(3000);
        assertNull(adapter().getPlayingSong());
        assertEquals(View.GONE, bar().getVisibility());
    }

    @Test
    public void playerErrorClearsTheMark() {
        // Schedules MEDIA_ERROR_UNKNOWN 500 ms into One, so advancing 600 ms passes the error
        // point.
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(one.getPath())).scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        tap(0);
        play(600);
        assertNull(adapter().getPlayingSong());
        assertEquals(View.GONE, bar().getVisibility());
    }

    @Test
    public void missingSongIsSkipped_noneLeftEmptiesThePlaylist() {
        // With Two's file gone, tapping Two moves on to Three instead of failing.
        new File(two.getPath()).delete();
        tap(1);
        assertEquals(DataSource.toDataSource(three.getPath()), player.getDataSource());
        assertEquals(three, adapter().getPlayingSong());

        new File(one.getPath()).delete();
        new File(three.getPath()).delete();
        // With every file gone, play() finds nothing playable: the mark and the bar clear, and
        // both the on-screen list and the stored playlist end up empty.
        PlayerService.play();
        runService();
        assertNull(adapter().getPlayingSong());
        assertEquals(View.GONE, bar().getVisibility());
        assertEquals(List.of(), adapter().getSongs());
        assertEquals(List.of(), Fixtures.stored("Road trip").getSongDetails());
    }

    @Test
    public void reopenedScreenMarksPlayingSong_nothingQueuedChangesNothing() {
        // Opening the screen before any tap shows that with nothing queued, nothing is marked and
        // the bar stays hidden.
        PlaylistActivity idle = PlaylistActivityTest.open(playlist);
        assertNull(((SongAdapter) idle.recyclerView.getAdapter()).getPlayingSong());
        assertEquals(View.GONE, idle.findViewById(R.id.now_playing).getVisibility());

        tap(2);
        // A screen opened after playback started marks Three as playing without any tap on it.
        PlaylistActivity reopened = PlaylistActivityTest.open(Fixtures.stored("Road trip"));
        assertEquals(three, ((SongAdapter) reopened.recyclerView.getAdapter()).getPlayingSong());
        assertEquals("Playing", PlaylistActivityTest.rowText(reopened, 2, R.id.tv_state));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.now_playing).getVisibility());
    }

    @Test
    public void postedEventsKeepTheScreenInStep() throws Exception {
        SongDetail four = Fixtures.song("Four", "Dee", true);
        // The event for another playlist id leaves this screen alone, so Four is added once, by
        // the next post. One is then removed and Two deleted, which leaves Three and Four.
        PlayerNotificationManager.post(PlayerNotificationManager.addSongsToPlaylist,
                new Playlist(playlist.getId() + 1, "Other", false, List.of()), List.of(four));
        PlayerNotificationManager.post(PlayerNotificationManager.addSongsToPlaylist, playlist, List.of(four));
        PlayerNotificationManager.post(PlayerNotificationManager.removeSongFromPlaylist, one);
        PlayerNotificationManager.post(PlayerNotificationManager.deleteSong, two);
        // Favorites changes show only on the Favorites screen
        PlayerNotificationManager.post(PlayerNotificationManager.toggleFavorite, three, false);
        Fixtures.idle();
        assertEquals(List.of(three, four), adapter().getSongs());

        PlaylistActivity favorites = PlaylistActivityTest.open(Fixtures.stored("Favorites"));
        // Favoriting Four twice keeps a single entry, and the list follows the order of
        // favoriting. Removing Four and adding it again moves it to the end.
        PlayerNotificationManager.post(PlayerNotificationManager.toggleFavorite, four, true);
        PlayerNotificationManager.post(PlayerNotificationManager.toggleFavorite, four, true);
        PlayerNotificationManager.post(PlayerNotificationManager.toggleFavorite, one, true);
        Fixtures.idle();
        assertEquals(List.of("Four", "One"), PlaylistActivityTest.titles(favorites));
        assertEquals(List.of(four, one), Fixtures.stored("Favorites").getSongDetails());
        PlayerNotificationManager.post(PlayerNotificationManager.toggleFavorite, four, false);
        Fixtures.idle();
        assertEquals(List.of("One"), PlaylistActivityTest.titles(favorites));
        PlayerNotificationManager.post(PlayerNotificationManager.toggleFavorite, four, true);
        Fixtures.idle();
        assertEquals(List.of("One", "Four"), PlaylistActivityTest.titles(favorites));
    }
}
