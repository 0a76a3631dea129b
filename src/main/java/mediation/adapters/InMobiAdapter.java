/*
 * Loads and shows InMobi interstitials for the mediation layer, passing each SDK event to the base
 * class's notify methods. Every load() first runs init(), which starts the SDK with the network's
 * account id and the stored consent. It then builds a new interstitial whose listener reports
 * load, failure, display, click and dismissal, and show() acts on the interstitial from the latest
 * load.
 */
package mediation.adapters;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

import config.AdNetwork;
import consent.ConsentStorage;

/**
 * Interstitial adapter over InMobi. init() initialises the SDK with the account id and consent.
 * Placement ids are numbers.
 */
public class InMobiAdapter extends AdapterBase {

    private InMobiInterstitial interstitial;

    public InMobiAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }

    @Override
    protected void init(String key) {
        // A consent status of 2 sends no GDPR consent. Any other value sends it.
        InMobiSdk.init(getContext(), key, new JSONObject(Collections.singletonMap(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE,
                ConsentStorage.getInstance(getContext()).getConsentStatus() != 2)));
    }

    @Override
    protected void load(String placementId) {
        // Long.parseLong throws NumberFormatException for an id such as "abc", so that unit ends
        // load() with an exception and no notify call at all.
        interstitial = new InMobiInterstitial(getContext(), Long.parseLong(placementId), new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad) {
                notifyLoaded();
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                // The request status is dropped, so every failure reaches the listener the same
                // way, as code 0.
                notifyFailed(0);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad) {
                notifyShown();
            }

            @Override
            public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
                notifyClicked();
            }

            @Override
            public void onAdDismissed(InMobiInterstitial ad) {
                notifyClosed();
            }
        });
        interstitial.load();
    }

    @Override
    public void show() {
        // Needs a prior load(), because until then the field is null.
        interstitial.show();
    }

    @Override
    public void clear() {

    }
}
