package mediation.adapters;

import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInitException;
import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.criteo.publisher.model.InterstitialAdUnit;

import config.AdNetwork;
import consent.ConsentStorage;

/**
 * Interstitial adapter over Criteo. init() initialises the SDK with the publisher id and consent.
 * Each load() creates a new interstitial for the ad unit.
 */
public class CriteoAdapter extends AdapterBase {

    private CriteoInterstitial interstitial;

    public CriteoAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }

    @Override
    protected void init(String key) {
        // getApplication() needs a live activity. Without one, the NullPointerException is not
        // caught here, because the catch takes only CriteoInitException.
        try {
            // A consent status of 2 opts out. Any other value opts in. A failed init leaves the
            // SDK unusable, so every load() then fails.
            new Criteo.Builder(getActivity().getApplication(), key)
                    .usPrivacyOptOut(ConsentStorage.getInstance(getContext()).getConsentStatus() == 2)
                    .init();
        } catch (CriteoInitException e) {
            // The failure is only printed. load() still runs after it.
            e.printStackTrace();
        }
    }

    @Override
    protected void load(String adUnitId) {
        // The ad unit id is wrapped in an InterstitialAdUnit, and a new interstitial is made for
        // each load.
        interstitial = new CriteoInterstitial(new InterstitialAdUnit(adUnitId));
        interstitial.setCriteoInterstitialAdListener(new CriteoInterstitialAdListener() {
            @Override
            public void onAdReceived(CriteoInterstitial ad) {
                notifyLoaded();
            }

            @Override
            public void onAdFailedToReceive(CriteoErrorCode code) {
                // The CriteoErrorCode is not passed on, so every failure is reported with code 0.
                notifyFailed(0);
            }

            @Override
            public void onAdOpened() {
                notifyShown();
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }

            @Override
            public void onAdClosed() {
                notifyClosed();
            }
        });
        interstitial.loadAd();
    }

    /**
     * load() must have run first, or interstitial is still null.
     */
    @Override
    public void show() {
        interstitial.show();
    }

    @Override
    public void clear() {

    }
}
