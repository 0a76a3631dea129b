package com.criteo.publisher;

/**
 * Stand-in for the Criteo SDK's init error, not the real SDK.
 */
public class CriteoInitException extends Exception {

    public CriteoInitException(String message) {
        super(message);
    }
}
