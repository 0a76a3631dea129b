package com.mbridge.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.mbridge.msdk.out.SDKInitStatusListener;

import standin.AdSdk;

/**
 * Stand-in for the Mintegral SDK, not the real SDK: initialising succeeds, and the consent status
 * given is recorded in standin.AdSdk.
 */
public class MBridgeSDK {

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void setConsentStatus(Context context, int status) {
        AdSdk.consent.put("mintegral", String.valueOf(status));
    }

    /**
     * Reports success before returning and never fails, unlike Mintegral, which initialises
     * asynchronously.
     */
    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        listener.onInitSuccess();
    }

    public void preload(Map<String, Object> properties) {
    }
}
