package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's error, not the real SDK.
 */
public class AdError {
}
