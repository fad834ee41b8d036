/*
 * Drives the app end to end under Robolectric, with no device, and prints what a user would end up
 * seeing. The launch intent comes from the package manager. Each started activity intent is then
 * built into a live activity, the main looper is drained, and any permission request that activity
 * made is answered from the permission system property before the next started intent is taken.
 * Finished activities are then dropped, and the title and visible texts of the last one left are
 * printed by a recursive walk of its view tree.
 */
package musicplayer.audioplayer.equalizer.mp3player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app in Robolectric and does the host's part: launches the manifest's launcher
 * activity, answers a permission request (granted, or denied with -Dpermission=deny), starts the
 * activities that are started, then prints the screen on top, or the last toast when none is left.
 * Not part of the plain test run: mvn test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> activities = new ArrayList<>();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The loop ends when the application has no more started-activity intents queued. Each
        // getNextStartedActivity call consumes one, so an activity that starts two others is
        // followed by both, in order.
        for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            // The system's own permission screen is answered below, not started
            if (component == null) {
                continue;
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and visible, so launch-time code
            // such as a permission check has already run when the request is read below.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            activities.add(activity);
            // Draining the main looper lets posted work run and queue its intents before the
            // request and the next intent are read.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                // Any value of the permission property other than deny counts as granting, and so
                // does having no property at all.
                boolean grant = !"deny".equals(System.getProperty("permission"));
                if (grant) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                int[] results = new int[request.requestedPermissions.length];
                // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, one per
                // requested permission; a denial of two permissions sends {-1, -1}.
                Arrays.fill(results, grant ? 0 : -1);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // An activity that finished itself, such as a screen that handed over to the next one, is
        // no longer shown, so the last one still running is taken as the top.
        activities.removeIf(Activity::isFinishing);
        if (activities.isEmpty()) {
            System.out.println("No screen left. Last toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Activity top = activities.get(activities.size() - 1);
        System.out.println("Screen: " + top.getClass().getSimpleName() + "\nTitle: " + top.getTitle());
        printTexts(top.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text prints nothing. ViewGroups are walked depth-first in child
        // order, and a group that is not visible hides its whole subtree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
