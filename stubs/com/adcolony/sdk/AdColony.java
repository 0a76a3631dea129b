package com.adcolony.sdk;

import android.app.Activity;

import standin.AdSdk;

/**
 * Stand-in for the AdColony SDK, not the real SDK: configuring records the GDPR consent string
 * in standin.AdSdk, and a non-empty zone fills.
 */
public class AdColony {

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId) {
        AdSdk.consent.put("adcolony", String.valueOf(options.gdprConsent));
        return true;
    }

    /**
     * Calls the listener before returning, unlike AdColony, which answers a request
     * asynchronously.
     */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (zoneId == null || zoneId.isEmpty()) {
            listener.onRequestNotFilled(new AdColonyZone());
            return false;
        }
        listener.onRequestFilled(new AdColonyInterstitial(listener));
        return true;
    }
}
