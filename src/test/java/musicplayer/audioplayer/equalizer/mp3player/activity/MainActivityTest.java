/*
 * Checks the main screen's playlist list and the view-binding lifecycle of the playlist screen.
 * The first test stores one playlist, expects it after the built-in Favorites entry, then taps it
 * and reads the playlist back out of the started intent's extra. The second test binds a
 * PlaylistActivity again with ButterKnife and checks that unbinding nulls the bound fields and
 * refuses a second call.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.audioplayer.equalizer.mp3player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import musicplayer.audioplayer.equalizer.mp3player.Fixtures;
import musicplayer.audioplayer.equalizer.mp3player.model.Playlist;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    @Test
    public void listsStoredPlaylists_tapOpensThatPlaylist() throws Exception {
        Fixtures.store("Road trip", Fixtures.song("One", "Ann", true));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView list = main.findViewById(R.id.list_playlists);
        // Favorites is listed even though only one playlist was stored here, so the count is 2,
        // with Favorites at position 0.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Favorites", list.getAdapter().getItem(0));
        assertEquals("Road trip", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), intent.getComponent().getClassName());
        // The playlist travels as a parcelable under extra_playlist with its songs included, as
        // the title check on its first song shows.
        Playlist playlist = intent.getParcelableExtra("extra_playlist");
        assertEquals("Road trip", playlist.getName());
        assertEquals("One", playlist.getSongDetails().get(0).getTitle());
    }

    @Test
    public void bindingFillsViews_unbindClears_secondUnbindThrows() {
        Playlist playlist = Fixtures.store("Road trip");
        PlaylistActivity activity = Fixtures.open(playlist).setup().get();
        assertNotNull(activity.mToolbar);

        // The activity already bound its views during setup. This bind returns a separate Unbinder
        // whose unbind clears the same fields, mToolbar included.
        Unbinder unbinder = ButterKnife.bind(activity);
        assertEquals(R.id.recycler_view, activity.recyclerView.getId());
        assertEquals(R.id.tv_empty, activity.tvEmpty.getId());
        unbinder.unbind();
        assertNull(activity.recyclerView);
        assertNull(activity.tvEmpty);
        assertNull(activity.mToolbar);
        IllegalStateException e = assertThrows(IllegalStateException.class, unbinder::unbind);
        assertEquals("Bindings already cleared.", e.getMessage());
    }
}
