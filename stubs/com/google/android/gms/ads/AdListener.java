package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK: the ad events, empty, for the app to override.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
