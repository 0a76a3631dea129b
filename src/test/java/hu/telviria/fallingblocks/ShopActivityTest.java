/*
 * Tests for the coin and premium shop, reached from the menu, from the game's bull dialog and from
 * the premium banner. StoreBilling.setPaid decides whether a purchase goes through. The After
 * method resets it to unpaid, so a paid state never carries into the next test. The shop runs
 * beside the activity that opened it, and that activity's lifecycle calls are made by hand. This
 * lets the checks show what the other screen sees of the shop's changes to the shared preferences.
 */
package hu.telviria.fallingblocks;

import static hu.telviria.fallingblocks.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import hu.telviria.fallingblocks.billing.StoreBilling;
import standin.AdSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @After
    public void unpaidAgain() {
        StoreBilling.setPaid(false);
    }

    /** Starts the shop that a asked for, with the extra it set. */
    private static ShopActivity shop(Activity a, boolean get) {
        // The shop is built from the very intent that was started, so it receives the same extras
        // that were just checked.
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(get, in.getBooleanExtra("get", false));
        return Robolectric.buildActivity(ShopActivity.class, in).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnpaidPurchaseGrantsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageButton1).performClick();
        ShopActivity shop = shop(main, false);
        // With billing unpaid, both purchases must fail: the toast's custom view shows
        // shop_unpaid, the coin label stays "0", and neither coin nor premium is written.
        shop.findViewById(R.id.shop_coin1000).performClick();
        shop.findViewById(R.id.shop_premium).performClick();
        assertEquals(shop.getString(R.string.shop_unpaid), text(ShadowToast.getLatestToast().getView(), R.id.tuto_toast_text));
        assertEquals("0", text(shop.getWindow().getDecorView(), R.id.shop_coin));
        assertEquals(0, prefs().getInt("coin", 0));
        assertFalse(prefs().getBoolean("premium", false));
    }

    @Test
    public void paidCoinsFromTheGamesShopAreSpentByTheGame() {
        StoreBilling.setPaid(true);
        // coin and bulldb start at 0, so the later values 0 and 1 can only come from this test's
        // purchase and spend.
        prefs().edit().putInt("coin", 0).putInt("bulldb", 0).commit();
        GameActivity g = startFromMenu();
        // Opening the bull dialog and pressing ok twice must lead to the shop with get false.
        // click and startFromMenu come from GameDriver.
        g.findViewById(R.id.bOpenBull).performClick();
        click(R.id.but_ok);
        click(R.id.but_ok);
        ShopActivity shop = shop(g, false);
        // The game is paused and stopped by hand, as happens while the shop is in front. The check
        // after onStart and onResume then shows that the game picks up the new coins.
        g.onPause();
        g.onStop();
        shop.findViewById(R.id.shop_coin100).performClick();
        assertEquals("100", text(shop.getWindow().getDecorView(), R.id.shop_coin));
        shop.findViewById(R.id.imgbut_out).performClick();
        assertTrue(shop.isFinishing());
        g.onStart();
        g.onResume();
        assertEquals("100", text(g.getWindow().getDecorView(), R.id.Button01));
        // Spending the 100 bought coins on one bull must leave coin at 0 and bulldb at 1.
        g.findViewById(R.id.bOpenBull).performClick();
        click(R.id.but_ok);
        assertEquals(0, prefs().getInt("coin", -1));
        assertEquals(1, prefs().getInt("bulldb", -1));
    }

    @Test
    public void paidPremiumShowsTheBannerInsteadOfAds() throws Exception {
        // Starts the ad servers through AdsTest and waits until its controller is ready, so the
        // ads are loaded before premium is bought.
        new AdsTest().servers();
        StoreBilling.setPaid(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdsTest.waitFor(() -> AdsTest.controller().isReady());
        main.findViewById(R.id.imageButton1).performClick();
        ShopActivity shop = shop(main, false);
        main.onPause();
        shop.findViewById(R.id.shop_premium).performClick();
        // Buying premium disables its own button. When the menu resumes, AdSdk.clickShown must
        // stay false while the ad controller is still ready.
        assertFalse(shop.findViewById(R.id.shop_premium).isEnabled());
        shop.findViewById(R.id.imgbut_out).performClick();
        main.onResume();
        assertFalse(AdSdk.clickShown());
        assertTrue(AdsTest.controller().isReady());

        // A freshly built menu shows the adlayout banner. A touch down on it at (1,1) must open
        // the shop with get set to true.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(R.id.adlayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shop(main, true);
    }
}
