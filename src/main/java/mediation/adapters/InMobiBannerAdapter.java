/*
 * Loads an InMobi banner for the mediation layer and adds it to the current activity's screen on
 * show(). Each load() re-runs init() with the stored consent, then creates a banner bound to the
 * activity, because the banner is a view that later joins that activity's layout. Its listener
 * forwards load, failure, display and click to the notify methods. On dismissal it detaches the
 * view before reporting the close.
 */
package mediation.adapters;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

import config.AdNetwork;
import consent.ConsentStorage;

/**
 * Banner adapter over InMobi. show() puts the loaded banner at the bottom of the activity, and the
 * banner leaves the screen when it is dismissed. Placement ids are numbers.
 */
public class InMobiBannerAdapter extends AdapterBase {

    private InMobiBanner banner;

    public InMobiBannerAdapter(AdNetwork networkConfig, AdapterListener adapterListener) {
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
        // The banner is built on the activity, not just a context, because show() adds it to that
        // activity's content. parseLong rejects a non-numeric id with NumberFormatException.
        banner = new InMobiBanner(getActivity(), Long.parseLong(placementId));
        banner.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner ad) {
                notifyLoaded();
            }

            @Override
            public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status) {
                notifyFailed(0);
            }

            @Override
            public void onAdDisplayed(InMobiBanner ad) {
                notifyShown();
            }

            @Override
            public void onAdClicked(InMobiBanner ad, Map<Object, Object> params) {
                notifyClicked();
            }

            // The cast assumes show() has put the banner in a view group. Removing it first lets
            // the same view be added again later.
            @Override
            public void onAdDismissed(InMobiBanner ad) {
                ((ViewGroup) ad.getParent()).removeView(ad);
                notifyClosed();
            }
        });
        banner.load();
    }

    @Override
    public void show() {
        // addContentView layers the banner over the existing content, full width and only as tall
        // as it needs, and the FrameLayout gravity holds it to the bottom. A view can have only
        // one parent, so a second show() without a dismissal in between throws
        // IllegalStateException.
        getActivity().addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void clear() {

    }
}
