package hu.telviria.fallingblocks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import hu.telviria.fallingblocks.elements.GlRenderer;

/** Shared by the game and tutorial tests: a GL10 that draws nothing, prefs, touches and frames. */
final class GameDriver {

    /** Under Robolectric no GL thread runs the renderer, so the tests call it with this GL10. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                // Only boolean and int returns get a value; a GL10 method returning any other
                // primitive would hit the null and throw NullPointerException when unboxed.
                Class<?> t = method.getReturnType();
                if (t == boolean.class) return false;
                return t == int.class ? (Object) 0 : null;
            });

    static SharedPreferences prefs() {
        // Must be the same file and mode the app uses, or the seeded settings are not seen.
        return RuntimeEnvironment.getApplication().getSharedPreferences("TetrisPrefsFile", Context.MODE_PRIVATE);
    }

    /** New Game on the menu with the tutorial done; the game is returned after its 1 s start delay. */
    static GameActivity startFromMenu() {
        // With the tutorial flag set, New Game skips RulesActivity.
        prefs().edit().putBoolean("tuto", true).commit();
        // these statics outlive a game, as in one process
        set(GlRenderer.class, "mehet", true);
        GameActivity.activeBomb = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.but_newgame).performClick();
        // Fails early if the menu opened anything other than the game.
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), in.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, in).setup().get();
        GlRenderer r = renderer(game);
        // A 480 × 800 surface; the touches at 200 ± 7 pixels fall inside it.
        r.onSurfaceCreated(GL, null);
        r.onSurfaceChanged(GL, 480, 800);
        idle(1000);
        return game;
    }

    static GlRenderer renderer(Activity a) {
        return get(a, "renderer");
    }

    static void frame(GameActivity g) {
        renderer(g).onDrawFrame(GL);
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static void click(int id) {
        // Clicks in the most recent dialog; with no dialog shown, this throws
        // NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static void touch(Activity a, int action, float x, float y) {
        a.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A finger drag of (dx, dy) pixels, then the 500 ms input cooldown. */
    static void drag(Activity a, float dx, float dy) {
        touch(a, MotionEvent.ACTION_DOWN, 200, 200);
        touch(a, MotionEvent.ACTION_MOVE, 200 + dx, 200 + dy);
        touch(a, MotionEvent.ACTION_UP, 200 + dx, 200 + dy);
        idle(600);
    }

    static void doubleTap(Activity a) {
        touch(a, MotionEvent.ACTION_DOWN, 200, 200);
        // Two DOWN events with no UP between them, both at time 0, count as a double tap.
        touch(a, MotionEvent.ACTION_DOWN, 200, 200);
        idle(600);
    }

    /** Cells of a field string that hold a block (not empty, preview or hint). */
    static int blocks(String field) {
        return (int) Arrays.stream(field.trim().split(" ")).filter(s -> !s.equals("-1") && !s.equals("99") && !s.equals("88")).count();
    }

    /** A field string as the game writes it: 250 codes, x fastest, then z, then y. */
    static String field(int[] codes) {
        StringBuilder b = new StringBuilder();
        // Every value, the last included, is followed by a space, so split only after trim.
        for (int c : codes) b.append(c).append(' ');
        return b.toString();
    }

    static int[] empty() {
        int[] f = new int[250];
        // -1 is an empty cell.
        Arrays.fill(f, -1);
        return f;
    }

    static int at(int x, int y, int z) {
        // x and z run 0..4 and y runs 0..9; for example, at(2, 1, 3) = 25 + 15 + 2 = 42.
        return y * 25 + z * 5 + x;
    }

    /** A resumable game: current piece, level, XP, field codes and block ids. */
    static void saved(int tet, int level, int xp, int[] codes, int[] ids) {
        // savegame true is what makes the menu offer Continue and the game load these keys.
        prefs().edit().putBoolean("savegame", true).putInt("saveacttet", tet).putInt("savelevel", level)
                .putInt("savexp", xp).putString("savetetpos", field(codes)).putString("savetetids", field(ids)).commit();
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) {
        try {
            // A Class argument reads a static field; otherwise the lookup walks up the
            // superclasses until it finds the name.
            for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); ; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(o);
                } catch (NoSuchFieldException e) {
                    // Rethrows only once no superclass is left.
                    if (c.getSuperclass() == null) throw e;
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so a wrong field name fails the test.
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            // Unlike get, set looks only at the class itself, not at its superclasses.
            Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private GameDriver() {
    }
}
