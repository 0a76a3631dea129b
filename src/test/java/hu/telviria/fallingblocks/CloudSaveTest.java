/*
 * Robolectric tests of the cloud save from the main menu and of the restore when the menu starts
 * with the "cloud" extra. Coins are kept under "coin" in the "TetrisPrefsFile" preferences. A save
 * from the menu dialog followed by a launch with the extra must bring the saved count back, both
 * on screen and in the preferences. With sign-in refused, both paths must show a sign-in tutorial
 * dialog.
 */
package hu.telviria.fallingblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import hu.telviria.fallingblocks.utils.BaseGameActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void signInAgain() {
        // refuseSignIn is static, so it is cleared after each test to let later tests sign in.
        BaseGameActivity.refuseSignIn = false;
    }

    private void setCoin(int coin) {
        // commit() writes at once, so the count is in place before the next activity reads it.
        context.getSharedPreferences("TetrisPrefsFile", Context.MODE_PRIVATE).edit().putInt("coin", coin).commit();
    }

    /** Starts the menu, presses the cloud button in the menu dialog and returns the activity. */
    private Activity saveFromMenu() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgbut_google).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud).performClick();
        return main;
    }

    /** Launches the menu with an extra and lets the 3 s wait pass. */
    private Activity launchWithExtras() {
        Intent intent = new Intent(context, MainActivity.class).putExtra("cloud", true);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the main-looper tasks due within the next 3 s, so the delayed work has run before
        // the test checks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return main;
    }

    @Test
    public void savedCoinsComeBackFromTheCloud() {
        setCoin(42);
        saveFromMenu();
        // The local count is changed to 7 after the save, so reading 42 later proves the restore
        // used the saved value.
        setCoin(7);
        Activity main = launchWithExtras();
        assertEquals("42", ((TextView) main.findViewById(R.id.Button01)).getText().toString());
        assertEquals(42, context.getSharedPreferences("TetrisPrefsFile", Context.MODE_PRIVATE).getInt("coin", 0));
    }

    @Test
    public void refusedSignInShowsTheSignInTutorialOnBothPaths() {
        BaseGameActivity.refuseSignIn = true;
        saveFromMenu();
        Dialog saveTuto = ShadowDialog.getLatestDialog();
        assertNotNull(saveTuto.findViewById(R.id.nextstepone));
        launchWithExtras();
        Dialog loadTuto = ShadowDialog.getLatestDialog();
        // assertNotSame shows that the load path opened its own tutorial dialog, not the one left
        // from the save path.
        assertNotSame(saveTuto, loadTuto);
        assertNotNull(loadTuto.findViewById(R.id.nextstepone));
    }
}
