/*
 * Adapts the IronSource interstitial SDK to AdapterBase. init starts the SDK with the given key
 * and sets consent from the stored status. load saves the placement, registers a listener that
 * maps SDK events onto the notify callbacks, and requests an interstitial. show displays it under
 * the saved placement, so load must run before show. The listener is set on the IronSource class,
 * not on an instance, so each load replaces the previous listener.
 */
package mediation.adapters;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import config.AdNetwork;
import consent.ConsentStorage;

public final class IronSourceAdapter extends AdapterBase {

    /**
     * Null until load runs; show passes this value to the SDK as the placement.
     */
    private String placementId = null;

    public IronSourceAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }

    @Override
    protected void load(String placementId) {
        this.placementId = placementId;
        // The listener is registered before loadInterstitial so that ready or failed events for
        // this request reach this adapter.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Log.d("###", "onInterstitialAdReady");
                notifyLoaded();
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.d("###", "onInterstitialAdLoadFailed  error=");
                // Load failures report code 0, whatever the SDK error says.
                notifyFailed(0);
            }

            @Override
            public void onInterstitialAdOpened() {
                Log.d("###", "onInterstitialAdOpened");
            }

            @Override
            public void onInterstitialAdClosed() {
                Log.d("###", "onInterstitialAdClosed");
                notifyClosed();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                Log.d("###", "onInterstitialAdShowSucceeded");
                notifyShown();
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Log.d("###", "onInterstitialAdShowFailed error");

                notifyFailed(0);
            }

            @Override
            public void onInterstitialAdClicked() {
                notifyClicked();
            }
        });
        IronSource.loadInterstitial();
    }

    @Override
    public void init(String key) {
        IronSource.init(getActivity(), key);

        // Only status 2 turns SDK consent off; any other status turns it on.
        if (ConsentStorage.getInstance(getContext()).getConsentStatus() != 2)
            IronSource.setConsent(true);
        else
            IronSource.setConsent(false);
    }

    @Override
    public void clear() {

    }

    @Override
    public void show() {
        IronSource.showInterstitial(placementId);
    }
}
