package mediation.adapters;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import config.AdNetwork;
import consent.ConsentStorage;

/**
 * Interstitial adapter over AppLovin MAX. init() passes consent and gets the SDK instance for the
 * key. Each load() creates a new interstitial for the ad unit.
 */
public class AppLovinAdapter extends AdapterBase {

    private AppLovinSdk sdk;
    private MaxInterstitialAd interstitialAd;

    public AppLovinAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }

    /**
     * Runs on every load(), so a consent changed since the last round is set again before the SDK
     * instance is fetched for the publisherId.
     */
    @Override
    protected void init(String key) {
        // A consent status of 2 turns consent off. Any other value turns it on. It is set before
        // the SDK instance is made.
        AppLovinPrivacySettings.setHasUserConsent(ConsentStorage.getInstance(getContext()).getConsentStatus() != 2, getContext());
        sdk = AppLovinSdk.getInstance(key, new AppLovinSdkSettings(getContext()), getContext());
    }

    @Override
    protected void load(String adUnitId) {
        // A new interstitial is bound to the current activity on each load. The field then holds
        // only the newest one, and show() shows that one.
        interstitialAd = new MaxInterstitialAd(adUnitId, sdk, getActivity());
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                notifyLoaded();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // The MaxError is not passed on, so every load failure is reported with code 0.
                notifyFailed(0);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                notifyShown();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                notifyClicked();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                notifyClosed();
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * load() must have run first, or interstitialAd is still null.
     */
    @Override
    public void show() {
        interstitialAd.showAd();
    }

    @Override
    public void clear() {

    }
}
