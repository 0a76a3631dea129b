package com.inmobi.ads;

/**
 * Stand-in for the InMobi SDK's request status, not the real SDK.
 */
public class InMobiAdRequestStatus {
}
