package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.AdSdk;

/**
 * Stand-in for the Unity Ads SDK's metadata, not the real SDK: a commit records the gdpr.consent
 * value in standin.AdSdk.
 */
public class MetaData {
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        AdSdk.consent.put("unityads", String.valueOf(values.get("gdpr.consent")));
    }
}
