package com.adcolony.sdk;

import standin.AdSdk;

/**
 * Stand-in for the AdColony SDK's interstitial, not the real SDK: shown through standin.AdSdk.
 */
public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        AdSdk.show(() -> listener.onOpened(this), () -> listener.onClicked(this), () -> listener.onClosed(this));
        return true;
    }
}
