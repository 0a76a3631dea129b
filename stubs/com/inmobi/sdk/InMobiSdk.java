package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

import standin.AdSdk;

/**
 * Stand-in for the InMobi SDK, not the real SDK: initialising records the GDPR consent in
 * standin.AdSdk (for the inmobi and inmobibanner networks alike).
 */
public class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";

    public static void init(Context context, String accountId, JSONObject consentObject) {
        AdSdk.consent.put("inmobi", String.valueOf(consentObject.optBoolean(IM_GDPR_CONSENT_AVAILABLE)));
    }
}
