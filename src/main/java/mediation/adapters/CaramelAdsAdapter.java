package mediation.adapters;

import com.aldero.AdCallback;
import com.aldero.AdLoader;
import com.aldero.WebAdLauncher;

import config.AdNetwork;
import consent.ConsentStorage;

/**
 * Adapter over the SDK's own network. init() stores the user id and picks the SDK type from
 * consent. Every load() builds a new AdLoader, and show() launches its ad in the WebView activity.
 */
public class CaramelAdsAdapter extends AdapterBase {

    /**
     * Format passed to loadAd() to request an interstitial.
     */
    private static final int FORMAT_INTERSTITIAL = 1;

    private String userId;
    private int sdkType;
    private AdLoader loader;
    private WebAdLauncher launcher;

    /**
     * One callback is shared by every loader and launcher this adapter builds. Events from any of
     * them report the unit of the latest load.
     */
    private final AdCallback callback = new AdCallback() {
        @Override
        public void onAdLoaded() {
            notifyLoaded();
        }

        @Override
        public void onAdFailedToLoad(String error) {
            notifyFailed(0);
        }

        @Override
        public void onAdShown() {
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
    };

    public CaramelAdsAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }

    @Override
    protected void init(String key) {
        // The network's publisherId serves as the user id of each AdLoader.
        userId = key;
        // A consent status of 2 gives SDK type 1, which sends no device id. Any other value gives
        // type 2, which sends it.
        sdkType = ConsentStorage.getInstance(getContext()).getConsentStatus() == 2 ? 1 : 2;
    }

    @Override
    protected void load(String unitKey) {
        // A new loader and launcher on every load, built with the user id and SDK type that init()
        // has just set.
        loader = new AdLoader(getContext(), userId, sdkType);
        launcher = new WebAdLauncher(getContext());
        loader.configure(launcher, loader, callback, 0);
        loader.loadAd(unitKey, FORMAT_INTERSTITIAL);
    }

    /**
     * load() must have run first, or launcher and loader are still null.
     */
    @Override
    public void show() {
        launcher.launch(loader, callback);
    }

    @Override
    public void clear() {

    }
}
