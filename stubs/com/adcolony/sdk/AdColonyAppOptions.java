package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK's app options, not the real SDK: only the GDPR consent is kept.
 */
public class AdColonyAppOptions {
    public static final String GDPR = "GDPR";

    String gdprConsent;

    /**
     * Both arguments are ignored here, while AdColony records them.
     */
    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consentString) {
        if (GDPR.equals(framework)) {
            gdprConsent = consentString;
        }
        return this;
    }
}
