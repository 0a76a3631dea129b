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

import config.NetworkConfig2;
import consent.ConsentStorage;
import standin.AdSdk;

/** One round for each network SDK adapter: it loads, shows, is clicked and closes; a declined consent reaches its SDK. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @After
    public void forgetConsent() {
        ReflectionHelpers.setStaticField(ConsentStorage.class, "instance", null);
    }

    @Test
    public void eachAdapterLoadsShowsAndPassesDeclinedConsent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(ConsentStorage.class, "instance", null);
        ConsentStorage.getInstance(activity).setConsentStatus(2);
        AdSdk.consent.clear();

        Map<String, BiFunction<NetworkConfig2, AdapterBase.AdapterListener, AdapterBase>> adapters = new LinkedHashMap<>();
        adapters.put("adcolony", AdColonyAdapter::new);
        adapters.put("admob", AdMobAdapter::new);
        adapters.put("applovin", AppLovinAdapter::new);
        adapters.put("criteo", CriteoAdapter::new);
        adapters.put("facebook", FacebookAdapter::new);
        adapters.put("inmobi", InMobiAdapter::new);
        adapters.put("inmobibanner", InMobiBannerAdapter::new);
        List<String> consent = new ArrayList<>();
        for (Map.Entry<String, BiFunction<NetworkConfig2, AdapterBase.AdapterListener, AdapterBase>> entry : adapters.entrySet()) {
            NetworkConfig2 network = new NetworkConfig2();
            network.type = entry.getKey();
            network.publisherId = entry.getKey() + "-app";
            List<String> reported = new CopyOnWriteArrayList<>();
            AdapterBase adapter = entry.getValue().apply(network, Recorder.of(reported));
            String unit = entry.getKey().startsWith("inmobi") ? "1600000000901" : entry.getKey() + "_menu";

            adapter.load(new WeakReference<>(activity), Recorder.unit(unit));
            adapter.show();
            assertTrue(entry.getKey(), AdSdk.clickShown());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(entry.getKey(), List.of("cached " + unit, "opened " + unit, "clicked " + unit, "closed " + unit), reported);
            consent.add(AdSdk.consent.get(entry.getKey().replace("banner", "")));
        }
        assertEquals(List.of("0", "1", "false", "opt-out", "[LDU]", "false", "false"), consent);
    }
}
