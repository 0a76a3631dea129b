package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

import standin.AdSdk;

/**
 * Stand-in for the InMobi SDK's interstitial, not the real SDK: a positive placement id loads, and
 * the ad is shown through standin.AdSdk.
 */
public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Answers before returning, unlike InMobi, which loads asynchronously.
     */
    public void load() {
        if (placementId <= 0) {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus());
            return;
        }
        listener.onAdLoadSucceeded(this);
    }

    public void show() {
        AdSdk.show(() -> listener.onAdDisplayed(this), () -> listener.onAdClicked(this, new HashMap<>()), () -> listener.onAdDismissed(this));
    }
}
