package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's action request, not the real SDK.
 */
public interface TJActionRequest {
}
