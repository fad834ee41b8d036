/*
 * Home screen showing a plain list of playlist names, read from the database each time the screen
 * resumes. A tap opens that playlist's screen.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.audioplayer.equalizer.mp3player.R;

import java.util.ArrayList;
import java.util.List;

import musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;

/**
 * Lists the stored playlists by name and opens the tapped one.
 */
public class MainActivity extends ToolbarActivity {

    @BindView(R.id.list_playlists)
    ListView listPlaylists;
    /**
     * This list is kept in the same order as the adapter's names, so one list position indexes
     * both. It is empty until the first onResume.
     */
    private List<Playlist> playlists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The listener reads the field at tap time, so it always uses the list loaded by the
        // latest onResume.
        listPlaylists.setOnItemClickListener((parent, view, position, id) ->
                PlaylistActivity.start(this, playlists.get(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so that changes made on a playlist screen show
        playlists = SQLHelper.getInstance().getPlaylists();
        List<String> names = new ArrayList<>();
        for (Playlist playlist : playlists) {
            names.add(playlist.getName());
        }
        // A new adapter each time replaces all the old rows rather than updating them.
        listPlaylists.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
