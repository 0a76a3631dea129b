/*
 * Adapts the Tapjoy placement SDK to AdapterBase. init only stores the SDK key. load sets user
 * consent, connects with that key and, once connected, fetches the named placement, whose listener
 * maps content events to the notify callbacks. show plays the content only when the placement
 * reports it ready, and reports failure otherwise.
 */
package mediation.adapters;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import config.AdNetwork;
import consent.ConsentStorage;

public class TapjoyAdapter extends AdapterBase {


    private String sdkKey;
    /**
     * Set by loadPlacement and read by show, so show needs a load that connected first.
     */
    private TJPlacement placement;

    public TapjoyAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }


    @Override
    protected void load(final String name) {
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        // The connect flag value is passed as the string "true", not as a boolean.
        connectFlags.put("TJC_OPTION_DISABLE_ADVERTISING_ID_CHECK", "true");

        String consent;
        // Status 2 gives consent "0" and any other status gives "1"; the value is set on the
        // shared privacy policy before connect.
        if (ConsentStorage.getInstance(getContext()).getConsentStatus() == 2)
            consent = "0";
        else
            consent = "1";

        TJPrivacyPolicy privacyPolicy = TJPrivacyPolicy.getInstance();
        privacyPolicy.setUserConsent(consent);

        Tapjoy.connect(getContext(), sdkKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                // The placement is requested only after a successful connect.
                loadPlacement(name);
            }

            @Override
            public void onConnectFailure() {
                notifyFailed(0);
            }
        });
    }

    @Deprecated
    @Override
    protected void init(String key) {
        sdkKey = key;
    }

    public void loadPlacement(String name) {
        // The current activity is handed to Tapjoy before the placement is created and requested.
        Tapjoy.setActivity(getActivity());

        placement = Tapjoy.getPlacement(name, new TJPlacementListener() {

            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {

            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                notifyFailed(0);
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                // Loaded is reported when content is ready, not on request success, which does
                // nothing.
                notifyLoaded();
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                notifyShown();
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                notifyClosed();
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

            }

            @Override
            public void onClick(TJPlacement tjPlacement) {
                notifyClicked();
            }
        });
        placement.requestContent();
    }


    @Override
    public void show() {
        if (placement.isContentReady())
            placement.showContent();
        else {
            // Content that is not ready reports code 0 instead of being shown.
            notifyFailed(0);
        }
    }

    @Override
    public void clear() {
    }
}
