package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's connect listener, not the real SDK.
 */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
