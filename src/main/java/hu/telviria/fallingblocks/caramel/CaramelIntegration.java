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
 * between screens. It caches again after every closed or failed ad.
 */
public class CaramelIntegration {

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
        controller = new MediationAdController(readSettings());
        controller.registerListener(new AdController.AdListener() {
            @Override
            public void onAdUpdated() {
                controller.applyConfig(readSettings());
            }

            @Override
            public void onAdFailed(Throwable t) {
                AdLog.log(2, "ad failed " + t.getMessage());
                controller.cache(CaramelIntegration.activity);
            }

            @Override
            public void onAdCompleted() {
            }

            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                controller.cache(CaramelIntegration.activity);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        controller.checkConsent(activity, false, new AdController.ConsentListener() {
            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onError(String message) {
                AdLog.log(2, "consent " + message);
            }
        });
        controller.cache(activity);
    }

    public static void showAds() {
        if (controller != null && controller.isReady()) {
            controller.show();
        }
    }

    private static ConfigResponse readSettings() {
        return new Gson().fromJson(new InputStreamReader(activity.getResources().openRawResource(R.raw.ad_settings)), ConfigResponse.class);
    }
}
