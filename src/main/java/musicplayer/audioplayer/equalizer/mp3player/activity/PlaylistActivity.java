/*
 * Shows one playlist's songs in a list, lets the user play, search and manage them, and keeps the
 * list in step with player events. The playlist arrives as a parcelable intent extra sent by
 * start, and onCreate hands its song list to a SongAdapter that drives the RecyclerView. Player
 * events reach onPlayerEvent, which forwards them to a PlayerEventDispatcher and then updates the
 * adapter's playing song, play state and contents. Changes to the playlist itself are saved
 * through SQLHelper. After the adapter's contents change, updateEmptyState switches between the
 * list and the empty message and shows or hides the search action.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.util.List;

import musicplayer.audioplayer.equalizer.mp3player.fragment.SongOptionsFragment;
import musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import musicplayer.audioplayer.equalizer.mp3player.utils.ThemeUtils;
import musicplayer.audioplayer.equalizer.mp3player.widget.PlayerEventDispatcher;
import musicplayer.audioplayer.equalizer.mp3player.widget.SongAdapter;

public class PlaylistActivity extends ToolbarActivity implements SongAdapter.SongMenuListener, SongAdapter.SongPlayListener {

    /**
     * Bound by PlaylistActivity_ViewBinding, and hidden whenever the adapter holds no songs.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Message shown in place of the list when the adapter has no songs.
     */
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    /**
     * Read from the "extra_playlist" intent extra in onCreate; its song list is edited in place
     * here and written back with SQLHelper.updatePlaylist where the playlist must persist.
     */
    private Playlist playlist;
    private SongAdapter songAdapter;
    private PlayerEventDispatcher playerEvents;
    /**
     * Null until onCreateOptionsMenu runs, so any code that touches it before then must check for
     * null.
     */
    private MenuItem searchMenuItem;

    /**
     * Updates only the adapter and the views; callers that also need the playlist object changed
     * must edit its song list themselves.
     */
    private void removeSong(SongDetail songDetail) {
        songAdapter.removeSong(songDetail);
        updateEmptyState();
    }

    private void removeMissingSongs() {

        List<SongDetail> songDetails = playlist.getSongDetails();
        boolean playlistUpdated = false;
        // Walks backwards so that removing by index never shifts an entry not yet checked: with
        // three songs where indices 0 and 2 are missing, index 2 goes first and index 0 still
        // points at the right song afterwards.
        for (int index = songDetails.size() - 1; index >= 0; index--) {
            SongDetail songDetail = songDetails.get(index);

            File file = new File(songDetail.getPath());
            // A song counts as missing when no file exists at its stored path.
            if (!file.exists()) {
                songAdapter.removeSong(songDetail);
                songDetails.remove(index);
                playlistUpdated = true;
            }
        }

        // Writes to the database and refreshes the views only when at least one song was removed,
        // so a visit with all files present costs no write.
        if (playlistUpdated) {
            SQLHelper.getInstance().updatePlaylist(playlist);
            updateEmptyState();
        }
    }

    /**
     * Entry point for other screens; the playlist travels as a parcelable under the same key that
     * onCreate reads back.
     */
    public static void start(Context context, Playlist playlist) {
        Intent i = new Intent(context, PlaylistActivity.class);
        i.putExtra("extra_playlist", playlist);
        context.startActivity(i);
    }

    private void updateEmptyState() {

        // Emptiness is judged on the adapter, not on the playlist, so what the adapter currently
        // holds decides which view is shown.
        recyclerView.setVisibility(songAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(songAdapter.isEmpty() ? View.VISIBLE : View.GONE);

        if (searchMenuItem != null) {
            searchMenuItem.setVisible(!songAdapter.isEmpty());
        }
    }

    @Override
    public void showSongOptions(View view, SongDetail songDetail) {

        SongOptionsFragment songOptionsFragment = new SongOptionsFragment();
        songOptionsFragment.setSongAdapter(songAdapter);
        songOptionsFragment.setSongDetail(songDetail);
        songOptionsFragment.setPlaylist(playlist);

        // Hide the actions that do not apply to this song
        songOptionsFragment.hideAction(R.id.action_remove_from_queue);
        // The song that is currently playing cannot be added to the queue or deleted from this
        // menu.
        if (songDetail.equals(songAdapter.getPlayingSong())) {
            songOptionsFragment.hideAction(R.id.action_add_to_queue);
            songOptionsFragment.hideAction(R.id.action_delete);
        }

        // In the favorites playlist both add-to-favorites and remove-from-playlist are hidden; in
        // any other playlist exactly one of the two favorite actions stays, chosen by whether
        // SQLHelper reports the song as a favorite.
        if (playlist.isFavoritePlaylist()) {
            songOptionsFragment.hideAction(R.id.action_add_to_favorites);
            songOptionsFragment.hideAction(R.id.action_remove_from_playlist);
        } else if (SQLHelper.getInstance().isFavoriteSong(songDetail)) {
            songOptionsFragment.hideAction(R.id.action_add_to_favorites);
        } else {
            songOptionsFragment.hideAction(R.id.action_remove_from_favorites);
        }

        songOptionsFragment.show(getSupportFragmentManager());
    }

    @Override
    public void playSong(View view, SongDetail songDetail) {
        // The queue becomes the adapter's songs, and playback starts at the tapped song within
        // that queue.
        PlayerService.setQueue(songAdapter.getSongs());
        PlayerService.setCurrentSong(songDetail);
        PlayerService.play();
    }

    @Override
    public boolean onSongLongClick(View view, SongDetail songDetail) {
        showSongOptions(view, songDetail);
        return true;
    }

    @Override
    protected int[] getHandledEvents() {
        // Event ids this screen subscribes to; an id left out of this array never reaches
        // onPlayerEvent.
        return new int[]{
                PlayerNotificationManager.start,
                PlayerNotificationManager.pause,
                PlayerNotificationManager.error,
                PlayerNotificationManager.completion,
                PlayerNotificationManager.toggleFavorite,
                PlayerNotificationManager.deleteSong,
                PlayerNotificationManager.updateTime,
                PlayerNotificationManager.removeSongFromPlaylist,
                PlayerNotificationManager.addSongsToPlaylist,
                PlayerNotificationManager.playlistEmpty,
                PlayerNotificationManager.info
        };
    }

    @Override
    protected void onPlayerEvent(int event, Object... data) {
        // The base class and the dispatcher handle every event first; the branches below only
        // adjust this screen's list.
        super.onPlayerEvent(event, data);
        playerEvents.dispatch(event, data);

        if (event == PlayerNotificationManager.start) {
            songAdapter.setPlayingSong((SongDetail) data[0]);
            songAdapter.setPlaying(true);
        } else if (event == PlayerNotificationManager.pause) {
            songAdapter.setPlaying(false);
        } else if (event == PlayerNotificationManager.completion || event == PlayerNotificationManager.error) {
            songAdapter.setPlayingSong(null);
            songAdapter.setPlaying(false);
        } else if (event == PlayerNotificationManager.playlistEmpty) {
            songAdapter.setPlayingSong(null);
            songAdapter.setPlaying(false);
            // Besides clearing the playing state, this purges songs whose files are gone and saves
            // the playlist if any were removed.
            removeMissingSongs();
        } else if (event == PlayerNotificationManager.toggleFavorite && playlist.isFavoritePlaylist()) {

            SongDetail songDetail = (SongDetail) data[0];
            boolean isFavorite = (boolean) data[1];

            if (isFavorite) {

                // The contains check keeps a song that is already listed from being added a second
                // time.
                if (!playlist.getSongDetails().contains(songDetail)) {

                    // Add song to favorites
                    playlist.getSongDetails().add(songDetail);
                    SQLHelper.getInstance().updatePlaylist(playlist);
                    songAdapter.addSong(songDetail);
                }
            } else {
                // On unfavorite the song leaves both the playlist's list and the adapter.
                playlist.getSongDetails().remove(songDetail);
                removeSong(songDetail);
            }
        } else if (event == PlayerNotificationManager.addSongsToPlaylist) {

            // This local shadows the field; the event applies only when its playlist id matches
            // the one on screen, and data[1] then holds the songs to append.
            Playlist playlist = (Playlist) data[0];

            if (playlist.getId() == this.playlist.getId()) {

                //noinspection unchecked
                List<SongDetail> songs = (List<SongDetail>) data[1];
                this.playlist.getSongDetails().addAll(songs);
                songAdapter.addSongs(songs);
            }
        } else if (event == PlayerNotificationManager.removeSongFromPlaylist || event == PlayerNotificationManager.deleteSong) {
            SongDetail songDetail = (SongDetail) data[0];
            removeSong(songDetail);
        } else if (event == PlayerNotificationManager.info) {

            // Here data[1] is read as the current song and data[2] as whether it is playing.
            if (data.length > 0 && data[0] != null) {

                SongDetail songDetail = (SongDetail) data[1];
                boolean isPlaying = (boolean) data[2];

                songAdapter.setPlayingSong(songDetail);
                songAdapter.setPlaying(isPlaying);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playlist);

        playerEvents = new PlayerEventDispatcher(this);

        // The extra must be present, because the playlist is used immediately below to set the
        // title and fill the adapter.
        playlist = getIntent().getParcelableExtra("extra_playlist");
        setTitle(playlist.getName());
        songAdapter = new SongAdapter();
        songAdapter.setSongs(playlist.getSongDetails());
        songAdapter.setMenuListener(this);
        songAdapter.setPlayListener(this);
        recyclerView.setAdapter(songAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // Runs before the menu exists, so only the list and empty message change here;
        // onCreateOptionsMenu applies the same rule to the search item later.
        updateEmptyState();

        // Asks the player service for its current state; the info branch of onPlayerEvent is where
        // the playing song and play state are set from such an event.
        PlayerService.requestInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_for_songs));
        // Lifting the width limit lets the expanded search field span the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        final SearchView.OnQueryTextListener queryListener =
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Filtering happens only on submit; typing alone leaves the list unchanged
                        // because onQueryTextChange returns false without filtering.
                        songAdapter.filter(query.trim());
                        recyclerView.scrollToPosition(0);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        return false;
                    }
                };

        searchMenuItem.setOnActionExpandListener(
                new MenuItem.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // The query listener is attached only while search is expanded, and the
                        // empty message is hidden so it does not show during a search.
                        searchView.setOnQueryTextListener(queryListener);
                        songAdapter.filter(null);
                        tvEmpty.setVisibility(View.GONE);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing detaches the listener, clears the adapter's filter and
                        // recomputes the empty state.
                        searchView.setOnQueryTextListener(null);
                        songAdapter.clearFilter();
                        updateEmptyState();
                        return true;
                    }
                });

        // Repeats the search visibility rule of updateEmptyState, because that method ran in
        // onCreate while searchMenuItem was still null.
        searchMenuItem.setVisible(songAdapter != null && !songAdapter.isEmpty());

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the current theme to the root view each time the screen returns to the
        // foreground.
        ThemeUtils.showTheme(findViewById(R.id.activity_playlist));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so files removed while the screen was in the background are dropped
        // when it comes back.
        removeMissingSongs();
    }
}
