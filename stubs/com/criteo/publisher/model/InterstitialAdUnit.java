package com.criteo.publisher.model;

/**
 * Stand-in for the Criteo SDK's interstitial ad unit, not the real SDK.
 */
public class InterstitialAdUnit {
    private final String adUnitId;

    public InterstitialAdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
