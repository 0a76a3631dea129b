package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Play services' advertising id lookup; it is not the real service. The device's id
 * is made once and kept in a private preferences file, with the user's "limit ad tracking" choice
 * beside it; under limited ad tracking no id is given.
 */
public class AdvertisingIdClient {

    /**
     * Runs on any thread without throwing, unlike Play services, which forbids the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        boolean limited = prefs.getBoolean("limit_ad_tracking", false);
        return new Info(limited ? null : id, limited);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
