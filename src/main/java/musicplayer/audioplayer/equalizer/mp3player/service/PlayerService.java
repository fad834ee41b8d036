/*
 * Plays songs from a shared static queue with a single MediaPlayer, and reports each step as an
 * event through PlayerNotificationManager. Callers set the queue and the current song through
 * static methods, and then play() starts the service. onStartCommand creates the player once, and
 * playCurrent picks a song, prepares it unless it is already prepared, and starts it. While
 * playing, a main-looper runnable posts the position every second. Completion moves on to the next
 * queue entry, and errors reset the player.
 */
package musicplayer.audioplayer.equalizer.mp3player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import musicplayer.audioplayer.equalizer.mp3player.MusicPlayerApplication;
import musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;

/**
 * Plays the queue with one MediaPlayer and reports what it does through PlayerNotificationManager.
 * The queue and the current song are set through the static calls; play() starts this service,
 * which plays the current song.
 */
public class PlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Entries are compared by path, so indexOf and remove act on the first entry with that path.
     */
    private static final List<SongDetail> queue = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is null until it is set, and again after the last song in the queue completes.
     */
    private static SongDetail currentSong;
    // The song the player holds prepared, so that play after pause goes on where it stopped
    private static SongDetail preparedSong;
    /**
     * The player is created on the first start command and released in onDestroy. It is null
     * outside that span, which isPlaying checks.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * The runnable reschedules itself every 1000 ms only while playing, so it stops on its own
     * after a pause or the end of a song. Position and duration are in milliseconds, as
     * MediaPlayer reports them.
     */
    private static final Runnable updateTime = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                PlayerNotificationManager.post(PlayerNotificationManager.updateTime, currentSong,
                        mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The contents are replaced, not the list itself, and the caller's list is copied in.
     */
    public static void setQueue(List<SongDetail> songs) {
        queue.clear();
        queue.addAll(songs);
    }

    public static void setCurrentSong(SongDetail songDetail) {
        currentSong = songDetail;
    }

    public static void addToQueue(SongDetail songDetail) {
        queue.add(songDetail);
    }

    public static void removeFromQueue(SongDetail songDetail) {
        queue.remove(songDetail);
    }

    public static boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * This only starts the service. The song played is whatever currentSong and the queue hold
     * when onStartCommand runs.
     */
    public static void play() {
        Context context = MusicPlayerApplication.getContext();
        context.startService(new Intent(context, PlayerService.class));
    }

    /**
     * This does nothing when not playing. preparedSong stays set, so the next play resumes from
     * the paused position.
     */
    public static void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(updateTime);
            PlayerNotificationManager.post(PlayerNotificationManager.pause, currentSong);
        }
    }

    /**
     * Answers with an info event: the queue, the current song and whether it plays, or no data
     * when nothing is queued.
     */
    public static void requestInfo() {
        // The info event carries a copy of the queue, so observers never hold the service's own
        // list.
        if (queue.isEmpty() || currentSong == null) {
            PlayerNotificationManager.post(PlayerNotificationManager.info);
        } else {
            PlayerNotificationManager.post(PlayerNotificationManager.info, new ArrayList<>(queue), currentSong, isPlaying());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
        playCurrent();
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    private void playCurrent() {
        // A current song whose file is gone is skipped for the next one in the queue that exists
        SongDetail song = null;
        // The search starts at the current song's index, or at 0 when that song is not in the
        // queue (indexOf gives -1), and it only moves forward. For example, with queue [a, b, c],
        // current song b, b's file missing and c's present: index 1 fails and index 2 picks c.
        for (int index = Math.max(queue.indexOf(currentSong), 0); index < queue.size() && song == null; index++) {
            if (new File(queue.get(index).getPath()).exists()) {
                song = queue.get(index);
            }
        }
        // No file exists from the start index to the end of the queue.
        if (song == null) {
            PlayerNotificationManager.post(PlayerNotificationManager.playlistEmpty);
            return;
        }
        currentSong = song;
        try {
            // When the chosen song is the one already prepared (after a pause), start resumes it
            // without a reset. Otherwise the player is reset and prepared again. preparedSong is
            // cleared before preparing, so a failure leaves it null.
            if (!song.equals(preparedSong)) {
                preparedSong = null;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(song.getPath());
                mediaPlayer.prepare();
                preparedSong = song;
            }
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        PlayerNotificationManager.post(PlayerNotificationManager.start, song);
        // Removing the runnable first leaves a single one ticking when the service is started
        // while already playing.
        handler.removeCallbacks(updateTime);
        handler.post(updateTime);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(updateTime);
        // This is cleared so that the next playCurrent prepares the player again rather than
        // restarting the finished one.
        preparedSong = null;
        int next = queue.indexOf(currentSong) + 1;
        // next is 0 when currentSong is not in the queue, and that case ends playback, as does the
        // last entry. For example, with queue [a, b], finishing a gives next 1 and plays b.
        // Finishing b gives next 2, so completion is posted and currentSong becomes null.
        if (next > 0 && next < queue.size()) {
            currentSong = queue.get(next);
            playCurrent();
        } else {
            PlayerNotificationManager.post(PlayerNotificationManager.completion, currentSong);
            currentSong = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(updateTime);
        preparedSong = null;
        // The reset leaves the player idle, so the next playCurrent can set a new source.
        mp.reset();
        PlayerNotificationManager.post(PlayerNotificationManager.error, currentSong);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(updateTime);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // The queue and currentSong are static and outlive the service; only the player is
            // dropped.
            preparedSong = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
