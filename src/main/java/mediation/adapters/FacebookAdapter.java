package mediation.adapters;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import config.AdNetwork;
import consent.ConsentStorage;

/**
 * Interstitial adapter over Audience Network. Its placement ids carry the app, so init() only
 * starts the SDK and passes consent. Each load() creates a new interstitial.
 */
public class FacebookAdapter extends AdapterBase {

    private InterstitialAd interstitialAd;

    public FacebookAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }

    @Override
    protected void init(String key) {
        // AdSettings holds its options across rounds. This runs on every load, so the empty array
        // in the else branch clears an LDU set after an earlier refusal.
        AudienceNetworkAds.initialize(getContext());
        // A consent status of 2 limits the use of data ("LDU"). Any other value sends no option.
        if (ConsentStorage.getInstance(getContext()).getConsentStatus() == 2)
            AdSettings.setDataProcessingOptions(new String[]{"LDU"});
        else
            AdSettings.setDataProcessingOptions(new String[]{});
    }

    @Override
    protected void load(String placementId) {
        // Built with the context alone. The key given to init() plays no part in the request.
        interstitialAd = new InterstitialAd(getContext(), placementId);
        // The listener goes in through the load config, so it is in place before the request
        // starts.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                notifyLoaded();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                notifyFailed(0);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                notifyShown();
            }

            @Override
            public void onAdClicked(Ad ad) {
                notifyClicked();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                notifyClosed();
            }
        }).build());
    }

    @Override
    public void show() {
        // load() must have run first, or interstitialAd is still null.
        interstitialAd.show();
    }

    @Override
    public void clear() {

    }
}
