/*
 * Drives an activity's now-playing bar from player events. The owner builds it after its layout is
 * set and passes each event it receives to dispatch. dispatch shows or hides the bar, sets the
 * title and button text, and moves the progress bar. The button checks PlayerService and pauses if
 * playing, otherwise plays.
 */
package musicplayer.audioplayer.equalizer.mp3player.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.audioplayer.equalizer.mp3player.R;

import musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;

/**
 * The now-playing bar of an activity's layout: shows the current song, its progress and a
 * play/pause button, as player events tell.
 */
public class PlayerEventDispatcher {

    private final View bar;
    private final TextView tvSong;
    private final ProgressBar progress;
    private final Button btnPlayPause;

    /**
     * The activity's layout must contain all four views. The button is used at once, so a layout
     * without it throws here.
     */
    public PlayerEventDispatcher(Activity activity) {
        bar = activity.findViewById(R.id.now_playing);
        tvSong = activity.findViewById(R.id.tv_now_playing);
        progress = activity.findViewById(R.id.pb_now_playing);
        btnPlayPause = activity.findViewById(R.id.btn_play_pause);
        btnPlayPause.setOnClickListener(view -> {
            if (PlayerService.isPlaying()) {
                PlayerService.pause();
            } else {
                PlayerService.play();
            }
        });
    }

    public void dispatch(int event, Object... data) {
        if (event == PlayerNotificationManager.start) {
            showSong((SongDetail) data[0], true);
        } else if (event == PlayerNotificationManager.info && data.length > 0 && data[0] != null) {
            showSong((SongDetail) data[1], (boolean) data[2]);
        } else if (event == PlayerNotificationManager.pause) {
            btnPlayPause.setText(R.string.play);
        } else if (event == PlayerNotificationManager.updateTime) {
            // The data is (song, position, duration) in milliseconds. The max is set before the
            // progress, so the new position is not clamped to an older max.
            progress.setMax((int) data[2]);
            progress.setProgress((int) data[1]);
        } else if (event == PlayerNotificationManager.completion || event == PlayerNotificationManager.error
                || event == PlayerNotificationManager.playlistEmpty) {
            // Every way playback ends hides the bar until the next start or info event; pause
            // leaves it showing.
            bar.setVisibility(View.GONE);
        }
    }

    private void showSong(SongDetail songDetail, boolean playing) {
        bar.setVisibility(View.VISIBLE);
        tvSong.setText(songDetail.getTitle());
        btnPlayPause.setText(playing ? R.string.pause : R.string.play);
    }
}
