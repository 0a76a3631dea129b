package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK's zone, not the real SDK.
 */
public class AdColonyZone {
}
