package mediation.adapters;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import config.AdNetwork;
import consent.ConsentStorage;

/**
 * Interstitial adapter over Google Mobile Ads. The app id comes from the manifest, so init() only
 * starts the SDK and keeps the consent extras that every request carries.
 */
public class AdMobAdapter extends AdapterBase {

    /**
     * Filled in init, so every request carries the consent as it stood then.
     */
    private final Bundle extras = new Bundle();
    private InterstitialAd interstitialAd;

    public AdMobAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }

    @Override
    protected void init(String key) {
        MobileAds.initialize(getContext());
        // A consent status of 2 asks for non-personalised ads ("npa" = "1"). Any other value sends
        // no extra.
        if (ConsentStorage.getInstance(getContext()).getConsentStatus() == 2)
            extras.putString("npa", "1");
    }

    @Override
    protected void load(String adUnitId) {
        // The extras are keyed by Google's own AdMob adapter class, which is why its full name is
        // used.
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras)
                .build();
        InterstitialAd.load(getContext(), adUnitId, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Kept for show().
                interstitialAd = ad;
                notifyLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Every load error reports code 0, and the error's details are dropped.
                notifyFailed(0);
            }
        });
    }

    @Override
    public void show() {
        // The callbacks are set just before showing, so shown, clicked and closed reach the
        // listener.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                notifyShown();
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                notifyClosed();
            }
        });
        // Needs a successful load first, plus an Activity.
        interstitialAd.show(getActivity());
    }

    @Override
    public void clear() {

    }
}
