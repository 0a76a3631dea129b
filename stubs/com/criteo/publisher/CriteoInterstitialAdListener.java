package com.criteo.publisher;

/**
 * Stand-in for the Criteo SDK's interstitial listener, not the real SDK.
 */
public interface CriteoInterstitialAdListener {
    void onAdReceived(CriteoInterstitial interstitial);

    void onAdFailedToReceive(CriteoErrorCode code);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
