package com.criteo.publisher;

/**
 * Stand-in for the Criteo SDK's error codes, not the real SDK.
 */
public enum CriteoErrorCode {
    /**
     * Only no-fill here; Criteo also has internal, network and invalid-request codes.
     */
    ERROR_CODE_NO_FILL
}
