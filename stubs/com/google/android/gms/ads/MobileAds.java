package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, not the real SDK: there is nothing to set up.
 */
public class MobileAds {

    public static void initialize(Context context) {
    }
}
