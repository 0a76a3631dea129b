package com.criteo.publisher;

import android.app.Application;

import standin.AdSdk;

/**
 * Stand-in for the Criteo SDK, not the real SDK: initialising with a publisher id records the US
 * privacy opt-out in standin.AdSdk; an empty id fails.
 */
public class Criteo {
    static Criteo instance;

    public static class Builder {
        private final String publisherId;
        private boolean optOut;

        public Builder(Application application, String criteoPublisherId) {
            publisherId = criteoPublisherId;
        }

        public Builder usPrivacyOptOut(boolean usPrivacyOptOut) {
            optOut = usPrivacyOptOut;
            return this;
        }

        public Criteo init() throws CriteoInitException {
            if (publisherId == null || publisherId.isEmpty()) {
                throw new CriteoInitException("Criteo publisher id is required");
            }
            AdSdk.consent.put("criteo", optOut ? "opt-out" : "opt-in");
            instance = new Criteo();
            return instance;
        }
    }
}
