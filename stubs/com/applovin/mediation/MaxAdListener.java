package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX ad listener, not the real SDK.
 */
public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdClicked(MaxAd ad);

    /**
     * Has no onAdDisplayFailed, which the MAX listener also declares.
     */
    void onAdHidden(MaxAd ad);
}
