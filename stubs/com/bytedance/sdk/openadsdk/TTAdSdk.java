package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.AdSdk;

/**
 * Stand-in for the Pangle SDK's entry point, not the real SDK: initialising succeeds, and the GDPR
 * value given is recorded in standin.AdSdk.
 */
public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void setCCPA(int ccpa) {
    }

    public static void setCoppa(int coppa) {
    }

    public static void setGdpr(int gdpr) {
        AdSdk.consent.put("pangle", String.valueOf(gdpr));
    }

    /**
     * Calls success before returning and never fail, unlike Pangle, which initialises
     * asynchronously.
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
