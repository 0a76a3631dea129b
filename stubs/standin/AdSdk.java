package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the stand-ins for the ad network SDKs share; it is no real SDK. A shown ad reports shown at
 * once and closes on the next turn of the main looper; until then clickShown() clicks it. Each SDK
 * stand-in writes the consent value it was given into consent, keyed by the network type of the
 * settings (for example "vungle" -> "OPTED_OUT").
 */
public final class AdSdk {
    public static final Map<String, String> consent = new ConcurrentHashMap<>();

    private static Runnable shownClick;

    public static void show(Runnable shown, Runnable click, final Runnable close) {
        shownClick = click;
        shown.run();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shownClick = null;
                close.run();
            }
        });
    }

    /** Clicks the ad on screen; false when none is shown. */
    public static boolean clickShown() {
        Runnable click = shownClick;
        if (click == null) {
            return false;
        }
        click.run();
        return true;
    }
}
