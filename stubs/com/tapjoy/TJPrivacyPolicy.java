package com.tapjoy;

import standin.AdSdk;

/**
 * Stand-in for the Tapjoy SDK's privacy settings, not the real SDK: the consent is recorded in
 * standin.AdSdk.
 */
public class TJPrivacyPolicy {
    private static final TJPrivacyPolicy instance = new TJPrivacyPolicy();

    public static TJPrivacyPolicy getInstance() {
        return instance;
    }

    public void setUserConsent(String consent) {
        AdSdk.consent.put("tapjoy", consent);
    }
}
