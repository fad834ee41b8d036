/*
 * Checks how the playlist screen shows a stored playlist: its rows, the empty state, search, the
 * theme background, and songs whose files are missing. open, titles and rowText are shared with
 * PlaybackTest and SongOptionsTest. open builds the screen from the app's own intent and drains
 * the looper so that posted work is done. rowText reports null for a hidden text view, so a row's
 * absent state reads as null rather than as stale text.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.audioplayer.equalizer.mp3player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import musicplayer.audioplayer.equalizer.mp3player.Fixtures;
import musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import musicplayer.audioplayer.equalizer.mp3player.widget.SongAdapter;

@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    static PlaylistActivity open(Playlist playlist) {
        PlaylistActivity activity = Fixtures.open(playlist).setup().get();
        Fixtures.idle();
        return activity;
    }

    static List<String> titles(PlaylistActivity activity) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's current list, which reflects search filtering, not the stored
        // playlist.
        for (SongDetail song : ((SongAdapter) activity.recyclerView.getAdapter()).getSongs()) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    static String rowText(PlaylistActivity activity, int position, int viewId) {
        // Throws NullPointerException when the row at that position is not laid out, because no
        // view holder is bound for it.
        View row = activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        TextView view = row.findViewById(viewId);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void showsTitleAndSongs_missingSongLeavesListAndDatabase() throws Exception {
        Playlist playlist = Fixtures.store("Road trip", Fixtures.song("One", "Ann", true),
                Fixtures.song("Gone", "Bob", false), Fixtures.song("Two", "Cid", true));
        PlaylistActivity activity = open(playlist);

        assertEquals("Road trip", activity.mToolbar.getTitle());
        // Gone has no file, so only two of the three stored songs get rows.
        assertEquals(2, activity.recyclerView.getChildCount());
        assertEquals("One", rowText(activity, 0, R.id.tv_title));
        assertEquals("Ann", rowText(activity, 0, R.id.tv_artist));
        assertEquals("Two", rowText(activity, 1, R.id.tv_title));
        assertEquals(View.GONE, activity.tvEmpty.getVisibility());
        // Both the Playlist handed to open and the stored copy end up with just the two songs
        // whose files exist.
        assertEquals(playlist.getSongDetails(), Fixtures.stored("Road trip").getSongDetails());
        assertEquals(2, playlist.getSongDetails().size());

        // Songs that another screen adds stay when a later missing song is dropped
        Playlist sender = Fixtures.stored("Road trip");
        SongDetail three = Fixtures.song("Three", "Dee", true);
        // Three is added both in the database and by a posted event, as another screen would do,
        // before the screen drops a missing song.
        sender.getSongDetails().add(three);
        SQLHelper.getInstance().updatePlaylist(sender);
        PlayerNotificationManager.post(PlayerNotificationManager.addSongsToPlaylist, sender, List.of(three));
        // Deleting One's file and posting playlistEmpty makes the screen drop One; the stored list
        // keeps Two and Three, which are positions 1 and 2 of the sender's list.
        new File(sender.getSongDetails().get(0).getPath()).delete();
        PlayerNotificationManager.post(PlayerNotificationManager.playlistEmpty);
        Fixtures.idle();
        assertEquals(List.of("Two", "Three"), titles(activity));
        assertEquals(sender.getSongDetails().subList(1, 3), Fixtures.stored("Road trip").getSongDetails());
    }

    @Test
    public void intactPlaylistIsNotWrittenAgain() throws Exception {
        Playlist playlist = Fixtures.store("Road trip", Fixtures.song("One", "Ann", true), Fixtures.song("Two", "Bob", true));
        // Had the screen written its copy, the database would lose "Two"
        playlist.getSongDetails().remove(1);
        open(playlist);
        assertEquals(2, Fixtures.stored("Road trip").getSongDetails().size());
    }

    @Test
    public void emptyPlaylistShowsEmptyTextAndNoSearch() {
        PlaylistActivity activity = open(Fixtures.store("Empty"));
        assertEquals(View.VISIBLE, activity.tvEmpty.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        // Search is hidden when there is nothing to filter.
        assertFalse(activity.mToolbar.getMenu().findItem(R.id.action_search).isVisible());
    }

    @Test
    public void searchFiltersBySubmittedQuery_collapseRestores() throws Exception {
        PlaylistActivity activity = open(Fixtures.store("Mix", Fixtures.song("Blue moon", "Ann", true),
                Fixtures.song("Red", "The BLUES trio", true), Fixtures.song("Green", "Cid", true)));
        MenuItem search = activity.mToolbar.getMenu().findItem(R.id.action_search);
        assertTrue(search.isVisible());

        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        // Matching ignores case and covers both title and artist: blue finds Blue moon by its
        // title and Red by its artist The BLUES trio, but not Green.
        searchView.setQuery("blue", true);
        assertEquals(List.of("Blue moon", "Red"), titles(activity));
        searchView.setQuery("nothing", true);
        assertEquals(List.of(), titles(activity));
        // A search with no hits shows an empty list, but not the empty-playlist text.
        assertEquals(View.GONE, activity.tvEmpty.getVisibility());

        // Collapsing the search view restores the full list in stored order.
        search.collapseActionView();
        assertEquals(List.of("Blue moon", "Red", "Green"), titles(activity));
        assertEquals(View.GONE, activity.tvEmpty.getVisibility());
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
    }

    @Test
    public void resumeAppliesThemeBackground() {
        PlaylistActivity activity = open(Fixtures.store("Road trip"));
        View root = activity.findViewById(R.id.activity_playlist);
        // getCreatedFromResId shows that the root background was loaded from bg_theme by the time
        // setup has resumed the screen.
        assertEquals(R.drawable.bg_theme, shadowOf(root.getBackground()).getCreatedFromResId());
    }
}
