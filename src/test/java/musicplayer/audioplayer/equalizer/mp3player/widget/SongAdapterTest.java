/*
 * Robolectric tests of SongAdapter: filtering by a case-insensitive match on title or artist, and
 * keeping a list of its own apart from the one passed to setSongs.
 */
package musicplayer.audioplayer.equalizer.mp3player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

@RunWith(RobolectricTestRunner.class)
public class SongAdapterTest {

    private final SongDetail blue = new SongDetail("Blue moon", "Ann", "/m/1.mp3");
    private final SongDetail red = new SongDetail("Red", "Bluegrass band", "/m/2.mp3");
    private final SongDetail green = new SongDetail("Green", "Cid", "/m/3.mp3");

    @Test
    public void filterMatchesTitleOrArtistIgnoringCase_nullShowsAll() {
        SongAdapter adapter = new SongAdapter();
        adapter.setSongs(List.of(blue, red, green));
        // BLUE matches the title of blue and the artist of red, and the result keeps the setSongs
        // order.
        adapter.filter("BLUE");
        assertEquals(List.of(blue, red), adapter.getSongs());
        adapter.filter("cid");
        assertEquals(List.of(green), adapter.getSongs());
        adapter.filter("none");
        assertTrue(adapter.isEmpty());
        // Filtering by cid left only green, yet null brings back all three, so each filter works
        // from the full list.
        adapter.filter(null);
        assertEquals(List.of(blue, red, green), adapter.getSongs());
    }

    @Test
    public void keepsItsOwnCopyOfTheList() {
        // The list is copied into an ArrayList because a List.of list is unmodifiable, and
        // songs.remove on it would throw.
        List<SongDetail> songs = new ArrayList<>(List.of(blue, red, green));
        SongAdapter adapter = new SongAdapter();
        adapter.setSongs(songs);
        // As PlaylistActivity drops a song: from the adapter, then from its own list
        adapter.removeSong(red);
        // Index 1 is still red here. If the adapter shared this list, red would already be gone,
        // this call would drop green, and only [blue] would remain.
        songs.remove(1);
        assertEquals(List.of(blue, green), adapter.getSongs());
        assertEquals(List.of(blue, green), songs);
    }
}
