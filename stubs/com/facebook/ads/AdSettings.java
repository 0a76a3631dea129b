package com.facebook.ads;

import java.util.Arrays;

import standin.AdSdk;

/**
 * Stand-in for the Audience Network SDK's settings, not the real SDK: the data processing options
 * are recorded in standin.AdSdk ("[LDU]" limits the use of data, "[]" does not).
 */
public class AdSettings {

    public static void setDataProcessingOptions(String[] dataProcessingOptions) {
        AdSdk.consent.put("facebook", Arrays.toString(dataProcessingOptions));
    }
}
