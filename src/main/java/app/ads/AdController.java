/*
 * Declares the contract for an ad source that is configured, cached, checked for readiness and
 * shown, reporting lifecycle events through an ad listener and consent results through a consent
 * listener.
 */
package app.ads;

import config.ConfigResponse;

public interface AdController {
    interface AdListener {
        void onAdUpdated();

        void onAdFailed(Throwable t);

        void onAdCompleted();

        void onAdReady();

        void onAdClicked();

        void onAdClosed();

        void onAdLoaded();

        void onAdOpened();
    }

    interface ConsentListener {
        void onConsentFormOpened();

        void onError(String message);
    }

    boolean isReady();

    void show();

    void registerListener(AdListener listener);

    void applyConfig(ConfigResponse response);

    void cache(Object context);

    void checkConsent(Object context, boolean isConsentConfirmed, ConsentListener listener);
}
