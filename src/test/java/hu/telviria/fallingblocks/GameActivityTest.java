/*
 * Robolectric tests that drive GameActivity end to end through the GameDriver helpers. Each game
 * starts from the menu with the tutorial flag set. The GlRenderer gets frames, touches and sensor
 * readings by direct calls, and dialog buttons are clicked on the latest dialog. Results are read
 * back from private fields by reflection, from stored prefs, and from started intents. Tests that
 * need a given position first store a resumable game with saved(), so startFromMenu resumes it. A
 * field string holds 250 codes, and cell (x, y, z) sits at index y*25 + z*5 + x.
 */
package hu.telviria.fallingblocks;

import static hu.telviria.fallingblocks.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import hu.telviria.fallingblocks.elements.CurrentBlocks;
import hu.telviria.fallingblocks.elements.GlRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Reads the private player field by reflection; XP, level and bomb stock are asserted through
     * it.
     */
    private static GameActivity.Player player(GameActivity g) {
        return get(g, "player");
    }

    /**
     * Pops the next started activity and checks its class, so a second call sees only a later
     * start; aPieceThatCannotFitEndsTheGameOnce relies on this to prove a single start.
     */
    private static Intent started(GameActivity g, Class<?> c) {
        Intent in = shadowOf(g).getNextStartedActivity();
        assertEquals(c.getName(), in.getComponent().getClassName());
        return in;
    }

    @Test
    public void aPieceSpawnsMovesDropsAndTheFieldTurns() {
        GameActivity g = startFromMenu();
        // One frame is needed before both piece numbers hold values of at least 1.
        frame(g);
        int cur = get(g, "curTet"), next = get(g, "nextTet");
        assertTrue(cur >= 1 && next >= 1);
        // Idling runs the pending main-looper work before the next-piece image is read.
        idle(1000);
        int shown = shadowOf(((ImageButton) g.findViewById(R.id.imagenext)).getDrawable()).getCreatedFromResId();
        // The shown drawable must be the resource named b_<next>; for next = 3 that is b_3.
        assertEquals(g.getResources().getIdentifier("b_" + next, "drawable", g.getPackageName()), shown);

        GlRenderer r = renderer(g);
        int z = get(r, "tetPosZ");
        // An up-right drag of (3, -3) pixels moves the piece one step along z.
        drag(g, 3, -3);
        assertEquals(z + 1, (int) get(r, "tetPosZ"));

        doubleTap(g);
        String f = r.getSaveTetPos();
        assertTrue(blocks(f) > 0);

        g.findViewById(R.id.game_rotright).performClick();
        // Snapshots taken before and after the right turn compare every one of the 10 × 5 × 5 =
        // 250 cells.
        String[] before = f.trim().split(" "), after = r.getSaveTetPos().trim().split(" ");
        for (int y = 0; y < 10; y++)
            for (int zz = 0; zz < 5; zz++)
                for (int x = 0; x < 5; x++)
                    assertEquals(before[at(x, y, zz)], after[at(4 - zz, y, x)]);

        frame(g);
        // The following frame promotes the piece shown as next to the current piece.
        assertEquals(next, (int) get(g, "curTet"));
        int n = blocks(r.getSaveTetPos());
        idle(31000);
        // After 31 s with no input the block count must have grown, so waiting alone adds blocks
        // to the field.
        assertTrue(blocks(r.getSaveTetPos()) > n);
    }

    @Test
    public void aFullLayerClearsAndPays250XpPerLevel() {
        int[] codes = empty(), ids = empty();
        // Indexes 0 to 24 are the whole bottom layer y = 0, filled with code 3.
        for (int i = 0; i < 25; i++) {
            codes[i] = 3;
            ids[i] = 1;
        }
        // Empties two cells of that layer, at x = 2 and z = 1 and 2, so the layer can clear only
        // once the dropped piece 2 fills them.
        codes[at(2, 0, 1)] = codes[at(2, 0, 2)] = ids[at(2, 0, 1)] = ids[at(2, 0, 2)] = -1;
        saved(2, 2, 2500, codes, ids);
        GameActivity g = startFromMenu();
        frame(g);
        // Read before the drop so the bonus is taken from the time left at that moment; the drop
        // bonus is twice that percentage.
        long dropXp = g.timeLeftPercent * 2;
        int coin = prefs().getInt("coin", 0);
        doubleTap(g);
        // Expected XP is the saved 2500, plus the drop bonus, plus 250 × level 2 = 500 for the one
        // cleared layer; the level stays 2.
        assertEquals(2500 + dropXp + 500, player(g).getXp());
        assertEquals(2, player(g).getLevel());
        assertTrue(blocks(renderer(g).getSaveTetPos()) <= 1); // maybe a dark block
        // A clear may pay at most one coin.
        assertTrue(prefs().getInt("coin", 0) - coin <= 1);
    }

    @Test
    public void theLevelRisesAtItsThreshold() {
        // At level 1 a cleared layer pays 250, so 2250 reaches 2500, which is where level 2
        // begins.
        saved(1, 1, 2250, empty(), empty());
        GameActivity g = startFromMenu();
        g.clearLevel();
        assertEquals(2, player(g).getLevel());
        assertEquals(g.getString(R.string.level2), ((TextView) g.findViewById(R.id.TextLevel)).getText().toString());
        assertTrue(prefs().getInt("coin", 0) >= 1);
        g.clearLevel();
        // At level 2 a clear pays 500: 2500 + 500 = 3000 without a new level.
        assertEquals(3000, player(g).getXp());
        assertEquals(2, player(g).getLevel());
        assertEquals(20, ((ProgressBar) g.findViewById(R.id.ProgressBarXp)).getProgress()); // 500 of 2500
    }

    @Test
    public void theSaveButtonKeepsAPieceAndGivesItBack() {
        GameActivity g = startFromMenu();
        frame(g);
        int cur = get(g, "curTet"), next = get(g, "nextTet");
        // The first click parks the current piece in saveTet and promotes the next piece.
        g.findViewById(R.id.imagesave).performClick();
        assertEquals(cur, (int) get(g, "saveTet"));
        assertEquals(next, (int) get(g, "curTet"));
        g.findViewById(R.id.imagesave).performClick();
        // The second click empties saveTet (0) and puts the parked piece back, in the static
        // currentB as well, while nextTet is left as it was.
        assertEquals(0, (int) get(g, "saveTet"));
        assertEquals(cur, ((CurrentBlocks) get(GlRenderer.class, "currentB")).getType());
        assertEquals(cur, (int) get(g, "curTet"));
        assertEquals(next, (int) get(g, "nextTet"));
    }

    @Test
    public void aBombIsUsedFromStockThenBoughtForTenCoins() {
        // Ten coins and an empty bought stock; the expected price of a bomb is exactly these ten
        // coins.
        prefs().edit().putInt("coin", 10).putInt("maxbomb", 0).putBoolean("tutobomb", true).commit();
        int[] codes = empty(), ids = empty();
        // Two blocks with id 7 on the bottom layer are the target that the bomb must remove.
        codes[at(2, 0, 2)] = codes[at(1, 0, 2)] = 3;
        ids[at(2, 0, 2)] = ids[at(1, 0, 2)] = 7;
        saved(1, 1, 0, codes, ids);
        // One bomb in the saved game's stock, so the first use costs no coins.
        prefs().edit().putInt("savemaxbomb", 1).commit();
        GameActivity g = startFromMenu();
        frame(g);
        g.findViewById(R.id.bCloseGift).performClick();
        g.findViewById(R.id.butgift).performClick();
        click(R.id.but_ok);
        frame(g);
        // The armed bomb falls with this drop and leaves the field empty and the stock at 0.
        doubleTap(g);
        assertEquals(0, blocks(renderer(g).getSaveTetPos()));
        assertEquals(0, player(g).getBomb());

        // With the stock empty, the same button and confirm buy one bomb: the coins go from 10 to
        // 0 and maxbomb becomes 1.
        g.findViewById(R.id.butgift).performClick();
        click(R.id.but_ok);
        assertEquals(1, player(g).getBomb());
        assertEquals(0, prefs().getInt("coin", -1));
        assertEquals(1, prefs().getInt("maxbomb", -1));
    }

    @Test
    public void aBullClearsTheFieldThenIsBoughtForHundredCoins() {
        // A hundred coins and one bull in stock.
        prefs().edit().putInt("coin", 100).putInt("bulldb", 1).putBoolean("tutobull", true).commit();
        GameActivity g = startFromMenu();
        frame(g);
        // A dropped piece puts blocks on the field, so the clear can be seen.
        doubleTap(g);
        assertTrue(blocks(renderer(g).getSaveTetPos()) > 0);
        g.findViewById(R.id.bCloseBull).performClick();
        g.findViewById(R.id.bOpenBull).performClick();
        click(R.id.but_ok);
        // Using the stocked bull empties the field and takes bulldb from 1 to 0.
        assertEquals(0, blocks(renderer(g).getSaveTetPos()));
        assertEquals(0, prefs().getInt("bulldb", -1));

        // With none left, the second use buys one for all 100 coins.
        g.findViewById(R.id.bOpenBull).performClick();
        click(R.id.but_ok);
        assertEquals(1, prefs().getInt("bulldb", -1));
        assertEquals(0, prefs().getInt("coin", -1));
    }

    @Test
    public void buyingWithTooFewCoinsOpensTheShopAndKeepsTheCoins() {
        // One coin short of the 100 a bull costs, with none in stock.
        prefs().edit().putInt("coin", 99).putInt("bulldb", 0).commit();
        GameActivity g = startFromMenu();
        g.findViewById(R.id.bOpenBull).performClick();
        click(R.id.but_ok);
        // The first confirm tries the purchase, and the second confirms the dialog that follows,
        // which opens ShopActivity.
        click(R.id.but_ok);
        started(g, ShopActivity.class);
        // Neither coins nor stock change when the purchase fails.
        assertEquals(99, prefs().getInt("coin", -1));
        assertEquals(0, prefs().getInt("bulldb", -1));
    }

    @Test
    public void backSavesTheGameForContinueOrLeavesWithoutSave() {
        GameActivity g = startFromMenu();
        frame(g);
        doubleTap(g);
        frame(g);
        int cur = get(g, "curTet"), next = get(g, "nextTet");
        String f = renderer(g).getSaveTetPos();
        g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Exit followed by OK leaves with the game saved; the toplist intent carries save = true,
        // the level and the XP as points.
        click(R.id.b_exit);
        click(R.id.but_ok);
        Intent top = started(g, ToplistActivity.class);
        assertTrue(top.getBooleanExtra("save", false));
        assertEquals(1, top.getIntExtra("level", 0));
        assertEquals(player(g).getXp(), top.getIntExtra("points", -1));
        int xp = player(g).getXp();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu now offers continue instead of a new game.
        assertEquals(main.getString(R.string.gamecon), ((Button) main.findViewById(R.id.but_newgame)).getText().toString());
        GameActivity g2 = startFromMenu();
        // The resumed game has the same field and XP, and after a frame the same current and next
        // pieces.
        assertEquals(f, renderer(g2).getSaveTetPos());
        assertEquals(xp, player(g2).getXp());
        frame(g2);
        assertEquals(cur, (int) get(g2, "curTet"));
        assertEquals(next, (int) get(g2, "nextTet"));

        g2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(R.id.b_exit);
        // Exit pressed twice leaves without saving: save is false in the intent, and the savegame
        // flag is cleared.
        click(R.id.b_exit);
        assertFalse(started(g2, ToplistActivity.class).getBooleanExtra("save", true));
        assertFalse(prefs().getBoolean("savegame", true));
    }

    @Test
    public void aPieceThatCannotFitEndsTheGameOnce() {
        int[] codes = empty(), ids = empty();
        // Fills column x = 2, z = 2 on all 10 layers, so the next piece cannot fit.
        for (int y = 0; y < 10; y++) {
            codes[at(2, y, 2)] = 1;
            ids[at(2, y, 2)] = 1;
        }
        saved(5, 3, 5000, codes, ids);
        GameActivity g = startFromMenu();
        frame(g);
        doubleTap(g);
        Intent top = started(g, ToplistActivity.class);
        assertEquals(3, top.getIntExtra("level", 0));
        assertEquals(player(g).getXp(), top.getIntExtra("points", -1));
        // Game over starts ToplistActivity exactly once and finishes the game.
        assertNull(shadowOf(g).getNextStartedActivity());
        assertTrue(g.isFinishing());
    }

    @Test
    public void aSavedFieldStringIsRestoredCellForCell() {
        int[] codes = new int[250], ids = new int[250];
        for (int i = 0; i < 250; i++) {
            // Codes cycle through -1 to 10 (i = 13 gives 0), and ids are 0 to 249, so any shifted
            // or dropped cell would show in the comparison.
            codes[i] = i % 12 - 1;
            ids[i] = i;
        }
        saved(1, 1, 0, codes, ids);
        GameActivity g = startFromMenu();
        // Both strings must come back character for character, including the trailing space that
        // field() writes.
        assertEquals(field(codes), renderer(g).getSaveTetPos());
        assertEquals(field(ids), renderer(g).getSaveTetid());
    }

    @Test
    public void anArmedBombRefusesTheSaveButPlayGoesOnAndLeavingEndsTheResume() {
        // The bomb help is marked as seen; the armed bomb must then block the save.
        prefs().edit().putBoolean("tutobomb", true).commit();
        saved(1, 1, 0, empty(), empty());
        GameActivity g = startFromMenu();
        frame(g);
        g.findViewById(R.id.bCloseGift).performClick();
        g.findViewById(R.id.butgift).performClick();
        click(R.id.but_ok);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        g.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        click(R.id.b_exit);
        // Exit then OK, which saved the game in backSavesTheGameForContinueOrLeavesWithoutSave,
        // leaves the game running here: it is not paused, and the clock text changes within 2 s.
        click(R.id.but_ok);
        assertFalse(g.pause);
        String time = ((TextView) g.findViewById(R.id.textTime)).getText().toString();
        idle(2000);
        assertNotEquals(time, ((TextView) g.findViewById(R.id.textTime)).getText().toString());

        g.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        click(R.id.b_exit);
        // Leaving without a save still clears the resume flag.
        click(R.id.b_exit);
        assertFalse(prefs().getBoolean("savegame", true));
        // A GameActivity built directly skips startFromMenu, which resets activeBomb itself, so
        // the false flag here must come from the activity.
        Robolectric.buildActivity(GameActivity.class).setup();
        assertFalse(GameActivity.activeBomb);
    }

    @Test
    public void withSoundTheMusicAndScreenLockComeBackAfterAStopAndThePlayersAreReleased() {
        prefs().edit().putBoolean("sound", true).putBoolean("extratut", true).commit();
        // Every data source gets media info, so each MediaPlayer the game creates can play under
        // the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity g = c.get();
        idle(1000);
        // After a full stop and restart, the wake lock must be held again and the background song
        // playing.
        c.pause().stop().restart().start().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(((MediaPlayer) get(g, "bgsong")).isPlaying());
        c.pause().stop().restart().start().resume();
        // After a second stop and restart, exactly one dialog has been shown in the whole test; it
        // is closed with OK.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(R.id.but_ok);

        g.showExtraBlocks();
        MediaPlayer extra = get(GameActivity.class, "extraS");
        idle(5000);
        // The static extraS player reaches END within 5 s of showing the extra blocks.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(extra).getState());

        g.finish();
        c.pause().stop().destroy();
        // The count is still one, so finishing and destroying show no further dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Each of the eight named players must be released (END) once the activity is destroyed.
        for (String p : "fallingsong newbsong clearLevel bgsong showfreesong getCoinS getPointS bombworkS".split(" "))
            assertEquals(p, ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) get(g, p)).getState());
    }

    /** A column full to the top, with piece 1 next. */
    private static GameActivity fullColumn() {
        int[] codes = empty(), ids = empty();
        for (int y = 0; y < 10; y++)
            codes[at(2, y, 2)] = ids[at(2, y, 2)] = 1;
        saved(1, 1, 0, codes, ids);
        return startFromMenu();
    }

    @Test
    public void aTurnBeforeTheFirstPieceAndAnExtraBlockOnAFullColumnNeitherHangNorCrash() throws Exception {
        GlRenderer r = renderer(fullColumn());
        // an x turn of the still empty piece, on a thread of its own so that a hang fails
        Thread t = new Thread(() -> {
            // The calling thread has no Looper of its own, so one is prepared for any code on it
            // that needs one.
            Looper.prepare();
            r.rotTouch(100, -100);
        });
        // As a daemon, a hung thread cannot keep the JVM alive; join waits at most 20 s, and
        // isAlive then tells a hang from a finish.
        t.setDaemon(true);
        t.start();
        t.join(20000);
        assertFalse(t.isAlive());
        r.showExtraB(2, 2);
        // An extra block on the full column must leave exactly its 10 blocks, neither adding one
        // nor clearing any.
        assertEquals(10, blocks(r.getSaveTetPos()));
    }

    @Test
    public void aNewGameAfterAGameOverDropsItsPieceFromTheTop() {
        GameActivity g = fullColumn();
        frame(g);
        doubleTap(g);
        assertTrue(g.isFinishing());
        // The next game's drop angle starts at 6 and does not carry over the state of the game
        // that ended.
        assertEquals(6f, (float) get(renderer(startFromMenu()), "angleCubeDown"), 0f);
    }

    @Test
    public void aPieceTurnedDuringTheHintLandsOverTheTallerColumnWithoutOverwritingIt() {
        int[] codes = empty(), ids = empty();
        // A column three cells high, at x = 2 and z = 2.
        for (int y = 0; y < 3; y++)
            codes[at(2, y, 2)] = ids[at(2, y, 2)] = 1;
        saved(4, 1, 0, codes, ids);
        GameActivity g = startFromMenu();
        renderer(g).setShowSign(false); // as while the free-block hint fades
        frame(g);
        drag(g, 7, -7); // the x turn leaves the top cell hanging over the column
        doubleTap(g);
        String[] f = renderer(g).getSaveTetPos().trim().split(" ");
        // The column top at y = 2 keeps code 1, and piece 4 lands above it at y = 3 and beside it
        // at (2, 1, 1).
        assertEquals("1", f[at(2, 2, 2)]);
        assertEquals("4", f[at(2, 3, 2)]);
        assertEquals("4", f[at(2, 1, 1)]);
    }

    @Test
    public void aZSwipeOffTheBorderLetsThePieceGoBack() {
        saved(1, 1, 0, empty(), empty());
        GameActivity g = startFromMenu();
        frame(g);
        // Down, up and down z swipes; after one swipe meets the border, the piece must still move
        // back, ending at z = 1.
        drag(g, -3, 3);
        drag(g, 3, -3);
        drag(g, -3, 3);
        assertEquals(1, (int) get(renderer(g), "tetPosZ"));
    }

    @Test
    public void tiltsMoveThePieceEachWayUpToTheBorderButNotAtRest() {
        prefs().edit().putInt("cont", 0).commit();
        saved(1, 1, 0, empty(), empty());
        GameActivity g = startFromMenu();
        frame(g);
        GlRenderer r = renderer(g);
        // A gravity reading of (0, 9.8) sets the resting baseline; a zero linear acceleration and
        // the same gravity again must leave z at 2.
        tilt(g, Sensor.TYPE_GRAVITY, 0, 9.8f); // the resting baseline
        tilt(g, Sensor.TYPE_LINEAR_ACCELERATION, 0, 0);
        tilt(g, Sensor.TYPE_GRAVITY, 0, 9.8f);
        assertEquals(2, (int) get(r, "tetPosZ"));
        for (int i = 0; i < 3; i++)
            tilt(g, Sensor.TYPE_GRAVITY, -4, 9.8f);
        assertEquals(4, (int) get(r, "tetPosX"));
        tilt(g, Sensor.TYPE_GRAVITY, 0, 1);
        // Gravity z dropping to 1 moves the piece one step along z, to 1.
        assertEquals(1, (int) get(r, "tetPosZ"));
    }

    /** One sensor reading (x and z), the 500 ms cooldown, then a frame. */
    private static void tilt(GameActivity g, int type, float x, float z) {
        // The reading goes straight to the renderer's listener method and not through the
        // SensorManager.
        renderer(g).onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
                .setValues(new float[] {x, 0, z}).build());
        idle(600);
        frame(g);
    }
}
