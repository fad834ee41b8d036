/*
 * RecyclerView adapter for song rows. setSongs copies in a full list, and filter builds the shown
 * list from it by a case-insensitive match on title or artist. add and remove change both lists.
 * The playing song and the play/pause flag mark one row. Row clicks and the options button go to
 * listeners that the owner sets.
 */
package musicplayer.audioplayer.equalizer.mp3player.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.audioplayer.equalizer.mp3player.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

/**
 * Lists songs (title, artist) and marks the playing one. It keeps its own copy of the songs it is
 * given; a filter narrows the shown list without losing the whole one.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {

    public interface SongMenuListener {
        void showSongOptions(View view, SongDetail songDetail);
    }

    public interface SongPlayListener {
        void playSong(View view, SongDetail songDetail);

        boolean onSongLongClick(View view, SongDetail songDetail);
    }

    /**
     * Every song given, in order. songs is the shown subset, in the same order.
     */
    private final List<SongDetail> allSongs = new ArrayList<>();
    private List<SongDetail> songs = new ArrayList<>();
    private SongDetail playingSong;
    private boolean playing;
    private SongMenuListener menuListener;
    private SongPlayListener playListener;

    public void setMenuListener(SongMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setPlayListener(SongPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * This also resets any active filter, so all songs show.
     */
    public void setSongs(List<SongDetail> songDetails) {
        allSongs.clear();
        allSongs.addAll(songDetails);
        clearFilter();
    }

    // The shown list
    public List<SongDetail> getSongs() {
        // Returns the live shown list, not a copy, so changes made through it are not followed by
        // notifyDataSetChanged.
        return songs;
    }

    /**
     * The song is appended to the shown list too, whether or not it matches an active filter,
     * until the next filter call.
     */
    public void addSong(SongDetail songDetail) {
        allSongs.add(songDetail);
        songs.add(songDetail);
        notifyDataSetChanged();
    }

    public void addSongs(List<SongDetail> songDetails) {
        allSongs.addAll(songDetails);
        songs.addAll(songDetails);
        notifyDataSetChanged();
    }

    /**
     * Removal goes by path through SongDetail.equals and takes the first match in each list.
     */
    public void removeSong(SongDetail songDetail) {
        allSongs.remove(songDetail);
        songs.remove(songDetail);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return songs.isEmpty();
    }

    /**
     * Shows the songs whose title or artist contains the query, ignoring case; null shows them all.
     */
    public void filter(String query) {
        // A new list is built each time, so a list taken earlier from getSongs keeps its old
        // contents.
        songs = new ArrayList<>();
        for (SongDetail songDetail : allSongs) {
            // For example, the query "rock" matches a title of "Hard Rock" or an artist of
            // "ROCKERS", but not a song with a null title and the artist "Jazz".
            if (query == null || contains(songDetail.getTitle(), query) || contains(songDetail.getArtist(), query)) {
                songs.add(songDetail);
            }
        }
        notifyDataSetChanged();
    }

    private static boolean contains(String text, String query) {
        // A null title or artist never matches. Locale.ROOT keeps the lowercasing the same
        // whatever the device locale is.
        return text != null && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    public void clearFilter() {
        filter(null);
    }

    public void setPlayingSong(SongDetail playingSong) {
        this.playingSong = playingSong;
        notifyDataSetChanged();
    }

    public SongDetail getPlayingSong() {
        return playingSong;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SongDetail songDetail = songs.get(position);
        holder.tvTitle.setText(songDetail.getTitle());
        holder.tvArtist.setText(songDetail.getArtist());
        // Only the playing song's row shows the state label, and its text follows the playing
        // flag.
        holder.tvState.setVisibility(songDetail.equals(playingSong) ? View.VISIBLE : View.GONE);
        holder.tvState.setText(playing ? R.string.playing : R.string.paused);
        // The listeners are called without a null check, so they must be set before the user taps
        // a row or the options button.
        holder.itemView.setOnClickListener(view -> playListener.playSong(view, songDetail));
        holder.itemView.setOnLongClickListener(view -> playListener.onSongLongClick(view, songDetail));
        holder.btnOptions.setOnClickListener(view -> menuListener.showSongOptions(view, songDetail));
    }

    /**
     * Holds the four item_song views, looked up once for each row view created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvArtist;
        final TextView tvState;
        final View btnOptions;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvArtist = itemView.findViewById(R.id.tv_artist);
            tvState = itemView.findViewById(R.id.tv_state);
            btnOptions = itemView.findViewById(R.id.btn_options);
        }
    }
}
