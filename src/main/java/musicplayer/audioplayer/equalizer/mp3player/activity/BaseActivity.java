/*
 * Base class for the app's activities. It runs ButterKnife binding whenever the content view is
 * set, and it subscribes one observer to the player events a subclass names, from onCreate until
 * onDestroy.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;

/**
 * Binds the content view with ButterKnife and hands the player events named by getHandledEvents()
 * to onPlayerEvent while the activity exists.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * A single observer instance, so that removeObserver in onDestroy finds the same object that
     * addObserver registered.
     */
    private final PlayerNotificationManager.Observer observer = this::onPlayerEvent;
    private Unbinder unbinder;

    protected int[] getHandledEvents() {
        return new int[0];
    }

    protected void onPlayerEvent(int event, Object... data) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getHandledEvents is called here and again in onDestroy. An id registered here is removed
        // only if the later call returns it too.
        for (int event : getHandledEvents()) {
            PlayerNotificationManager.addObserver(observer, event);
        }
    }

    @Override
    protected void onDestroy() {
        for (int event : getHandledEvents()) {
            PlayerNotificationManager.removeObserver(observer, event);
        }
        // This is null when setContentView was never called.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
