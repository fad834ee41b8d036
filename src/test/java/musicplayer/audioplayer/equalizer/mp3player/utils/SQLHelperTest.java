/*
 * Robolectric tests of the SQLHelper singleton. Playlists are written with Fixtures.store and
 * saved again with updatePlaylist after an in-memory change, favorites are toggled, and a song is
 * deleted. Each test reads the results back, and every call goes to the one
 * SQLHelper.getInstance(), so setUp calls Fixtures.reset() before each test.
 */
package musicplayer.audioplayer.equalizer.mp3player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import musicplayer.audioplayer.equalizer.mp3player.Fixtures;
import musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

@RunWith(RobolectricTestRunner.class)
public class SQLHelperTest {

    private final SongDetail a = new SongDetail("A", "Ann", "/m/a.mp3");
    private final SongDetail b = new SongDetail("B", "Bob", "/m/b.mp3");
    private final SongDetail c = new SongDetail("C", "Cid", "/m/c.mp3");

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    @Test
    public void playlistsAndSongOrderSurviveRoundTrip() {
        // The songs are stored as c, a, b, which is neither title nor path order, so the assert
        // shows that the playlist keeps the order it was given.
        Playlist playlist = Fixtures.store("Mix", c, a, b);
        assertEquals(List.of(c, a, b), playlist.getSongDetails());
        assertEquals("C", playlist.getSongDetails().get(0).getTitle());
        assertEquals("Cid", playlist.getSongDetails().get(0).getArtist());

        // Moves a to the front. Removing a from [c, a, b] gives [c, b], and inserting it at index
        // 0 gives [a, c, b], which updatePlaylist must save.
        playlist.getSongDetails().remove(a);
        playlist.getSongDetails().add(0, a);
        SQLHelper.getInstance().updatePlaylist(playlist);
        List<Playlist> playlists = SQLHelper.getInstance().getPlaylists();
        // Only Mix was stored, yet the test expects Favorites at index 0 and Mix at index 1.
        assertEquals("Favorites", playlists.get(0).getName());
        assertTrue(playlists.get(0).isFavoritePlaylist());
        assertFalse(playlists.get(1).isFavoritePlaylist());
        assertEquals(List.of(a, c, b), playlists.get(1).getSongDetails());
    }

    @Test
    public void favoritesOnAndOff_deletedSongLeavesEveryPlaylist() {
        SQLHelper helper = SQLHelper.getInstance();
        Fixtures.store("Mix", a, b);
        helper.setFavorite(a, true);
        // Marking a a second time still leaves one a, as the [a, b] check shows.
        helper.setFavorite(a, true);
        helper.setFavorite(b, true);
        assertTrue(helper.isFavoriteSong(a));
        assertFalse(helper.isFavoriteSong(c));
        assertEquals(List.of(a, b), Fixtures.stored("Favorites").getSongDetails());
        helper.setFavorite(b, false);
        assertFalse(helper.isFavoriteSong(b));

        // Deleting a empties Favorites ([a] to []) and shrinks Mix ([a, b] to [b]).
        helper.deleteSong(a);
        assertEquals(List.of(), Fixtures.stored("Favorites").getSongDetails());
        assertEquals(List.of(b), Fixtures.stored("Mix").getSongDetails());
    }
}
