package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's full-screen callback, not the real SDK.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdClicked() {
    }

    /**
     * Lacks onAdFailedToShowFullScreenContent and onAdImpression of the Google class.
     */
    public void onAdDismissedFullScreenContent() {
    }
}
