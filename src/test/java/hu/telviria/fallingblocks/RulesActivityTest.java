/*
 * Tests for the rules screen. The sensor tutorial button starts nothing and shows the nosensor
 * toast until OptActivityTest.addMotionSensors registers the motion sensors. The touch tutorial
 * button starts GameTutoActivity. The screen's background music follows the activity through pause
 * and resume.
 */
package hu.telviria.fallingblocks;

import static hu.telviria.fallingblocks.MainActivityTest.prefs;
import static hu.telviria.fallingblocks.MainActivityTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RulesActivityTest {

    @Test
    public void sensorTutorialNeedsMotionSensors() {
        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class).setup().get();
        activity.findViewById(R.id.bsensor).performClick();
        // With no motion sensors the click must start no activity. After the sensors are added,
        // the started intent carries tuto 0, where the touch button passes 1.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.nosensor), toastText());

        OptActivityTest.addMotionSensors(activity);
        activity.findViewById(R.id.bsensor).performClick();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("tuto", -1));
    }

    @Test
    public void leavingTheRulesReleasesItsMusicAndReturningStartsItAgain() {
        // MainActivityTest.music() is called and sound is switched on before the activity is
        // built, so the activity holds a player in its bgsong field.
        MainActivityTest.music();
        prefs().edit().putBoolean("sound", true).commit();
        ActivityController<RulesActivity> c = Robolectric.buildActivity(RulesActivity.class).setup();
        MediaPlayer first = ReflectionHelpers.getField(c.get(), "bgsong");
        // Pausing must move the first player to END, the state a MediaPlayer reaches once
        // released. After resume the field is read again instead of reusing first, because the
        // released player stays in END.
        c.pause();
        assertEquals(State.END, shadowOf(first).getState());
        c.resume();
        assertEquals(State.STARTED, shadowOf((MediaPlayer) ReflectionHelpers.getField(c.get(), "bgsong")).getState());
    }

    @Test
    public void touchTutorialStartsTheTutorialGame() {
        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class).setup().get();
        activity.findViewById(R.id.buttouch).performClick();
        Intent in = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameTutoActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(1, in.getIntExtra("tuto", -1));
    }
}
