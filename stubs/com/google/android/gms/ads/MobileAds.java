package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK: initialising it does nothing, as there is no network.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
