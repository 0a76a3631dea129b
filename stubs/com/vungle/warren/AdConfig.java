package com.vungle.warren;

/**
 * Stand-in for the Vungle SDK's play settings, not the real SDK.
 */
public class AdConfig {

    public void setAdOrientation(int orientation) {
    }

    public void setMuted(boolean muted) {
    }
}
