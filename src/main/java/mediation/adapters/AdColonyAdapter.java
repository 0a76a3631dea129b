package mediation.adapters;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import config.AdNetwork;
import consent.ConsentStorage;

/**
 * Interstitial adapter over the static AdColony API. init() configures the SDK with the app id and
 * consent. load() requests an interstitial for the zone.
 */
public class AdColonyAdapter extends AdapterBase {

    private AdColonyInterstitial interstitial;

    public AdColonyAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }

    @Override
    protected void init(String key) {
        // A consent status of 2 sends the GDPR consent string "0", and any other value sends "1".
        AdColonyAppOptions options = new AdColonyAppOptions()
                .setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, true)
                .setPrivacyConsentString(AdColonyAppOptions.GDPR, ConsentStorage.getInstance(getContext()).getConsentStatus() == 2 ? "0" : "1");
        // configure needs an Activity. The key is the app id.
        AdColony.configure(getActivity(), options, key);
    }

    @Override
    protected void load(String zoneId) {
        // Each load registers a new listener. The ad is kept only when the request is filled.
        AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Kept for show().
                interstitial = ad;
                notifyLoaded();
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // Every unfilled request reports code 0, and the zone details are dropped.
                notifyFailed(0);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                notifyShown();
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                notifyClicked();
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                notifyClosed();
            }
        });
    }

    @Override
    public void show() {
        // Needs a filled request first. Until then interstitial is null.
        interstitial.show();
    }

    @Override
    public void clear() {

    }
}
