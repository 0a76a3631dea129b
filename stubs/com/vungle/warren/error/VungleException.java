package com.vungle.warren.error;

/**
 * Stand-in for the Vungle SDK's error, not the real SDK.
 */
public class VungleException extends Exception {
    public static final int NO_SERVE = 1;

    public VungleException(int code) {
        super("Vungle error " + code);
    }
}
