package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK's interstitial listener, not the real SDK.
 */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public abstract void onRequestNotFilled(AdColonyZone zone);

    public abstract void onOpened(AdColonyInterstitial ad);

    public abstract void onClicked(AdColonyInterstitial ad);

    public abstract void onClosed(AdColonyInterstitial ad);
}
