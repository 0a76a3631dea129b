package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import standin.AdSdk;

/**
 * Stand-in for the Mintegral SDK's interstitial, not the real SDK: a non-empty unit id loads, and
 * the ad is shown through standin.AdSdk. A test may set failShow: the next show() fails to display.
 */
public class MBNewInterstitialHandler {
    public static boolean failShow;

    private final MBridgeIds ids;
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Answers before returning, unlike Mintegral, which loads asynchronously.
     */
    public void load() {
        if (ids.unitId == null || ids.unitId.isEmpty()) {
            listener.onResourceLoadFail(ids, "No unit id");
            return;
        }
        listener.onLoadCampaignSuccess(ids);
        listener.onResourceLoadSuccess(ids);
    }

    public void show() {
        if (failShow) {
            failShow = false;
            listener.onShowFail(ids, "Show failed");
            return;
        }
        final NewInterstitialListener shown = listener;
        AdSdk.show(() -> shown.onAdShow(ids), () -> shown.onAdClicked(ids), () -> shown.onAdClose(ids, new RewardInfo()));
    }
}
