/*
 * Robolectric tests of the consent lookup that runs when the main activity starts, the consent
 * form it may open, and the consent values the ad SDKs then receive. Each test starts the local
 * consent and ad servers and clears static state, then drives MainActivity or ConsentActivity. It
 * polls with waitFor until the stored status, a started activity or a log line shows the outcome.
 * Status 0 is the value before any answer, 1 the one stored on agreement or outside the EEA, and 2
 * the one stored on refusal. System properties set the lookup address and the EEA answer.
 */
package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caramelads.internal.consent.ConsentActivity;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.mediation.MediationAdController;
import hu.telviria.fallingblocks.MainActivity;
import hu.telviria.fallingblocks.R;
import hu.telviria.fallingblocks.caramel.CaramelIntegration;
import standin.AdSdk;
import standin.AdServer;
import standin.ConsentServer;

/** The consent lookup as the program's start runs it, the consent form, and what the SDKs get. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Before
    public void servers() throws Exception {
        ConsentServer.start();
        AdServer.start();
        // these statics outlive a test, as in one process
        ReflectionHelpers.setStaticField(CaramelIntegration.class, "controller", null);
        ReflectionHelpers.setStaticField(ConsentStorage.class, "instance", null);
        // Emptying the recorded consents lets each test see only what its own SDK calls recorded.
        AdSdk.consent.clear();
    }

    @After
    public void lookupAgain() {
        // System properties live for the whole JVM, so the lookup address changed by
        // unreachableLookupReportsAnError and the EEA flag set by other tests are put back here.
        System.setProperty("consent.lookup", ConsentServer.LOOKUP);
        System.clearProperty("consent.eea");
    }

    /**
     * Polls for up to 20 s, running queued main-looper tasks between checks so callbacks posted
     * there can fire. The final assert fails the test on a timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ConsentStorage storage() {
        return ConsentStorage.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Opens the form from the intent the lookup started; returns the form's view. */
    private static ConsentDialogView form(Intent intent) {
        // setup() takes the activity through create, start and resume, so its view tree exists.
        // The cast assumes the form's view is the first child of the content root.
        Activity form = Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
        return (ConsentDialogView) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void outsideTheEeaStoresConsentWithoutAForm() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> storage().getConsentStatus() == 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void insideTheEeaTheFormAsksAndTheSdksGetTheAnswer() throws Exception {
        System.setProperty("consent.eea", "true");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the lookup to start an activity, then checks that it is the consent form and
        // that no answer is stored yet, which is status 0.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, storage().getConsentStatus());

        // the policy link opens its address in the browser
        ConsentDialogView view = form(started);
        // The second child of the form's first child is taken as the policy text. Its first
        // ClickableSpan is clicked and must start a view intent for the policy address.
        TextView privacy = (TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
        Spanned text = (Spanned) privacy.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(privacy);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://caramelads.com/privacy-policy.html", browser.getDataString());

        // Agreeing stores 1 and finishes the form. A second form built from the same intent then
        // records a refusal as 2, overwriting the 1.
        view.getAgreeButton().performClick();
        assertEquals(1, storage().getConsentStatus());
        assertTrue(((Activity) view.getContext()).isFinishing());

        view = form(started);
        view.getDeclineView().performClick();
        assertEquals(2, storage().getConsentStatus());
        assertTrue(((Activity) view.getContext()).isFinishing());

        // the next round of loads hands the refusal to every SDK
        MediationAdController controller = ReflectionHelpers.getStaticField(CaramelIntegration.class, "controller");
        // The first round must finish before the consent record is cleared, so the comparison
        // holds only values from the round the click starts.
        waitFor(controller::isReady);
        AdSdk.consent.clear();
        main.findViewById(R.id.but_rules).performClick();
        Map<String, String> refused = Map.ofEntries(Map.entry("ironsource", "false"), Map.entry("mintegral", "0"),
                Map.entry("pangle", "0"), Map.entry("tapjoy", "0"), Map.entry("unityads", "false"),
                Map.entry("vungle", "OPTED_OUT"), Map.entry("adcolony", "0"), Map.entry("criteo", "opt-out"),
                Map.entry("inmobi", "false"), Map.entry("facebook", "[LDU]"), Map.entry("admob", "1"),
                Map.entry("applovin", "false"));
        // Waiting until the new round is ready gives every SDK's init time to record its value
        // before the snapshot is compared.
        waitFor(controller::isReady);
        assertEquals(refused, new HashMap<>(AdSdk.consent));
    }

    @Test
    public void storedAnswerStandsOnBothSidesOfTheEea() throws Exception {
        // Runs once outside and once inside the EEA with a refusal already stored. Both times the
        // start must keep status 2 and open no form. The controller is reset on each pass so that
        // a new one is made and awaited.
        for (String eea : new String[]{"false", "true"}) {
            ReflectionHelpers.setStaticField(CaramelIntegration.class, "controller", null);
            storage().setConsentStatus(2);
            System.setProperty("consent.eea", eea);
            Robolectric.buildActivity(MainActivity.class).setup();
            MediationAdController controller = ReflectionHelpers.getStaticField(CaramelIntegration.class, "controller");
            waitFor(controller::isReady);
            assertEquals(eea, 2, storage().getConsentStatus());
            assertNull(eea, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void unreachableLookupReportsAnError() throws Exception {
        int closed;
        // Binding port 0 gets a free port from the system. Closing the socket at once leaves that
        // port with nothing listening, so the lookup connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("consent.lookup", "http://127.0.0.1:" + closed + "/?pubs=");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for an AdLog message starting with "2 consent ", then checks that no status was
        // stored, so it is still 0.
        waitFor(() -> ShadowLog.getLogsForTag("AdLog").stream().anyMatch(l -> l.msg.startsWith("2 consent ")));
        assertEquals(0, storage().getConsentStatus());
    }
}
