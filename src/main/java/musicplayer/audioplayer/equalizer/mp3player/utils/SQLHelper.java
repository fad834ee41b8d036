/*
 * SQLite storage for playlists: a playlists table, and a playlist_songs table whose rows are keyed
 * by playlist id and position. One instance, built on the application context, serves all callers.
 * Reads build Playlist objects with their songs in position order, and writes rewrite all of a
 * playlist's rows inside a transaction. Favorites is the playlist row with favorite = 1, created
 * in onCreate, and the favorite helpers find it by that flag.
 */
package musicplayer.audioplayer.equalizer.mp3player.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import musicplayer.audioplayer.equalizer.mp3player.MusicPlayerApplication;
import musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

/**
 * Stores the playlists and their songs in order. The Favorites playlist is made with the database,
 * so it is always there.
 */
public class SQLHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "music_player.db";
    private static final String FAVORITES = "Favorites";

    private static SQLHelper instance;

    private SQLHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Synchronized so that two threads cannot each build a helper. MusicPlayerApplication.onCreate
     * must already have run, since this uses the context it stored.
     */
    public static synchronized SQLHelper getInstance() {
        if (instance == null) {
            instance = new SQLHelper(MusicPlayerApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // playlist_songs has no key, so the same path may appear in several playlists, and rows
        // are ordered only by position.
        db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " favorite INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE playlist_songs (playlist_id INTEGER NOT NULL, position INTEGER NOT NULL,"
                + " title TEXT, artist TEXT, path TEXT NOT NULL)");
        ContentValues values = new ContentValues();
        values.put("name", FAVORITES);
        values.put("favorite", 1);
        // This runs only when the database is first created, so Favorites comes before every later
        // playlist in id order.
        db.insert("playlists", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Playlist> getPlaylists() {
        SQLiteDatabase db = getReadableDatabase();
        List<Playlist> playlists = new ArrayList<>();
        // Rows are ordered by id, so Favorites, created first, comes first. Each playlist's songs
        // are loaded with a further query on the same database.
        try (Cursor cursor = db.rawQuery("SELECT id, name, favorite FROM playlists ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                playlists.add(new Playlist(cursor.getLong(0), cursor.getString(1), cursor.getInt(2) != 0,
                        getSongs(db, cursor.getLong(0))));
            }
        }
        return playlists;
    }

    private List<SongDetail> getSongs(SQLiteDatabase db, long playlistId) {
        List<SongDetail> songs = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT title, artist, path FROM playlist_songs"
                + " WHERE playlist_id = ? ORDER BY position", new String[]{String.valueOf(playlistId)})) {
            while (cursor.moveToNext()) {
                songs.add(new SongDetail(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return songs;
    }

    /**
     * Rewrites the stored songs of the playlist with its current list, in order.
     */
    public void updatePlaylist(Playlist playlist) {
        SQLiteDatabase db = getWritableDatabase();
        String[] playlistId = {String.valueOf(playlist.getId())};
        db.beginTransaction();
        try {
            // The delete and the reinserts happen in one transaction, so a failure partway keeps
            // the old rows. For example, the list [x, y] is stored as positions 0 and 1, whatever
            // positions those songs had before.
            db.delete("playlist_songs", "playlist_id = ?", playlistId);
            List<SongDetail> songs = playlist.getSongDetails();
            for (int position = 0; position < songs.size(); position++) {
                ContentValues values = new ContentValues();
                values.put("playlist_id", playlist.getId());
                values.put("position", position);
                values.put("title", songs.get(position).getTitle());
                values.put("artist", songs.get(position).getArtist());
                values.put("path", songs.get(position).getPath());
                db.insert("playlist_songs", null, values);
            }
            // Without this mark, endTransaction rolls all of the changes back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private long getFavoritePlaylistId(SQLiteDatabase db) {
        // longForQuery throws when no row has favorite = 1.
        return DatabaseUtils.longForQuery(db, "SELECT id FROM playlists WHERE favorite = 1", null);
    }

    public boolean isFavoriteSong(SongDetail song) {
        SQLiteDatabase db = getReadableDatabase();
        // This counts Favorites rows with this path, so matching is by path only, as in
        // SongDetail.equals.
        return DatabaseUtils.queryNumEntries(db, "playlist_songs", "playlist_id = ? AND path = ?",
                new String[]{String.valueOf(getFavoritePlaylistId(db)), song.getPath()}) > 0;
    }

    /**
     * Adds the song to the end of the Favorites playlist, or takes it out.
     */
    public void setFavorite(SongDetail song, boolean favorite) {
        SQLiteDatabase db = getReadableDatabase();
        long favoritesId = getFavoritePlaylistId(db);
        // Removing first means that favoriting a song already present moves it to the end instead
        // of adding it twice, and unfavoriting an absent song changes nothing.
        List<SongDetail> songs = getSongs(db, favoritesId);
        songs.remove(song);
        if (favorite) {
            songs.add(song);
        }
        // The name is used only for the Playlist object; updatePlaylist writes the songs and not
        // the name.
        updatePlaylist(new Playlist(favoritesId, FAVORITES, true, songs));
    }

    /**
     * A deleted song leaves every playlist.
     */
    public void deleteSong(SongDetail song) {
        // A single statement removes every row with this path, from all playlists at once.
        getWritableDatabase().delete("playlist_songs", "path = ?", new String[]{song.getPath()});
    }
}
