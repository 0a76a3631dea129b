/*
 * Robolectric tests of the mediation round: caching through every configured network, selecting a
 * unit, showing it from the main menu, retrying and failing, and caching again after an update.
 * Each test starts the local consent, Aldero and ad servers, clears the recorded server events,
 * and resets the static controller and shown ad. Tests read the controller and its private state
 * field by reflection and count the ad server's recorded events by prefix. They poll with waitFor
 * until the round reaches the expected point.
 */
package hu.telviria.fallingblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.ads.AdController;
import app.mediation.MediationAdController;
import config.ConfigResponse;
import hu.telviria.fallingblocks.caramel.CaramelIntegration;
import logging.Logger;
import standin.AdSdk;
import standin.AdServer;
import standin.AlderoServer;
import standin.ConsentServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void servers() throws Exception {
        ConsentServer.start();
        AlderoServer.start();
        AdServer.start();
        AdServer.events.clear();
        // these statics outlive a test, as in one process: an earlier test's ad may still be shown
        ReflectionHelpers.setStaticField(CaramelIntegration.class, "controller", null);
        ReflectionHelpers.setStaticField(AdSdk.class, "shownClick", null);
    }

    /**
     * Gives up after 2000 checks with a 10 ms sleep each, so at least 20 s, idling the main looper
     * between checks. The assert fails the test on a timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
        // the state may be set off the main thread before its event is run there
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MediationAdController controller() {
        return ReflectionHelpers.getStaticField(CaramelIntegration.class, "controller");
    }

    /**
     * Counts recorded events starting with the prefix; "select", for example, counts one event per
     * round.
     */
    static long count(String prefix) {
        return AdServer.events.stream().filter(e -> e.startsWith(prefix)).count();
    }

    @Test
    public void mainMenuCachesSelectsAndShowsTheBestPricedNetwork() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> controller().isReady());
        // every configured network filled its first unit
        String select = AdServer.events.stream().filter(e -> e.startsWith("select")).findFirst().get();
        // For network 3 the pattern needs "301" right after "[" or "," and right before "]" or
        // ",". So "3011" or "1301" do not count.
        for (int network = 1; network <= 14; network++) {
            assertTrue(select, select.matches(".*[\\[,]" + network + "01[],].*"));
        }

        // Counting select calls before the click lets the later wait spot the round that starts
        // after the ad closes.
        long rounds = count("select");
        main.findViewById(R.id.but_rules).performClick();
        assertEquals(RulesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The click opens both the rules screen and the shown ad. The server must then record an
        // impression of unit 601 at 90 and a click on 601.
        assertTrue(AdSdk.clickShown());
        waitFor(() -> AdServer.events.contains("impression 601 90") && AdServer.events.contains("click 601"));

        // the ad closes and the next round caches again
        waitFor(() -> count("select") > rounds && controller().isReady());
        assertFalse(AdSdk.clickShown());
    }

    @Test
    public void roundRetriesTheNextUnitThenFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One network with two units, 601 priced 90 and 602 priced 80, gives the round exactly two
        // tries before it fails.
        String json = "{\"data\": {\"timeout\": 5, \"event_listener\": \"http://127.0.0.1:18080/\", \"networks\": ["
                + "{\"id\": \"99\", \"type\": \"vungle\", \"publisherId\": \"v\", \"units\": ["
                + "{\"id\": \"601\", \"name\": \"\", \"price\": \"90\"}, {\"id\": \"602\", \"name\": \"\", \"price\": \"80\"}]}]}}";
        MediationAdController controller = new MediationAdController(new Gson().fromJson(json, ConfigResponse.class));
        List<String> logs = new CopyOnWriteArrayList<>();
        List<String> failures = new CopyOnWriteArrayList<>();
        // Collecting log messages lets the test count tries. The finally block sets the logger
        // back to null so later tests do not write into this list.
        Logger.setLogger((tag, message) -> logs.add(message));
        controller.registerListener(new AdController.AdListener() {
            public void onAdFailed(Throwable t) {
                failures.add(t.getMessage());
            }

            public void onAdUpdated() {
            }

            public void onAdCompleted() {
            }

            public void onAdReady() {
            }

            public void onAdClicked() {
            }

            public void onAdClosed() {
            }

            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }
        });
        try {
            controller.cache(activity);
            waitFor(() -> failures.size() == 1);
        } finally {
            Logger.setLogger(null);
        }
        assertEquals("Failed no ads to show", failures.get(0));
        // Expects one "try to cache" per unit and a single "network failed" for network 99, after
        // which the controller is not ready.
        assertEquals(2, logs.stream().filter("99 try to cache"::equals).count());
        assertEquals(1, logs.stream().filter("99 network failed"::equals).count());
        assertFalse(controller.isReady());

        // settings with no adapter, and a select answer naming no network, fail the round too
        controller.applyConfig(new Gson().fromJson(json.replace("vungle", "none"), ConfigResponse.class));
        // Replacing the type with "none" leaves the network with no adapter, so the round fails
        // with "Adapters is null".
        controller.cache(activity);
        waitFor(() -> failures.size() == 2 && state(controller) == 0);
        // With a unit name set and the ad server answering select with no network, the third round
        // fails with "No network selected". Each failed round sets the state back to 0.
        controller.applyConfig(new Gson().fromJson(json.replace("\"name\": \"\"", "\"name\": \"v\""), ConfigResponse.class));
        AdServer.noNetwork.set(true);
        controller.cache(activity);
        waitFor(() -> failures.size() == 3 && state(controller) == 0);
        assertEquals(List.of("Failed no ads to show", "Adapters is null", "No network selected"), failures);
    }

    @Test
    public void showAdsShowsNothingBeforeSelect() throws Exception {
        // Called before start(), when no controller exists, it must return without effect.
        CaramelIntegration.showAds();
        CaramelIntegration.start(Robolectric.buildActivity(Activity.class).setup().get());
        // Right after start() the round has not finished, so showAds() must show nothing. The test
        // then waits for the round to end so that it does not run into the next test.
        assertFalse(controller().isReady());
        CaramelIntegration.showAds();
        assertFalse(AdSdk.clickShown());
        waitFor(() -> controller().isReady());
    }

    static int state(MediationAdController controller) {
        return ReflectionHelpers.getField(controller, "state");
    }

    @Test
    public void failedRoundIsCachedAgainOnlyAtTheNextScreen() throws Exception {
        // With the ad server stopped the select call fails. The finally block restarts the server
        // for the tests that follow.
        AdServer.stop();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the select call finds no server and the round fails; nothing caches again by itself
            waitFor(() -> state(controller()) == 0);
            main.findViewById(R.id.but_rules).performClick();
            // Opening the rules screen must move the state from 0 to 2 at once, with no wait.
            assertEquals(2, state(controller()));
        } finally {
            AdServer.start();
        }
    }

    @Test
    public void updateCachesAgainWithTheNewSettings() throws Exception {
        List<String> logs = new CopyOnWriteArrayList<>();
        Logger.setLogger((tag, message) -> logs.add(message));
        // With update set to 1, the test expects a second select and waits for two selects and a
        // ready controller.
        AdServer.update.set(1);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Two select calls mean both rounds ran. With each of the 14 networks filling its
            // first unit, each round logs 14 tries, 28 in all.
            waitFor(() -> count("select") == 2 && controller().isReady());
        } finally {
            Logger.setLogger(null);
        }
        // one round at start, one after the update
        assertEquals(28, logs.stream().filter(l -> l.endsWith(" try to cache")).count());
    }
}
