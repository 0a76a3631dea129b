package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX error, not the real SDK.
 */
public interface MaxError {
}
