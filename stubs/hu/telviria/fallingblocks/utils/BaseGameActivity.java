package hu.telviria.fallingblocks.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Stand-in for the Play Games sign-in and cloud-save base activity; it is not the real service.
 * Sign-in happens when the activity starts and reports through onSignInSucceeded / onSignInFailed.
 * The cloud state is kept by key for this device, in a private preferences file.
 */
public abstract class BaseGameActivity extends Activity {

    /** A test sets this to make the sign-in refuse. */
    public static boolean refuseSignIn = false;

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();

    /** Only the games client is stood in for, so the requested clients change nothing. */
    protected void setRequestedClients(int clients) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (refuseSignIn) onSignInFailed();
        else onSignInSucceeded();
    }

    protected void saveState(int key, byte[] data) {
        SharedPreferences prefs = getSharedPreferences("CloudState", MODE_PRIVATE);
        prefs.edit().putString(String.valueOf(key), Base64.encodeToString(data, Base64.NO_WRAP)).commit();
    }

    /** Returns null when nothing was saved under the key. */
    protected byte[] loadState(int key) {
        String data = getSharedPreferences("CloudState", MODE_PRIVATE).getString(String.valueOf(key), null);
        return data == null ? null : Base64.decode(data, Base64.NO_WRAP);
    }
}
