package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK's ad ids, not the real SDK.
 */
public class MBridgeIds {
    public final String placementId;
    public final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
