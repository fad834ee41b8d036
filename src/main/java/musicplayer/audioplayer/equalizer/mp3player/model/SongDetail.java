/*
 * An immutable song value holding a title, artist and file path, Parcelable so it can travel alone
 * or inside Playlist. Equality and hashing use only the path, and the list removals, indexOf
 * lookups and favorite checks across the app depend on that.
 */
package musicplayer.audioplayer.equalizer.mp3player.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song file; two entries are the same song when their paths are equal.
 */
public class SongDetail implements Parcelable {

    public static final Creator<SongDetail> CREATOR = new Creator<SongDetail>() {
        @Override
        public SongDetail createFromParcel(Parcel in) {
            // Fields are read in the order writeToParcel writes them: title, artist, path.
            return new SongDetail(in.readString(), in.readString(), in.readString());
        }

        @Override
        public SongDetail[] newArray(int size) {
            return new SongDetail[size];
        }
    };

    private final String title;
    private final String artist;
    private final String path;

    public SongDetail(String title, String artist, String path) {
        this.title = title;
        this.artist = artist;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        // Title and artist are ignored, so two entries with the same path but different tags are
        // equal. The path must be non-null, or this call throws.
        return o instanceof SongDetail && path.equals(((SongDetail) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(path);
    }
}
