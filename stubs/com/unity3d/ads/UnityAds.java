package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import standin.AdSdk;

/**
 * Stand-in for the Unity Ads SDK, not the real SDK: initialising succeeds, a non-empty placement
 * loads, and the ad is shown through standin.AdSdk.
 */
public class UnityAds {
    private static boolean initialized;

    public enum UnityAdsShowError {}

    public enum UnityAdsShowCompletionState { COMPLETED }

    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsInitializationError {}

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        initialized = true;
        listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (placementId == null || placementId.isEmpty()) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No placement");
        } else {
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        AdSdk.show(() -> listener.onUnityAdsShowStart(placementId), () -> listener.onUnityAdsShowClick(placementId),
                () -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
    }
}
