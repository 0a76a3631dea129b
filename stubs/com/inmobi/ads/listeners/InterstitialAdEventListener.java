package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

/**
 * Stand-in for the InMobi SDK's interstitial listener, not the real SDK.
 */
public abstract class InterstitialAdEventListener {
    /**
     * Abstract here, unlike the real SDK's overridable no-op callbacks.
     */
    public abstract void onAdLoadSucceeded(InMobiInterstitial ad);

    public abstract void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

    public abstract void onAdDisplayed(InMobiInterstitial ad);

    public abstract void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params);

    public abstract void onAdDismissed(InMobiInterstitial ad);
}
