package config;

import android.util.Log;

import api.ApiSettings;

public class AdLog {

    /**
     * Printed only when the settings turn debug on.
     */
    public static void log(int level, String message) {
        // The level is only prefixed to the message, so it filters nothing.
        if (ApiSettings.isDebug()) {
            Log.d("AdLog", level + " " + message);
        }
    }
}
