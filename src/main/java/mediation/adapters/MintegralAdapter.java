/*
 * Adapts the Mintegral interstitial SDK to AdapterBase. init splits a key of the form
 * "appId/appKey" into two fields. load checks those fields, sets consent and initialises the SDK.
 * After a successful init it splits the placement into two ids, builds a handler whose listener
 * maps events to the notify callbacks, and loads an ad. show plays the handler's ad and reports
 * shown at once. Failure code 1 marks an SDK init failure; code 0 covers bad credentials, bad
 * placements and ad errors.
 */
package mediation.adapters;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

import config.AdNetwork;
import consent.ConsentStorage;

public class MintegralAdapter extends AdapterBase {

    /**
     * Both fields are null when the key did not split into exactly two parts, and load then
     * reports failure.
     */
    private String appId;
    private String appKey;
    private MBridgeSDK sdk;
    /**
     * Created only after a successful init with a placement of two parts; show calls it directly.
     */
    private MBNewInterstitialHandler interstitialHandler;

    public MintegralAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
        super(networkConfig, adapterListener);
    }

    @Override
    public void show() {
        interstitialHandler.show();
        // Shown is reported right after asking the handler to show, not from the onAdShow
        // callback, which is empty.
        notifyShown();
    }

    @Deprecated
    @Override
    protected void init(String key) {
        // For example, "123/abc" gives appId "123" and appKey "abc", while "123" or "1/2/3" leaves
        // both fields null.
        String[] split = key.split("/");
        if (split.length == 2) {
            appId = split[0];
            appKey = split[1];
        } else {
            appId = null;
            appKey = null;
        }
    }

    @Override
    protected void load(String placement) {
        // Without both credentials the SDK is never touched, and load fails with code 0.
        if (appId == null || appKey == null) {
            notifyFailed(0);
            return;
        }
        sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> map = sdk.getMBConfigurationMap(appId, appKey);
        int status;
        // Status 2 maps to SDK consent 0; any other status maps to 1.
        if (ConsentStorage.getInstance(getContext()).getConsentStatus() != 2)
            status = 1;
        else
            status = 0;
        // Consent is set before init so that it is in place when the SDK starts.
        sdk.setConsentStatus(getActivity(), status);
        sdk.init(map, getContext(), new SDKInitStatusListener() {

            @Override
            public void onInitFail(String s) {
                notifyFailed(1);
            }

            @Override
            public void onInitSuccess() {
                // The placement must be two ids joined by "/", passed in that order to the
                // handler; for example, "p1/u1" gives "p1" and "u1".
                String[] split = placement.split("/");

                Map<String, Object> properties = new HashMap<>();
                properties.put("app_id", appId);
                properties.put("app_key", appKey);

                // Preload runs with the app credentials even if the placement string turns out to
                // be malformed just below.
                sdk.preload(properties);

                if (split.length != 2) {
                    notifyFailed(0);
                    return;
                }
                interstitialHandler = new MBNewInterstitialHandler(getContext(), split[0], split[1]);
                interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
                    @Override
                    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                    }

                    @Override
                    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                        // Loaded is reported once the resources are ready, not when the campaign
                        // first arrives.
                        notifyLoaded();
                    }

                    @Override
                    public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
                        notifyFailed(0);
                    }

                    @Override
                    public void onAdShow(MBridgeIds mBridgeIds) {
                    }

                    @Override
                    public void onVideoComplete(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void onShowFail(MBridgeIds mBridgeIds, String s) {
                        notifyFailed(0);
                    }

                    @Override
                    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                        notifyClosed();
                    }

                    @Override
                    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    }

                    @Override
                    public void onEndcardShow(MBridgeIds mBridgeIds) {
                    }

                    @Override
                    public void onAdClicked(MBridgeIds mBridgeIds) {
                        notifyClicked();
                    }
                });
                interstitialHandler.load();
            }
        });
    }

    @Override
    public void clear() {

    }
}
