package com.vungle.warren;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.vungle.warren.error.VungleException;

import standin.AdSdk;

/**
 * Stand-in for the Vungle SDK, not the real SDK: initialising succeeds, a non-empty placement
 * loads, and a loaded placement plays once through standin.AdSdk.
 */
public class Vungle {
    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public enum Consent { OPTED_IN, OPTED_OUT }

    public static void updateConsentStatus(Consent status, String version) {
        AdSdk.consent.put("vungle", status.name());
    }

    public static void init(String appId, Context context, InitCallback callback) {
        callback.onSuccess();
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (placementId == null || placementId.isEmpty()) {
            callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
            return;
        }
        loaded.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return placementId != null && loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        loaded.remove(placementId);
        AdSdk.show(() -> callback.onAdStart(placementId), () -> callback.onAdClick(placementId),
                () -> callback.onAdEnd(placementId));
    }
}
