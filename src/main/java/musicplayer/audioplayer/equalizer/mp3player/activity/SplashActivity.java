/*
 * Launch screen that checks the storage read and write permissions, asks for them when missing,
 * then loads an interstitial ad and opens MainActivity. With both permissions granted the ad load
 * starts in onCreate; otherwise it starts only from the permission callback, and a denial shows a
 * toast and closes the screen. MainActivity is started whether the ad loads or fails to load. The
 * splash finishes when the ad is closed or when loading fails.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.audioplayer.equalizer.mp3player.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nvp.easypermissions.PermissionListener;
import com.nvp.easypermissions.PermissionManager;
import com.nvp.easypermissions.PermissionRequest;

import java.util.ArrayList;

public class SplashActivity extends Activity {

    private Activity activity;
    private InterstitialAd interstitialAd;

    /**
     * Returns true only when both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are granted;
     * one missing permission makes the result false.
     */
    public static boolean checkStoragePermissions(Activity activity) {
        System.out.println("PermissionsUtils checkAndRequestPermissions()");
        boolean granted = true;

        int permissionWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            granted = false;
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            granted = false;
        }
        return granted;
    }

    private void setupAdListener(){

        // On load MainActivity is started before the ad is shown, so the ad appears over it; the
        // splash itself stays until onAdClosed finishes it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                DebugLog.log("onAdLoaded");
                startMainActivity();
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                DebugLog.log("onAdClosed");
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load still opens MainActivity, so a missing ad does not keep the user
                // on the splash.
                startMainActivity();
                finish();
            }
        });
    }

    public void startMainActivity(){
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ADMOB_SPLASH_INTERSTITIAL));

        if (checkStoragePermissions(activity)) {

            interstitialAd.loadAd(new AdRequest.Builder().build());
            setupAdListener();
        }
        else {

            // Callback for the permission request below; the ad is loaded only after the user
            // grants the permissions.
            PermissionListener permissionCallback = new PermissionListener() {
                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    DebugLog.log("onPermissionDenied");
                    // On denial the screen closes without opening MainActivity.
                    Toast.makeText(activity, "Permission Denied", Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onPermissionGranted() {
                    // Same behavior as setupAdListener, here attached before the load begins.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            DebugLog.log("onAdLoaded");
                            startMainActivity();
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClosed() {
                            DebugLog.log("onAdClosed");
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            startMainActivity();
                            finish();
                        }
                    });

                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            };

            // Read and write storage are requested together, and the callback above decides what
            // happens next.
            PermissionRequest permissionRequest = PermissionManager.with(activity);
            permissionRequest.permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            permissionRequest.listener(permissionCallback);
            permissionRequest.request();
        }
    }
}
