package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for the IronSource SDK's error, not the real SDK.
 */
public class IronSourceError {
}
