package hu.telviria.fallingblocks.caramel;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.InputStreamReader;

import app.ads.AdController;
import app.mediation.MediationAdController;
import config.AdLog;
import config.ConfigResponse;
import hu.telviria.fallingblocks.R;

/**
 * Starts the mediation SDK with the ad settings shipped in res/raw and shows its interstitial
 * between screens. It caches when the SDK is ready (at start and after an update) and after every
 * closed ad; a failed round is cached again at the next screen change.
 */
public class CaramelIntegration {

    /**
     * Static, so one controller serves the whole process. activity is the last one passed to
     * start.
     */
    private static MediationAdController controller;
    private static Activity activity;

    /**
     * The SDK is started once; a later call only hands over the Activity that later caching uses.
     */
    public static void start(Activity activity) {
        CaramelIntegration.activity = activity;
        if (controller != null) {
            return;
        }
        // readSettings reads through activity, so it must be set first, as done above.
        controller = new MediationAdController(readSettings());
        controller.registerListener(new AdController.AdListener() {
            @Override
            public void onAdUpdated() {
                // Re-reads the same shipped file, so an update applies whatever res/raw holds.
                controller.applyConfig(readSettings());
            }

            @Override
            public void onAdFailed(Throwable t) {
                AdLog.log(2, "ad failed " + t.getMessage());
            }

            @Override
            public void onAdCompleted() {
            }

            @Override
            public void onAdReady() {
                controller.cache(CaramelIntegration.activity);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                // Caches the next ad as soon as one closes, so the next screen change can show it.
                controller.cache(CaramelIntegration.activity);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        // A stored answer stands: with isConsentConfirmed set, the lookup runs only while the status is 0.
        controller.checkConsent(activity, true, new AdController.ConsentListener() {
            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onError(String message) {
                AdLog.log(2, "consent " + message);
            }
        });
    }

    public static void showAds() {
        // Does nothing before start.
        if (controller == null) {
            return;
        }
        // Never waits: without a ready ad it only starts caching for a later call.
        if (controller.isReady()) {
            controller.show();
        } else {
            controller.cache(activity);
        }
    }

    private static ConfigResponse readSettings() {
        // Gson returns null for an empty file.
        return new Gson().fromJson(new InputStreamReader(activity.getResources().openRawResource(R.raw.ad_settings)), ConfigResponse.class);
    }
}
