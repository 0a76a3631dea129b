package com.facebook.ads;

import android.content.Context;

import standin.AdSdk;

/**
 * Stand-in for the Audience Network SDK's interstitial, not the real SDK: a non-empty placement
 * loads, and the ad is shown through standin.AdSdk.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * Calls back before returning; the real SDK loads asynchronously.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        if (placementId == null || placementId.isEmpty()) {
            listener.onError(this, new AdError());
            return;
        }
        listener.onAdLoaded(this);
    }

    /**
     * Always true, where the real SDK returns false when no ad is loaded.
     */
    public boolean show() {
        final InterstitialAdListener shown = listener;
        AdSdk.show(() -> shown.onInterstitialDisplayed(this), () -> shown.onAdClicked(this), () -> shown.onInterstitialDismissed(this));
        return true;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
