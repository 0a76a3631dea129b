package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's load error, not the real SDK.
 */
public class LoadAdError {
}
