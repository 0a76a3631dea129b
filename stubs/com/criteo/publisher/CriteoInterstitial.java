package com.criteo.publisher;

import com.criteo.publisher.model.InterstitialAdUnit;

import standin.AdSdk;

/**
 * Stand-in for the Criteo SDK's interstitial, not the real SDK: once the SDK is initialised, a
 * non-empty ad unit loads, and the ad is shown through standin.AdSdk.
 */
public class CriteoInterstitial {
    private final InterstitialAdUnit adUnit;
    private CriteoInterstitialAdListener listener;

    public CriteoInterstitial(InterstitialAdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public void setCriteoInterstitialAdListener(CriteoInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers before returning, unlike Criteo, which loads asynchronously.
     */
    public void loadAd() {
        if (Criteo.instance == null || adUnit.getAdUnitId() == null || adUnit.getAdUnitId().isEmpty()) {
            listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL);
            return;
        }
        listener.onAdReceived(this);
    }

    public void show() {
        final CriteoInterstitialAdListener shown = listener;
        AdSdk.show(shown::onAdOpened, shown::onAdClicked, shown::onAdClosed);
    }
}
