package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's ad, not the real SDK.
 */
public interface Ad {
}
