package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's error, not the real SDK.
 */
public class TJError {
}
