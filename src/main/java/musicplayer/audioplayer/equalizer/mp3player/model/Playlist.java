/*
 * A Parcelable playlist value passed between screens and the database helper. Its id, name and
 * favorite flag are fixed. The song list is a private copy made at construction, but
 * getSongDetails returns that list itself, so callers edit it in place and then save it with
 * SQLHelper.updatePlaylist.
 */
package musicplayer.audioplayer.equalizer.mp3player.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored playlist: its database id, name, whether it is the Favorites playlist, and its songs in
 * order.
 */
public class Playlist implements Parcelable {

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            // Fields are read in the same order writeToParcel writes them: id, name, the flag as
            // an int, then the songs. A change on one side needs the same change on the other.
            return new Playlist(in.readLong(), in.readString(), in.readInt() != 0,
                    in.createTypedArrayList(SongDetail.CREATOR));
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    private final long id;
    private final String name;
    private final boolean favoritePlaylist;
    private final List<SongDetail> songDetails;

    public Playlist(long id, String name, boolean favoritePlaylist, List<SongDetail> songDetails) {
        this.id = id;
        this.name = name;
        this.favoritePlaylist = favoritePlaylist;
        // The list is copied, so later changes to the caller's list do not reach this playlist.
        this.songDetails = new ArrayList<>(songDetails);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isFavoritePlaylist() {
        return favoritePlaylist;
    }

    public List<SongDetail> getSongDetails() {
        return songDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // The flag is stored as 1 or 0, and any non-zero value is read back as true.
        dest.writeInt(favoritePlaylist ? 1 : 0);
        dest.writeTypedList(songDetails);
    }
}
