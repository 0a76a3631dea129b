package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

/**
 * Stand-in for the InMobi SDK's banner listener, not the real SDK.
 */
public abstract class BannerAdEventListener {
    /**
     * Abstract here, unlike the real SDK's overridable no-op callbacks.
     */
    public abstract void onAdLoadSucceeded(InMobiBanner ad);

    public abstract void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status);

    public abstract void onAdDisplayed(InMobiBanner ad);

    public abstract void onAdClicked(InMobiBanner ad, Map<Object, Object> params);

    public abstract void onAdDismissed(InMobiBanner ad);
}
