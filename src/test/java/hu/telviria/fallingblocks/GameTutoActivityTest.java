/*
 * Robolectric tests of the touch and sensor tutorials, reached from New Game before the tutorial
 * flag is set. RulesActivity passes the chosen control as the tuto extra (1 for touch, 0 for
 * sensor), and GameTutoActivity's renderer is then set up and drawn by hand with the GameDriver
 * GL10. Each step is done by a drag or a sensor reading, or confirmed with the nextstepone button,
 * and idles let the timed dialogs appear. The tutoSteps counter, the renderer's piece fields, the
 * stored tuto flag and testPlay show how far the tutorial got. The tuto flag is written only when
 * the final dialog is confirmed.
 */
package hu.telviria.fallingblocks;

import static hu.telviria.fallingblocks.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import hu.telviria.fallingblocks.elements.TutoGlRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class GameTutoActivityTest {

    @Test
    public void theTouchTutorialRunsItsStepsStoresTheFlagAndStartsTestPlay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no tuto flag stored, New Game opens the rules screen and not the game.
        main.findViewById(R.id.but_newgame).performClick();
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(RulesActivity.class.getName(), in.getComponent().getClassName());
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class, in).setup().get();
        rules.findViewById(R.id.buttouch).performClick();
        in = shadowOf(rules).getNextStartedActivity();
        // Choosing touch control passes tuto = 1 to the tutorial.
        assertEquals(1, in.getIntExtra("tuto", -1));

        GameTutoActivity t = atFirstMoveStep(in);
        TutoGlRenderer r = get(t, "renderer");
        // the four moves, then the rotate dialog
        drag(t, 3, -3);
        drag(t, -3, 3);
        drag(t, -3, -3);
        drag(t, 3, 3);
        // The wait lets the rotate dialog appear before it is confirmed.
        idle(9000);
        click(R.id.nextstepone);
        idle(3500);
        // Y rotations both ways offer button control; leaving it goes on to X, then Z
        drag(t, 3, 0);
        drag(t, -3, 0);
        click(R.id.b_exit);
        idle(1100);
        // Diagonal drags of six pixels are the X rotations; the later pair of the opposite
        // diagonal gives the Z rotations.
        drag(t, 6, -6);
        drag(t, -6, 6);
        idle(1100);
        drag(t, -6, -6);
        drag(t, 6, 6);
        idle(5000);
        // Nine steps are done before the final drop.
        assertEquals(9, (int) get(t, "tutoSteps"));
        doubleTap(t);
        idle(4000);
        // The drop alone does not store the flag; only the last confirm does, and it also turns on
        // testPlay.
        assertFalse(prefs().getBoolean("tuto", false));
        click(R.id.nextstepone);
        assertTrue(prefs().getBoolean("tuto", false));
        assertTrue((boolean) get(r, "testPlay"));
    }

    @Test
    public void theSensorTutorialGetsPastTheButtonControlOfferAndStoresTheFlag() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.but_newgame).performClick();
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Registers motion sensors so the sensor option can be used.
        OptActivityTest.addMotionSensors(rules);
        rules.findViewById(R.id.bsensor).performClick();
        Intent in = shadowOf(rules).getNextStartedActivity();
        // Choosing sensor control passes tuto = 0.
        assertEquals(0, in.getIntExtra("tuto", -1));

        GameTutoActivity t = Robolectric.buildActivity(GameTutoActivity.class, in).setup().get();
        TutoGlRenderer r = get(t, "renderer");
        r.onSurfaceCreated(GL, null);
        r.onSurfaceChanged(GL, 480, 800);
        r.onDrawFrame(GL);
        // the phone at rest, flat on its back, sets the baselines
        send(t, Sensor.TYPE_GYROSCOPE, 0, 0, 0);
        send(t, Sensor.TYPE_GRAVITY, 0, 0, 9.8f);
        send(t, Sensor.TYPE_LINEAR_ACCELERATION, 0, 0, 0);
        // Three confirms pass the opening dialogs.
        click(R.id.nextstepone);
        click(R.id.nextstepone);
        click(R.id.nextstepone);
        idle(1100);
        // tilts left and right, twice, then Y rotations both ways offer button control
        for (int i = 0; i < 2; i++) {
            send(t, Sensor.TYPE_GRAVITY, 4, 0, 9);
            send(t, Sensor.TYPE_GRAVITY, -4, 0, 9);
            idle(1100);
        }
        send(t, Sensor.TYPE_GYROSCOPE, 0, 6, 0);
        send(t, Sensor.TYPE_GYROSCOPE, 0, -6, 0);
        // The Y rotations in both directions bring the tutorial to step 5, where button control is
        // offered.
        assertEquals(5, (int) get(t, "tutoSteps"));
        click(R.id.b_exit);
        idle(1100);
        // leaving it goes on to X, then Z rotations
        send(t, Sensor.TYPE_GYROSCOPE, 6, 0, 0);
        send(t, Sensor.TYPE_GYROSCOPE, -6, 0, 0);
        idle(1100);
        send(t, Sensor.TYPE_GYROSCOPE, 0, 0, 6);
        send(t, Sensor.TYPE_GYROSCOPE, 0, 0, -6);
        idle(5000);
        // Leaving the offer and doing the X and Z rotations reaches step 9, the same as with
        // touch.
        assertEquals(9, (int) get(t, "tutoSteps"));
        doubleTap(t);
        idle(4000);
        click(R.id.nextstepone);
        assertTrue(prefs().getBoolean("tuto", false));
        assertTrue((boolean) get(r, "testPlay"));
    }

    /** The tutorial started by this intent, drawn once, with its first move step open. */
    private static GameTutoActivity atFirstMoveStep(Intent in) {
        GameTutoActivity t = Robolectric.buildActivity(GameTutoActivity.class, in).setup().get();
        TutoGlRenderer r = get(t, "renderer");
        r.onSurfaceCreated(GL, null);
        r.onSurfaceChanged(GL, 480, 800);
        r.onDrawFrame(GL);
        // Two confirms, a wait for the next dialog, then a third confirm open the first move step.
        click(R.id.nextstepone);
        click(R.id.nextstepone);
        idle(3000);
        click(R.id.nextstepone);
        idle(1100);
        return t;
    }

    @Test
    public void theDrawnPieceKeepsToItsColumnAtTheBorderAndAfterARestart() {
        GameTutoActivity t = atFirstMoveStep(new Intent(RuntimeEnvironment.getApplication(), GameTutoActivity.class).putExtra("tuto", 1));
        TutoGlRenderer r = get(t, "renderer");
        for (int i = 0; i < 2; i++) { // the second time at the border
            drag(t, -3, -3);
            drag(t, -3, 3);
        }
        // After the second left swipe meets the border, tetPosX stays 1 and angleCubeX is -1,
        // while z is back at 1.
        assertEquals(1, (int) get(r, "tetPosX"));
        assertEquals(-1f, (float) get(r, "angleCubeX"), 0f);
        assertEquals(1, (int) get(r, "tetPosZ"));
        // A new tutorial from the same intent starts with angleCubeX back at 0.
        r = get(Robolectric.buildActivity(GameTutoActivity.class, t.getIntent()).setup().get(), "renderer");
        assertEquals(0f, (float) get(r, "angleCubeX"), 0f);
    }

    @Test
    public void aPhoneHeldStillLeavesThePieceInPlaceAndAZTiltMovesIt() {
        // The sensors are added to the application context, since the tutorial activity is built
        // straight from an intent.
        OptActivityTest.addMotionSensors(RuntimeEnvironment.getApplication());
        GameTutoActivity t = atFirstMoveStep(new Intent(RuntimeEnvironment.getApplication(), GameTutoActivity.class).putExtra("tuto", 0));
        TutoGlRenderer r = get(t, "renderer");
        send(t, Sensor.TYPE_GRAVITY, 0, 8, 5.6f); // the baseline, then at rest
        send(t, Sensor.TYPE_LINEAR_ACCELERATION, 0, 0, 0);
        send(t, Sensor.TYPE_GRAVITY, 0, 8, 5.6f);
        // Gravity unchanged from the baseline leaves z at 2.
        assertEquals(2, (int) get(r, "tetPosZ"));
        send(t, Sensor.TYPE_GRAVITY, 0, 3, 9.3f);
        // Shifting gravity from (8, 5.6) toward z (3, 9.3) moves the piece one step, to 3.
        assertEquals(3, (int) get(r, "tetPosZ"));
    }

    /** One reading of a sensor, then the 500 ms input cooldown. */
    private static void send(Context c, int type, float x, float y, float z) {
        // Unlike GameActivityTest.tilt, the reading goes through the shadow SensorManager to every
        // registered listener, using the default sensor of that type.
        SensorManager sm = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        Sensor s = sm.getDefaultSensor(type);
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(s).setValues(new float[] {x, y, z}).build(), s);
        idle(600);
    }
}
