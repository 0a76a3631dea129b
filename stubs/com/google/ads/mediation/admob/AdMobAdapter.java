package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK's AdMob adapter class, not the real SDK: it only names
 * whose extras a request carries.
 */
public class AdMobAdapter {
}
