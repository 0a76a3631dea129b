package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import standin.AdSdk;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial, not the real SDK: loading records the
 * request's "npa" extra in standin.AdSdk ("1" asks for non-personalised ads), a non-empty ad unit
 * loads, and the ad is shown through standin.AdSdk.
 */
public class InterstitialAd {
    private FullScreenContentCallback callback;

    /**
     * Calls back before returning, unlike Google Mobile Ads, which loads asynchronously.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        AdSdk.consent.put("admob", request.extras.getString("npa", "0"));
        if (adUnitId == null || adUnitId.isEmpty()) {
            loadCallback.onAdFailedToLoad(new LoadAdError());
            return;
        }
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback shown = callback;
        AdSdk.show(shown::onAdShowedFullScreenContent, shown::onAdClicked, shown::onAdDismissedFullScreenContent);
    }
}
