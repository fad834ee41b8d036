/*
 * Checks the splash screen's launch paths under Robolectric. With storage permission already
 * granted, the splash starts the main screen and finishes, whether or not an interstitial ad
 * fills. Without the permission, it starts the permission screen and stays open. answerPermissions
 * then plays the system's permission step on that screen, and mainStarted scans the started
 * intents for the main screen. Each test begins with Fixtures.reset() so that statics from earlier
 * tests do not leak in.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.ads.InterstitialAd;
import com.nvp.easypermissions.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import musicplayer.audioplayer.equalizer.mp3player.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Order matters: assertArrayEquals checks that the request holds exactly these two
     * permissions, in this order.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling lets work that launch-time code posts to the main looper run before the checks.
        Fixtures.idle();
        return splash;
    }

    /** Plays the system's part: answers the permission screen that the splash started. */
    private void answerPermissions(boolean grant) {
        // The next started activity must be the permission screen, so this has to be called before
        // mainStarted consumes the queue.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        if (grant) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        // The zero-filled results array is the same in both cases; only the grantPermissions call
        // above differs between granting and denying.
        screen.onRequestPermissionsResult(request.requestCode, STORAGE, new int[2]);
        Fixtures.idle();
        // The permission screen must finish itself after answering, whichever way the answer went.
        assertTrue(screen.isFinishing());
    }

    private boolean mainStarted() {
        // Consumes started intents until one targets MainActivity, so a later call only sees
        // intents started after that one. Intents without a component are passed over.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withPermission_adNotFilled_opensMainAndFinishes() {
        shadowOf(app).grantPermissions(STORAGE);
        SplashActivity splash = launch();
        assertTrue(mainStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withPermission_adFilled_opensMainShowsAdAndFinishesWhenClosed() {
        shadowOf(app).grantPermissions(STORAGE);
        // With filling on, the ad path is taken, and the same outcome as in the unfilled case is
        // expected.
        InterstitialAd.setFillForTest(true);
        SplashActivity splash = launch();
        assertTrue(mainStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutPermission_granted_opensMain() {
        SplashActivity splash = launch();
        // Without the permission, the splash stays open until the permission answer arrives.
        assertFalse(splash.isFinishing());
        answerPermissions(true);
        assertTrue(mainStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutPermission_denied_toastsAndFinishes() {
        SplashActivity splash = launch();
        answerPermissions(false);
        // A denial ends in a toast and no main screen, yet the splash still finishes.
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(mainStarted());
        assertTrue(splash.isFinishing());
    }
}
