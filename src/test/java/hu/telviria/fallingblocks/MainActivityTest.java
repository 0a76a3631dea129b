/*
 * Robolectric tests of the main menu. They cover the coin display and continue label, the sound
 * toggle and the menu-music player's lifecycle, and the offline cloud load. They also cover the
 * navigation buttons, the network check before the shop, the menu-key and link dialogs, and the
 * back and volume keys. Preferences are set before start() builds the activity, because the menu
 * reads them when it is set up. Navigation is checked through the next started intent, and
 * messages through the custom toast's text view.
 */
package hu.telviria.fallingblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Uses the same preference file as GameDriver.prefs.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("TetrisPrefsFile", Context.MODE_PRIVATE);
    }

    static String toastText() {
        // Toasts use a custom layout, so the text is read from its tuto_toast_text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tuto_toast_text))
                .getText().toString();
    }

    /** Lets MediaPlayer.create find the menu music. */
    static void music() {
        // Registers media info for the menu music's resource URI so the shadow player can load
        // that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.zenemenu2),
                new ShadowMediaPlayer.MediaInfo());
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent click(MainActivity activity, int id) {
        // Returns the intent the click started, or null when no activity was started.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsStoredCoinsAndContinueForSavedGame() {
        prefs().edit().putInt("coin", 42).putBoolean("savegame", true).commit();
        MainActivity activity = start();
        // The stored coin count is shown as text on Button01, and a saved game turns New Game into
        // continue.
        assertEquals("42", ((TextView) activity.findViewById(R.id.Button01)).getText().toString());
        assertEquals(activity.getString(R.string.gamecon),
                ((Button) activity.findViewById(R.id.but_newgame)).getText().toString());
    }

    @Test
    public void soundButtonFlipsFlagImageAndMusic() {
        music();
        MainActivity activity = start();
        ImageButton sound = activity.findViewById(R.id.imgbut_sound);
        // No music player exists until sound is switched on.
        assertNull(ReflectionHelpers.getField(activity, "menus"));

        sound.performClick();
        assertTrue(prefs().getBoolean("sound", false));
        // Each click flips the stored sound flag, the icon and playback together.
        assertEquals(R.drawable.img_sound, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "menus")).isPlaying());

        sound.performClick();
        assertFalse(prefs().getBoolean("sound", true));
        assertEquals(R.drawable.img_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(activity, "menus")).isPlaying());
    }

    @Test
    public void eachStartOfTheMenuMusicReleasesThePlayerBefore() {
        music();
        prefs().edit().putBoolean("sound", true).commit();
        // With sound on, create already makes a player; resume replaces it, so the created player
        // must be released (END).
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MediaPlayer created = ReflectionHelpers.getField(c.get(), "menus");
        c.start().resume().pause();
        MediaPlayer resumed = ReflectionHelpers.getField(c.get(), "menus");
        assertEquals(State.END, shadowOf(created).getState());
        // Pausing stops the current player but does not release it.
        assertEquals(State.STOPPED, shadowOf(resumed).getState());
        c.resume();
        MediaPlayer again = ReflectionHelpers.getField(c.get(), "menus");
        // The next resume releases the stopped player and starts a new one; destroy releases that
        // one too.
        assertEquals(State.END, shadowOf(resumed).getState());
        assertEquals(State.STARTED, shadowOf(again).getState());
        c.pause().stop().destroy();
        assertEquals(State.END, shadowOf(again).getState());
    }

    @Test
    public void cloudLoadingDialogClosesWhenOffline() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("cloud", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, in).setup().get();
        // Network is removed after setup; the 3 s idle lets the cloud load fail with the neednet
        // toast and close its loading dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.neednet), toastText());
        assertFalse(((Dialog) ReflectionHelpers.getField(activity, "mLoadingDialog")).isShowing());
    }

    @Test
    public void newGameOpensRulesUntilTutorialIsDone() {
        MainActivity activity = start();
        Intent in = click(activity, R.id.but_newgame);
        assertEquals(RulesActivity.class.getName(), in.getComponent().getClassName());
        // Without the tutorial flag, New Game goes to the rules with the beforetut toast; once the
        // flag is stored it starts the game directly.
        assertEquals(activity.getString(R.string.beforetut), toastText());

        prefs().edit().putBoolean("tuto", true).commit();
        activity = start();
        assertEquals(GameActivity.class.getName(), click(activity, R.id.but_newgame).getComponent().getClassName());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        MainActivity activity = start();
        assertEquals(RulesActivity.class.getName(), click(activity, R.id.but_rules).getComponent().getClassName());
        assertEquals(OptActivity.class.getName(), click(activity, R.id.but_opt).getComponent().getClassName());
        assertEquals(ToplistActivity.class.getName(), click(activity, R.id.but_toplist).getComponent().getClassName());
        // imageButton1 opens the shop.
        assertEquals(ShopActivity.class.getName(), click(activity, R.id.imageButton1).getComponent().getClassName());
    }

    @Test
    public void shopNeedsNetwork() {
        MainActivity activity = start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, the shop button starts nothing and shows the neednet toast.
        assertNull(click(activity, R.id.imageButton1));
        assertEquals(activity.getString(R.string.neednet), toastText());
    }

    @Test
    public void menuDialogOpensOptionsAndLinks() {
        MainActivity activity = start();
        // The menu key opens a dialog whose bpref button starts the options screen.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bpref).performClick();
        assertEquals(OptActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.imgbut_google).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bfb).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // imgbut_google opens a dialog: bfb starts a view intent and closes the dialog, and
        // bgoogle starts a chooser wrapping a mailto intent.
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.imgbut_google).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bgoogle).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void exitButtonFinishes() {
        MainActivity activity = start();
        activity.findViewById(R.id.imgbut_out).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backNeedsTwoPressesWithoutPremium() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        MainActivity activity = start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        // Without premium, the first back press only warns, and the second finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());

        prefs().edit().putBoolean("premium", true).commit();
        activity = start();
        // With premium stored, a single back press finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeKeysAreLeftToTheSystem() {
        MainActivity activity = start();
        // onKeyDown returns false for volume up, so the key is passed on and the activity keeps
        // running.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.isFinishing());
    }
}
