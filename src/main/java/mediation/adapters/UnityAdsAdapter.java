/*
 * Adapts the Unity Ads SDK to AdapterBase. init stores the game id. load writes GDPR consent
 * metadata, initialises the SDK if needed, then loads the given placement through one shared load
 * listener. show plays the placement saved by load and maps show events to the notify callbacks,
 * so show depends on an earlier load.
 */
package mediation.adapters;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.MetaData;

import config.AdNetwork;
import consent.ConsentStorage;

public class UnityAdsAdapter extends AdapterBase {

    private String gameId;
    /**
     * Set by load only when the unit id is not the text "null"; show passes it to the SDK.
     */
    private String placementId;

    public UnityAdsAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }

    @Deprecated
    @Override
    protected void init(String value) {
        gameId = value;
    }

    @Override
    public void show() {
        // A new show listener is created on each show; start reports shown, and complete reports
        // closed whatever the completion state.
        UnityAds.show(getActivity(), placementId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {

            @Override
            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                notifyFailed(0);
            }

            @Override
            public void onUnityAdsShowStart(String s) {
                notifyShown();
            }

            @Override
            public void onUnityAdsShowClick(String s) {
                notifyClicked();
            }

            @Override
            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                notifyClosed();
            }
        });
    }

    /**
     * Shared by both load paths, so loaded and failed events reach this adapter whether or not
     * initialisation ran first.
     */
    private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            notifyLoaded();
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            notifyFailed(0);
        }
    };

    @Override
    protected void load(String unitId) {
        // The literal text "null" counts as no unit and fails at once with code 0, before any
        // consent or SDK work.
        if (unitId.equals("null")) {
            notifyFailed(0);
            return;
        }

        placementId = unitId;

        // Consent metadata is committed on every load, before initialize. A status of 2 writes
        // false, and any other value writes true.
        if (ConsentStorage.getInstance(getContext()).getConsentStatus() == 2) {
            final MetaData metaData = new MetaData(getActivity());
            metaData.set("gdpr.consent", false);
            metaData.commit();
        } else {
            final MetaData metaData = new MetaData(getActivity());
            metaData.set("gdpr.consent", true);
            metaData.commit();
        }
        // initialize runs only while the SDK is not yet initialised.
        if (!UnityAds.isInitialized()) {
            // Test mode is on only when the game id equals this exact string.
            boolean testMode = gameId.equals("14851");
            UnityAds.initialize(getActivity(), gameId, testMode, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    // The load waits for initialisation to finish; if init fails, code 0 is
                    // reported and no load is attempted.
                    UnityAds.load(unitId, loadListener);
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                    notifyFailed(0);
                }
            });
        } else {
            UnityAds.load(unitId, loadListener);
        }
    }

    @Override
    public void clear() {

    }
}
