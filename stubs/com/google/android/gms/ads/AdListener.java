/*
 * Stand-in for the ads SDK, which cannot be had here: the listener of an ad's life cycle.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
