package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX ad, not the real SDK.
 */
public interface MaxAd {
}
