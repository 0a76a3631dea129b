/*
 * Adapts the Pangle full-screen video SDK to AdapterBase. init stores the app id and sets the
 * CCPA, COPPA and GDPR flags from stored consent. load initialises the SDK with a config built
 * from that id, then requests a full-screen video for the code id and keeps the result. show
 * attaches the interaction listener, plays the kept ad and then drops it, so each loaded ad is
 * shown at most once.
 */
package mediation.adapters;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import config.AdNetwork;
import consent.ConsentStorage;

public class PangleAdapter extends AdapterBase {

    private String appId;
    /**
     * Non-null only between a successful load and the next show.
     */
    private TTFullScreenVideoAd fullScreenAd;

    public PangleAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }

    /**
     * Reads appId, so init must run before load builds this config.
     */
    private TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(appId)
                .supportMultiProcess(false)
                .build();
    }

    @Deprecated
    @Override
    protected void init(String key) {
        appId = key;
        // Status 2 yields 0 and any other status yields 1; the same value goes to both CCPA and
        // GDPR.
        int consent;
        if (ConsentStorage.getInstance(getContext()).getConsentStatus() == 2)
            consent = 0;
        else
            consent = 1;
        TTAdSdk.setCCPA(consent);
        // COPPA is set to 1 regardless of the stored consent.
        TTAdSdk.setCoppa(1);
        TTAdSdk.setGdpr(consent);
    }

    @Override
    public void show() {
        // When no ad is loaded, show does nothing and fires no callback.
        if (fullScreenAd != null) {
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    notifyShown();
                }

                @Override
                public void onAdVideoBarClick() {
                    notifyClicked();
                }

                @Override
                public void onAdClose() {
                    notifyClosed();
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onSkippedVideo() {

                }
            });
            fullScreenAd.showFullScreenVideoAd(getActivity());
            // Cleared after the play call, so a second show without a new load does nothing.
            fullScreenAd = null;
        }
    }

    @Override
    protected void load(final String codeId) {
        TTAdSdk.init(getContext(), buildConfig(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                TTAdNative adNative = ttAdManager.createAdNative(getContext());
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .build();
                adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        notifyFailed(0);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        // The ad is stored before notifying, so a show called from the loaded
                        // callback finds it.
                        fullScreenAd = ttFullScreenVideoAd;
                        notifyLoaded();
                    }

                    @Override
                    public void onFullScreenVideoCached() {

                    }
                });
            }

            @Override
            public void fail(int i, String s) {
                // SDK init failure and ad load errors both report code 0.
                notifyFailed(0);
            }
        });
    }

    @Override
    public void clear() {

    }
}
