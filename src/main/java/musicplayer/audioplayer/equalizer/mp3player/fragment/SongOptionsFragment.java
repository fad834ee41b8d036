/*
 * A dialog of per-song actions: add to or remove from the queue, add to or remove from favorites,
 * remove from the playlist, and delete. The caller passes in the song and playlist through setters
 * and hides actions before calling show. onCreateView sets each action's visibility from the
 * hidden set. onClick does the work through PlayerService and SQLHelper, posts the matching event
 * so open screens can update, and then dismisses.
 */
package musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import musicplayer.audioplayer.equalizer.mp3player.widget.SongAdapter;

/**
 * The actions for one song of a playlist. The caller hides those that do not apply before it shows
 * the dialog; each action does its work, posts its event and closes the dialog.
 */
public class SongOptionsFragment extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Each of these ids must exist in fragment_song_options, since the loop in onCreateView calls
     * methods on whatever findViewById returns.
     */
    private static final int[] ACTIONS = {R.id.action_add_to_queue, R.id.action_remove_from_queue,
            R.id.action_add_to_favorites, R.id.action_remove_from_favorites, R.id.action_remove_from_playlist,
            R.id.action_delete};

    /**
     * This set is read only in onCreateView, so hideAction has to be called before the dialog's
     * view is created.
     */
    private final Set<Integer> hiddenActions = new HashSet<>();
    private SongAdapter songAdapter;
    /**
     * These are held in plain fields set by the caller, not in fragment arguments.
     */
    private SongDetail songDetail;
    private Playlist playlist;

    public void setSongAdapter(SongAdapter songAdapter) {
        this.songAdapter = songAdapter;
    }

    public void setSongDetail(SongDetail songDetail) {
        this.songDetail = songDetail;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public void hideAction(int actionId) {
        hiddenActions.add(actionId);
    }

    public void show(FragmentManager manager) {
        show(manager, "song_options");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_options, container, false);
        for (int actionId : ACTIONS) {
            View action = view.findViewById(actionId);
            action.setVisibility(hiddenActions.contains(actionId) ? View.GONE : View.VISIBLE);
            action.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        int actionId = view.getId();
        if (actionId == R.id.action_add_to_queue) {
            PlayerService.addToQueue(songDetail);
        } else if (actionId == R.id.action_remove_from_queue) {
            PlayerService.removeFromQueue(songDetail);
        } else if (actionId == R.id.action_add_to_favorites || actionId == R.id.action_remove_from_favorites) {
            // Both favorite actions share one branch, and the id decides the flag. For example,
            // remove from favorites gives favorite=false, so SQLHelper takes the song out of
            // Favorites and observers receive (song, false).
            boolean favorite = actionId == R.id.action_add_to_favorites;
            SQLHelper.getInstance().setFavorite(songDetail, favorite);
            PlayerNotificationManager.post(PlayerNotificationManager.toggleFavorite, songDetail, favorite);
        } else if (actionId == R.id.action_remove_from_playlist) {
            // This action and delete need setPlaylist to have been called. Removal uses
            // SongDetail.equals, so the entry with the same path goes, and then the whole playlist
            // is rewritten in the database.
            playlist.getSongDetails().remove(songDetail);
            SQLHelper.getInstance().updatePlaylist(playlist);
            PlayerNotificationManager.post(PlayerNotificationManager.removeSongFromPlaylist, songDetail);
        } else if (actionId == R.id.action_delete) {
            // The file goes first. The song then leaves this playlist object, every stored
            // playlist and the player queue, before observers hear of it.
            new File(songDetail.getPath()).delete();
            playlist.getSongDetails().remove(songDetail);
            SQLHelper.getInstance().deleteSong(songDetail);
            PlayerService.removeFromQueue(songDetail);
            PlayerNotificationManager.post(PlayerNotificationManager.deleteSong, songDetail);
        }
        // Every action ends by closing the dialog.
        dismiss();
    }
}
