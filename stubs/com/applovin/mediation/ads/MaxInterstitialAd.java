package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import standin.AdSdk;

/**
 * Stand-in for the AppLovin MAX interstitial, not the real SDK: a non-empty ad unit loads, and the
 * ad is shown through standin.AdSdk.
 */
public class MaxInterstitialAd implements MaxAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener before returning, unlike MAX, which loads asynchronously.
     */
    public void loadAd() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onAdLoadFailed(adUnitId, new MaxError() { });
            return;
        }
        listener.onAdLoaded(this);
    }

    public void showAd() {
        AdSdk.show(() -> listener.onAdDisplayed(this), () -> listener.onAdClicked(this), () -> listener.onAdHidden(this));
    }
}
