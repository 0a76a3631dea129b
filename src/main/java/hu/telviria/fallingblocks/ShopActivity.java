package hu.telviria.fallingblocks;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import hu.telviria.fallingblocks.billing.StoreBilling;

/**
 * Shop screen, opened from the menu and from the game's buy-coins dialog. Coins and the flags the
 * game reads ("premium", "doublexp", "doublecoin") are stored in "TetrisPrefsFile" only after the
 * store answers paid. The extra "get" comes from the menu's premium banner and marks the premium
 * offer.
 */
public class ShopActivity extends Activity implements View.OnClickListener {

    /** Store product ids, in the order of BUTTONS: the coin packs, then the flags. */
    private static final String[] PRODUCTS = {"coin100", "coin500", "coin1000", "premium", "doublexp", "doublecoin"};
    /**
     * Coins for the first three PRODUCTS. Indexes from COINS.length upward are the flags.
     */
    private static final int[] COINS = {100, 500, 1000};
    private static final int[] BUTTONS = {R.id.shop_coin100, R.id.shop_coin500, R.id.shop_coin1000,
            R.id.shop_premium, R.id.shop_doublexp, R.id.shop_doublecoin};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shop);

        // Only these buttons and imgbut_out get this listener, so onClick's search always finds a
        // match.
        for (int i = 0; i < BUTTONS.length; i++)
            findViewById(BUTTONS[i]).setOnClickListener(this);
        findViewById(R.id.imgbut_out).setOnClickListener(this);
        if (getIntent().getBooleanExtra("get", false)) {
            // Same colour as the menu's premium banner.
            findViewById(R.id.shop_premium).setBackgroundColor(Color.rgb(0xFF, 0xB3, 0x00));
        }
        setShop();
    }

    /**
     * Shows the coins and disables the flags already bought.
     */
    private void setShop() {
        // This is the same file the game reads. A flag button stays enabled until its flag is
        // true.
        SharedPreferences prefs = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);
        ((TextView) findViewById(R.id.shop_coin)).setText(String.valueOf(prefs.getInt("coin", 0)));
        // Starts past the coin packs, which can be bought again and again.
        for (int i = COINS.length; i < BUTTONS.length; i++)
            findViewById(BUTTONS[i]).setEnabled(!prefs.getBoolean(PRODUCTS[i], false));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgbut_out) {
            finish();
            return;
        }
        // Finds the tapped button's index. It stops within range because only BUTTONS remain after
        // the imgbut_out check.
        int i = 0;
        while (BUTTONS[i] != v.getId()) i++;
        // Nothing is stored unless purchase returns true.
        if (!StoreBilling.purchase(PRODUCTS[i])) {
            showToast(getString(R.string.shop_unpaid));
            return;
        }
        SharedPreferences prefs = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Coins add up: 250 owned plus coin500 gives 750. Flags are simply set to true.
        if (i < COINS.length) editor.putInt("coin", prefs.getInt("coin", 0) + COINS[i]);
        else editor.putBoolean(PRODUCTS[i], true);
        // commit writes synchronously, so setShop below reads the new values.
        editor.commit();
        setShop();
    }

    protected void showToast(String strtotoast) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout));
        ((TextView) layout.findViewById(R.id.tuto_toast_text)).setText(strtotoast);
        Toast toast = new Toast(this);
        // Centred on screen, shifted 200 px down.
        toast.setGravity(Gravity.CENTER, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
