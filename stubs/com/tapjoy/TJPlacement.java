package com.tapjoy;

import standin.AdSdk;

/**
 * Stand-in for the Tapjoy SDK's placement, not the real SDK: a non-empty placement name gets
 * content, which is shown once through standin.AdSdk.
 */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /**
     * Answers before returning, unlike Tapjoy, which requests content asynchronously.
     */
    public void requestContent() {
        if (name == null || name.isEmpty()) {
            listener.onRequestFailure(this, new TJError());
            return;
        }
        listener.onRequestSuccess(this);
        contentReady = true;
        listener.onContentReady(this);
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        contentReady = false;
        AdSdk.show(() -> listener.onContentShow(this), () -> listener.onClick(this), () -> listener.onContentDismiss(this));
    }
}
