package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.AdSdk;

/**
 * Stand-in for the Pangle SDK's full-screen video ad, not the real SDK: it is shown through
 * standin.AdSdk.
 */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Never calls onVideoComplete or onSkippedVideo, which Pangle reports during playback.
     */
    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener shown = listener;
        AdSdk.show(shown::onAdShow, shown::onAdVideoBarClick, shown::onAdClose);
    }
}
