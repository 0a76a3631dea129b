package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK's settings, not the real SDK.
 */
public class AppLovinSdkSettings {

    public AppLovinSdkSettings(Context context) {
    }
}
