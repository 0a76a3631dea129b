/*
 * Robolectric tests for the options screen. Each one starts OptActivity, clicks its buttons and
 * checks two things: the button labels, and the values in the shared preferences returned by
 * MainActivityTest.prefs(). The sensor control setting is refused with a toast until
 * addMotionSensors has registered the motion sensors. The other settings change on each click, and
 * a second activity started afterwards must show the stored values again. The feedback test
 * follows the mail dialog through to the chooser intent it starts.
 */
package hu.telviria.fallingblocks;

import static hu.telviria.fallingblocks.MainActivityTest.prefs;
import static hu.telviria.fallingblocks.MainActivityTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class OptActivityTest {

    /**
     * Registers gyroscope, gravity and linear acceleration sensors on the shadow SensorManager.
     * RulesActivityTest calls this too, so both screens' sensor checks see the same three sensor
     * types.
     */
    static void addMotionSensors(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY, Sensor.TYPE_LINEAR_ACCELERATION}) {
            shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
        }
    }

    /**
     * setup() runs onCreate, onStart and onResume, so the buttons already show their labels when a
     * test reads them.
     */
    private static OptActivity start() {
        return Robolectric.buildActivity(OptActivity.class).setup().get();
    }

    /**
     * Returns a view's label as a String; the cast assumes the id belongs to a Button.
     */
    private static String text(OptActivity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void controlNeedsMotionSensors() {
        OptActivity activity = start();
        // With no sensors the click must leave "cont" unset, so the test checks the key with
        // contains rather than reading it with a default.
        activity.findViewById(R.id.but_cont).performClick();
        assertEquals(activity.getString(R.string.nosensor), toastText());
        assertFalse(prefs().contains("cont"));

        // The sensors are added to the same running activity. The second click then succeeds,
        // which shows the sensor check is made on each click and not only once at start.
        addMotionSensors(activity);
        activity.findViewById(R.id.but_cont).performClick();
        assertEquals(0, prefs().getInt("cont", -1));
        assertEquals(activity.getString(R.string.c_sensor), text(activity, R.id.but_cont));
    }

    @Test
    public void settingsCycleAreStoredAndShownAgain() {
        OptActivity activity = start();
        // The first click stores 0 and the second stores 1. The -1 default shows that the key was
        // really written each time.
        activity.findViewById(R.id.but_down).performClick();
        assertEquals(0, prefs().getInt("down", -1));
        activity.findViewById(R.id.but_down).performClick();
        assertEquals(1, prefs().getInt("down", -1));
        activity.findViewById(R.id.opt_rot).performClick();
        assertEquals(1, prefs().getInt("rot", -1));
        activity.findViewById(R.id.opt_v).performClick();
        assertFalse(prefs().getBoolean("vibr", true));
        activity.findViewById(R.id.opt_volume).performClick();
        // Choosing item 3 in the volume list must store exactly 0.3f (zero tolerance). The
        // reopened screen must then show entry 3 of the volume string array.
        AlertDialog volume = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(volume).clickOnItem(3);
        assertEquals(0.3f, prefs().getFloat("volume", 0), 0f);

        // A second activity reads the stored values, so matching labels prove the settings outlive
        // the first instance.
        OptActivity reopened = start();
        String[] steps = reopened.getResources().getStringArray(R.array.volume);
        assertEquals(reopened.getString(R.string.d_touch), text(reopened, R.id.but_down));
        assertEquals(reopened.getString(R.string.rotextra), text(reopened, R.id.opt_rot));
        assertEquals(reopened.getString(R.string.off), text(reopened, R.id.opt_v));
        assertEquals(steps[3], text(reopened, R.id.opt_volume));

        // One more click on each button changes the values again: the down button shows d_def and
        // rot goes back to 0.
        reopened.findViewById(R.id.but_down).performClick();
        reopened.findViewById(R.id.opt_rot).performClick();
        assertEquals(reopened.getString(R.string.d_def), text(reopened, R.id.but_down));
        assertEquals(0, prefs().getInt("rot", -1));
    }

    @Test
    public void feedbackSendsTypedTextByMail() {
        OptActivity activity = start();
        activity.findViewById(R.id.imgbut_email).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText("nice game");
        // Pressing ok must start a chooser that wraps an ACTION_SEND intent whose EXTRA_TEXT is
        // exactly the typed text.
        dialog.findViewById(R.id.but_ok).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("nice game", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
