/*
 * Keeps one app-wide instance that reads and writes an integer consent status in a private
 * preferences file; a status that was never set reads as 0.
 */
package consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentStorage {
    private static final String CONSENT_STATUS = "consent_status";

    private static ConsentStorage instance;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private ConsentStorage(Context context) {
        sharedPreferences = context.getSharedPreferences("consent_preferences", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static ConsentStorage getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentStorage(context);
        }
        return instance;
    }

    public void setConsentStatus(int consentStatus) {
        // commit writes to disk synchronously on the calling thread and its success result is
        // ignored; the editor made in the constructor is reused for every write.
        editor.putInt(CONSENT_STATUS, consentStatus).commit();
    }

    public int getConsentStatus () {
        return sharedPreferences.getInt(CONSENT_STATUS, 0);
    }
}
