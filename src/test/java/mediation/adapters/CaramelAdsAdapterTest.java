/*
 * Tests CaramelAdsAdapter against AlderoServer, which records each query in requests and each
 * event in events. Loads finish asynchronously, so load idles the main looper until the Recorder
 * list grows. The show test follows the ad into AdActivity, taps its WebView and closes it. It
 * then checks the order of listener calls and the two events the server received.
 */
package mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.aldero.AdActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import config.AdNetwork;
import consent.ConsentStorage;
import standin.AlderoServer;

/** The SDK's own network: its ad comes from the com.aldero stand-in server and shows in AdActivity. */
@RunWith(RobolectricTestRunner.class)
public class CaramelAdsAdapterTest {

    private final List<String> reported = new CopyOnWriteArrayList<>();
    private Activity activity;
    private CaramelAdsAdapter adapter;

    @Before
    public void setUp() throws Exception {
        AlderoServer.start();
        AlderoServer.events.clear();
        ReflectionHelpers.setStaticField(ConsentStorage.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdNetwork network = new AdNetwork();
        network.publisherId = "fb-caramelads-app";
        adapter = new CaramelAdsAdapter(network, Recorder.of(reported));
    }

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms each round, so it waits
     * about ten seconds at most. The final assert makes a timeout fail the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits until the list has more entries than it had before this load, so the first callback of
     * any kind, cached or failed, ends the wait.
     */
    private void load(String unitKey) throws InterruptedException {
        int before = reported.size();
        adapter.load(new WeakReference<>(activity), Recorder.unit(unitKey));
        waitFor(() -> reported.size() > before);
    }

    @Test
    public void loadsAnAnswerWithHtmlAndAsksWithTheDeviceFields() throws Exception {
        load("fb_caramelads_menu");
        assertEquals("cached fb_caramelads_menu", reported.get(0));
        String query = AlderoServer.requests.get(AlderoServer.requests.size() - 1);
        // Each field is matched as a substring of the last query. "gaid=" only checks that the key
        // is present, whatever its value.
        for (String field : new String[]{"unitkey=fb_caramelads_menu", "format=1", "s=2", "devtype=4",
                "pkg=hu.telviria.fallingblocks", "uid=fb-caramelads-app", "gaid="}) {
            assertTrue(query, query.contains(field));
        }
    }

    @Test
    public void failsWithoutHtmlOrOnAnotherCode() throws Exception {
        // The unit key decides the server's answer. Both nofill_menu and the empty key must give
        // failed; the empty name is recorded as "failed ".
        load("nofill_menu");
        load("");
        assertEquals(List.of("failed nofill_menu", "failed "), reported);
    }

    @Test
    public void showsInAdActivityAndSendsImpressionAndClick() throws Exception {
        load("fb_caramelads_menu");
        adapter.show();
        // show must start AdActivity from the activity passed to load. The test builds AdActivity
        // from that intent; the first child of its content view holds the WebView and then the
        // close view.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<AdActivity> shown = Robolectric.buildActivity(AdActivity.class, intent).setup();
        ViewGroup root = (ViewGroup) ((ViewGroup) shown.get().findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Ad fb_caramelads_menu"));
        assertEquals("opened fb_caramelads_menu", reported.get(1));

        // two taps: one click event, and each tap opens the click address
        for (int i = 0; i < 2; i++) {
            // Each ACTION_UP goes to the WebView's touch listener and must start an ACTION_VIEW to
            // the server's click address for this unit.
            shadowOf(web).getOnTouchListener().onTouch(web, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
            Intent browser = shadowOf(shown.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().startsWith(AlderoServer.API + "click?unitkey=fb_caramelads_menu"));
        }
        waitFor(() -> AlderoServer.events.size() == 2);
        // Event 1 must carry a trackingKey of "tk-" followed by digits. Event 2 only has to start
        // with its number and a JSON object.
        assertTrue(AlderoServer.events.get(0), AlderoServer.events.get(0).matches("1 \\{.*\"trackingKey\":\"tk-\\d+\".*"));
        assertTrue(AlderoServer.events.get(1), AlderoServer.events.get(1).startsWith("2 {"));

        // Clicking the second child finishes AdActivity. The controller then runs pause, stop and
        // destroy, after which clicked must appear once despite the two taps, followed by closed.
        root.getChildAt(1).performClick();
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        assertEquals(List.of("cached fb_caramelads_menu", "opened fb_caramelads_menu", "clicked fb_caramelads_menu",
                "closed fb_caramelads_menu"), reported);
    }
}
