/*
 * Holds one interstitial ad for the whole app: createWallAd initializes the ads SDK and builds the
 * ad, requestNewInterstitial starts loading it, and callers check isAdLoaded before
 * displayLoadedAd shows it.
 */
package com.mirilix.sukhmanisahib;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdInitiate extends Application {

    public InterstitialAd mInterstitialAd;

    /**
     * Must run before the other methods, since they all use mInterstitialAd, which is null until
     * this assigns it; each call replaces the previous ad object.
     */
    public void createWallAd(){
        MobileAds.initialize(this, getResources().getString(R.string.admob_key));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_key_interstitial));
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    public boolean isAdLoaded(){
        if(mInterstitialAd.isLoaded())
            return true;
        else
            return false;
    }

    public void displayLoadedAd(){
        mInterstitialAd.show();
    }
}
