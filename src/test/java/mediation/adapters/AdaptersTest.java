/*
 * Runs each ad network adapter through the AdapterBase contract, using a Recorder listener that
 * writes each callback into a list. The first test builds seven adapters from a map in insertion
 * order. It loads and shows each one against a single activity, then collects what AdSdk.consent
 * recorded for each network after a consent status was stored in ConsentStorage. The second test
 * covers a repeated Unity load, a Pangle video that plays to its end, and a Mintegral show that
 * fails. ConsentStorage's static instance is cleared before and after, so the stored status stays
 * within one test.
 */
package mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;

import config.AdNetwork;
import consent.ConsentStorage;
import standin.AdSdk;

/** One round for each network SDK adapter: it loads, shows, is clicked and closes; a declined consent reaches its SDK. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @After
    public void forgetConsent() {
        // Clears the static instance by reflection, so the status set here does not stay around
        // for later tests.
        ReflectionHelpers.setStaticField(ConsentStorage.class, "instance", null);
    }

    @Test
    public void eachAdapterLoadsShowsAndPassesDeclinedConsent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The status is set before any adapter is built. AdSdk.consent is emptied so that every
        // value collected below comes from this run.
        ReflectionHelpers.setStaticField(ConsentStorage.class, "instance", null);
        ConsentStorage.getInstance(activity).setConsentStatus(2);
        AdSdk.consent.clear();

        // A LinkedHashMap keeps insertion order, and the final consent list depends on it: its
        // seven expected values line up with adcolony through inmobibanner in turn.
        Map<String, BiFunction<AdNetwork, AdapterBase.AdapterListener, AdapterBase>> adapters = new LinkedHashMap<>();
        adapters.put("adcolony", AdColonyAdapter::new);
        adapters.put("admob", AdMobAdapter::new);
        adapters.put("applovin", AppLovinAdapter::new);
        adapters.put("criteo", CriteoAdapter::new);
        adapters.put("facebook", FacebookAdapter::new);
        adapters.put("inmobi", InMobiAdapter::new);
        adapters.put("inmobibanner", InMobiBannerAdapter::new);
        List<String> consent = new ArrayList<>();
        for (Map.Entry<String, BiFunction<AdNetwork, AdapterBase.AdapterListener, AdapterBase>> entry : adapters.entrySet()) {
            AdNetwork network = new AdNetwork();
            network.type = entry.getKey();
            // Each network gets its type and publisherId from its key, e.g. admob gets
            // "admob-app". Both InMobi keys use the numeric unit name; every other key uses the
            // key plus "_menu", e.g. "admob_menu".
            network.publisherId = entry.getKey() + "-app";
            List<String> reported = new CopyOnWriteArrayList<>();
            AdapterBase adapter = entry.getValue().apply(network, Recorder.of(reported));
            String unit = entry.getKey().startsWith("inmobi") ? "1600000000901" : entry.getKey() + "_menu";

            adapter.load(new WeakReference<>(activity), Recorder.unit(unit));
            adapter.show();
            assertTrue(entry.getKey(), AdSdk.clickShown());
            // Idling the main looper delivers the callbacks posted there before the comparison.
            // Each round expects exactly cached, opened, clicked and closed for its unit.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(entry.getKey(), List.of("cached " + unit, "opened " + unit, "clicked " + unit, "closed " + unit), reported);
            // Removing "banner" makes inmobibanner read the same consent entry as inmobi. That is
            // why the last two expected values are both "false".
            consent.add(AdSdk.consent.get(entry.getKey().replace("banner", "")));
        }
        assertEquals(List.of("0", "1", "false", "opt-out", "[LDU]", "false", "false"), consent);
    }

    @Test
    public void secondLoadVideoEndAndFailedShowAreReportedAsSuch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> reported = new CopyOnWriteArrayList<>();
        AdNetwork network = new AdNetwork();
        network.publisherId = "1/2";
        // Unity loads again once its SDK is initialised
        AdapterBase unity = new UnityAdsAdapter(network, Recorder.of(reported));
        // Two loads on one UnityAdsAdapter must each report cached, first for u1 and then for u2.
        unity.load(new WeakReference<>(activity), Recorder.unit("u1"));
        unity.load(new WeakReference<>(activity), Recorder.unit("u2"));
        // a Pangle video that plays to its end is no new load
        AdapterBase pangle = new PangleAdapter(network, Recorder.of(reported));
        pangle.load(new WeakReference<>(activity), Recorder.unit("p"));
        // The ad and its listener are read from private fields, so the test can call
        // onVideoComplete the way the SDK would. After cached, p must report only opened and
        // closed, with no second cached.
        TTFullScreenVideoAd ad = ReflectionHelpers.getField(pangle, "fullScreenAd");
        pangle.show();
        ReflectionHelpers.<TTFullScreenVideoAd.FullScreenVideoAdInteractionListener>getField(ad, "listener").onVideoComplete();
        shadowOf(Looper.getMainLooper()).idle();
        // a Mintegral ad that fails to display says so
        AdapterBase mintegral = new MintegralAdapter(network, Recorder.of(reported));
        mintegral.load(new WeakReference<>(activity), Recorder.unit("m/1"));
        // failShow is a static flag on MBNewInterstitialHandler, set just before show. The
        // expected order for m/1 is failed and then opened.
        MBNewInterstitialHandler.failShow = true;
        mintegral.show();
        assertEquals(List.of("cached u1", "cached u2", "cached p", "opened p", "closed p", "cached m/1", "failed m/1", "opened m/1"), reported);
    }
}
