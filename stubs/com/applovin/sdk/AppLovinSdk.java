package com.applovin.sdk;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the AppLovin SDK, not the real SDK: one instance per SDK key.
 */
public class AppLovinSdk {
    private static final Map<String, AppLovinSdk> instances = new ConcurrentHashMap<>();

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return instances.computeIfAbsent(sdkKey, key -> new AppLovinSdk());
    }
}
