package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

import standin.AdSdk;

/**
 * Stand-in for the IronSource SDK's interstitial API, not the real SDK: every load fills, and the
 * ad is shown through standin.AdSdk.
 */
public class IronSource {
    private static InterstitialListener listener;

    public static void init(Activity activity, String appKey) {
    }

    public static void setConsent(boolean consent) {
        AdSdk.consent.put("ironsource", String.valueOf(consent));
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    /**
     * Always ready before returning, unlike IronSource, which loads asynchronously and can fail.
     */
    public static void loadInterstitial() {
        listener.onInterstitialAdReady();
    }

    public static void showInterstitial(String placementName) {
        final InterstitialListener shown = listener;
        AdSdk.show(() -> {
            shown.onInterstitialAdOpened();
            shown.onInterstitialAdShowSucceeded();
        }, shown::onInterstitialAdClicked, shown::onInterstitialAdClosed);
    }
}
