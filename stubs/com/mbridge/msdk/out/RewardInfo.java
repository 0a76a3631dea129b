package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK's reward info, not the real SDK.
 */
public class RewardInfo {
}
