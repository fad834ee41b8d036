/*
 * Stand-in for the ads SDK, which cannot be had here. It serves no ads: a load answers later, on
 * the main thread, with onAdFailedToLoad(ERROR_CODE_NO_FILL). Only a test's own call to
 * setFillForTest(true) makes loads fill; then onAdLoaded follows, and show() closes the ad at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private static boolean fill;

    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public static void setFillForTest(boolean fill) {
        InterstitialAd.fill = fill;
    }

    /**
     * The unit id is ignored here, whereas the SDK's InterstitialAd needs one set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdClosed();
        }
    }
}
