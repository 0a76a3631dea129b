package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

import standin.AdSdk;

/**
 * Stand-in for the InMobi SDK's banner view, not the real SDK: a positive placement id loads, and
 * a loaded banner put on screen is shown through standin.AdSdk.
 */
public class InMobiBanner extends RelativeLayout {
    private final long placementId;
    private BannerAdEventListener listener;
    private boolean loaded;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        // Draws a fixed placeholder label where the real banner would render ad content.
        setBackgroundColor(Color.rgb(255, 200, 0));
        TextView text = new TextView(context);
        text.setText("InMobi banner");
        addView(text);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Fills synchronously; the real SDK loads asynchronously.
     */
    public void load() {
        if (placementId <= 0) {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus());
            return;
        }
        loaded = true;
        listener.onAdLoadSucceeded(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            loaded = false;
            AdSdk.show(() -> listener.onAdDisplayed(this), () -> listener.onAdClicked(this, new HashMap<>()), () -> listener.onAdDismissed(this));
        }
    }
}
