package com.applovin.sdk;

import android.content.Context;

import standin.AdSdk;

/**
 * Stand-in for the AppLovin SDK's privacy settings, not the real SDK: the consent is recorded in
 * standin.AdSdk.
 */
public class AppLovinPrivacySettings {

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AdSdk.consent.put("applovin", String.valueOf(hasUserConsent));
    }
}
