package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK's init listener, not the real SDK.
 */
public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
