/*
 * Adapts the Vungle SDK to AdapterBase. init stores the app id and sends consent to the SDK. load
 * initialises Vungle with that id, then saves the placement and loads an ad for it. show plays the
 * placement only if the SDK says it can, muted and with orientation setting 2, and maps play
 * events to the notify callbacks. Failure code 1 means show was refused because no ad could play;
 * code 0 covers init, load and playback errors.
 */
package mediation.adapters;

import android.util.Log;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import config.AdNetwork;
import consent.ConsentStorage;

public class VungleAdapter extends AdapterBase {


    private String appId;
    /**
     * Assigned only inside the init success callback of load.
     */
    private String placementId;

    public VungleAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }

    @Deprecated
    @Override
    protected void init(String key) {
        // Logs before the fields change, so appId here still holds the earlier value.
        Log.d("####################################### ", "VANGLE PRELOAD " + appId + " " + placementId + " " + key);
        appId = key;
        // Status 2 maps to opted out and any other status to opted in; the second argument is the
        // consent message version string.
        Vungle.updateConsentStatus(ConsentStorage.getInstance(getContext()).getConsentStatus() == 2 ? Vungle.Consent.OPTED_OUT : Vungle.Consent.OPTED_IN, "1.0.0");
    }

    @Override
    public void show() {
        // Playability is checked first; if it is false, no play request is made and failure code 1
        // is reported.
        if (Vungle.canPlayAd(placementId)) {
            final AdConfig adConfig = new AdConfig();
            adConfig.setAdOrientation(2);
            adConfig.setMuted(true);
            Vungle.playAd(placementId, adConfig, new PlayAdCallback() {

                @Override
                public void creativeId(String creativeId) {

                }

                @Override
                public void onAdStart(String s) {
                    notifyShown();
                }

                // Both onAdEnd overloads report closed.
                @Override
                public void onAdEnd(String s) {
                    notifyClosed();
                }

                @Override
                public void onAdEnd(String s, boolean b, boolean b2) {
                    notifyClosed();
                }

                @Override
                public void onAdClick(String s) {
                    notifyClicked();
                }

                @Override
                public void onAdRewarded(String s) {

                }

                @Override
                public void onAdLeftApplication(String s) {

                }

                @Override
                public void onError(String s, VungleException e) {
                    notifyFailed(0);
                }

                @Override
                public void onAdViewed(String id) {

                }
            });
        } else {
            notifyFailed(1);
        }
    }

    @Override
    protected void load(final String placement) {
        Log.d("####################################### ", "VUNGLE LOAD " + appId + " " + placement);
        Vungle.init(appId, getContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                // The placement is saved only once init succeeds, so show sees it only after that
                // point.
                placementId = placement;
                Vungle.loadAd(placementId, new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String id) {
                        notifyLoaded();
                    }

                    @Override
                    public void onError(String id, VungleException e) {
                        notifyFailed(0);
                    }
                });
            }

            @Override
            public void onError(VungleException throwable) {
                // Init errors report code 0, the same as load errors.
                notifyFailed(0);
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {

            }

        });
    }

    @Override
    public void clear() {
        // Only logs; no SDK state is released here.
        Log.d("####################################### ", "VUNGLE CLEAR");
    }
}
