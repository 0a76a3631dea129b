/*
 * Tests for the high score list. Lists are opened with intents shaped like those the game builds
 * when a game ends. The list adapter's items are joined into lines so whole lists can be compared.
 * Scores are persisted, so a list opened later from the menu shows the same rows, best first.
 */
package hu.telviria.fallingblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToplistActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the activity through create, start and resume, so the list and its adapter
     * exist before rows reads them.
     */
    private Activity open(Intent intent) {
        return Robolectric.buildActivity(ToplistActivity.class, intent).setup().get();
    }

    /** The intent GameActivity.GameEnd builds. */
    private Intent gameEnd(int level, int points) {
        return new Intent(context, ToplistActivity.class).putExtra("level", level).putExtra("points", points);
    }

    /** Starts the menu and presses its toplist button. */
    private Activity toplistFromMenu() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.but_toplist).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ToplistActivity.class.getName(), started.getComponent().getClassName());
        return open(started);
    }

    /**
     * Joins each item's toString value with a trailing newline, so an empty list gives "" and two
     * items give two lines.
     */
    private String rows(Activity toplist) {
        ListAdapter adapter = ((ListView) toplist.findViewById(R.id.toplist)).getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) rows.append(adapter.getItem(i)).append('\n');
        return rows.toString();
    }

    @Test
    public void finishedGamesShowBestFirstAndStayAfterRestart() {
        // The list must start empty. Then a 300 point game at level 2 is recorded, and after it a
        // 900 point game at level 1. The 900 is listed first even though it came second.
        assertEquals("", rows(toplistFromMenu()));
        open(gameEnd(2, 300));
        // The tutorial's game end also hands on winorlose.
        Activity toplist = open(gameEnd(1, 900).putExtra("winorlose", false));
        String expected = "1. 900 points (level 1)\n2. 300 points (level 2)\n";
        assertEquals(expected, rows(toplist));

        // The out button must start MainActivity and finish the list. Opening the list again from
        // the menu must show the same two rows.
        toplist.findViewById(R.id.imgbut_out).performClick();
        Intent menu = shadowOf(toplist).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue(toplist.isFinishing());

        assertEquals(expected, rows(toplistFromMenu()));
    }

    @Test
    public void onlyAGameExitedWithoutSaveIsRecorded() {
        // The two intents GameActivity.showSaveDialog builds.
        open(gameEnd(3, 500).putExtra("save", true));
        // Of the two intents, only the one with save false adds a row. The list opened by the
        // first intent is not checked.
        Activity toplist = open(gameEnd(4, 700).putExtra("save", false));
        assertEquals("1. 700 points (level 4)\n", rows(toplist));
    }
}
