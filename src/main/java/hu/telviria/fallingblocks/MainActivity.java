/*
 * Runs the game's main menu. It loads saved progress from the TetrisPrefsFile preferences, shows
 * the coin count, plays looping menu music when sound is on, and routes taps to the game, rules,
 * options, top list and shop screens, requesting an ad after several of them. Coin, bomb and bull
 * counts go to and from one cloud state slot of BaseGameActivity as 12 big-endian bytes. Both
 * directions need googleLogin, which the sign-in callbacks set. Started with extras, it waits
 * behind a loading dialog and then tries the cloud load.
 */
package hu.telviria.fallingblocks;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hu.telviria.fallingblocks.caramel.CaramelIntegration;
import hu.telviria.fallingblocks.utils.BaseGameActivity;

import java.math.BigInteger;
import java.util.Arrays;

@SuppressLint("InlinedApi")
public class MainActivity extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {

    ProgressDialog mLoadingDialog = null;
    private int coin;
    private int bomb;
    private MediaPlayer menus;
    private MediaPlayer change;
    private int coinC;
    private TextView coinButt;
    private boolean tuto;
    private int bull;
    /**
     * Set only by the sign-in callbacks; the delayed load in onCreate and saveCloud both read it.
     */
    private boolean googleLogin = false;
    private boolean loadCloud = false;
    private ImageButton soundimage;
    private static final int OUR_STATE_KEY = 0;
    private boolean premium;
    private boolean showAd=true;
    private boolean mAlreadyLoadedState;
    private int key = OUR_STATE_KEY;

    /**
     * Packs the first four bytes big-endian into an int. Masking each byte with 0xFF stops a
     * negative byte from sign-extending over the higher bits. Arrays shorter than four throw, and
     * bytes past the fourth are ignored.
     */
    public static int byteArrayToInt(byte[] b) {
        final int SIZE = 4;
        return b[SIZE - 1] & 0xFF
                | (b[SIZE - 2] & 0xFF) << 8
                | (b[SIZE - 3] & 0xFF) << 16
                | (b[SIZE - 4] & 0xFF) << 24;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedClients(1);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_main);
        CaramelIntegration.start(this);
        soundimage = findViewById(R.id.imgbut_sound);
        coinButt = findViewById(R.id.Button01);

        // Any extras at all, not one particular key, start the cloud load path.
        if (getIntent().getExtras()!=null){
            loadCloud=true;
            // The handler is created on the UI thread, so the delayed task runs there, where
            // dismissing the dialog and showing toasts is allowed.
            Handler handler = new Handler();
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage(getString(R.string.loading_from_cloud));
            mLoadingDialog.show();
            // After 3000 ms it checks connectivity and sign-in (googleLogin, set by the sign-in
            // callbacks).
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.dismiss();
                    if (isOnline()) {
                        if (googleLogin) {
                            loadCloud();
                            loadCloud = false;
                        } else {
                            showGoogleTuto();
                        }
                    } else {
                        showToast(getString(R.string.neednet));
                    }
                }
            }, 3000);
        }
        // checkConGame runs getSaveGame, which loads coin and premium, so it must come before
        // setGameCoin and the premium check below; onResume keeps the same order.
        setSoundimg();
        checkConGame();
        setGameCoin();
        RelativeLayout ll = findViewById(R.id.adlayout);
        ll.setOnTouchListener(this);
        // The touchable ad layout stays visible only when the stored premium flag is true.
        if (!premium) {
            ll.setVisibility(View.GONE);
        }

        // Each id must exist in activity_main, since a missing view would make setOnClickListener
        // throw on null; each also needs a case in onClick.
        int[] ch = {R.id.but_toplist, R.id.but_newgame, R.id.but_rules,
                R.id.but_opt, R.id.imgbut_out, R.id.imgbut_google,R.id.imgbut_sound,R.id.imageButton1};
        for (int i = 0; i < ch.length; i++)
            findViewById(ch[i]).setOnClickListener(this);


    }

    @Override
    public void onDestroy() {
        if (menus != null) menus.release();
        super.onDestroy();
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo and counts as offline, while a connection
        // still being set up counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void setGameCoin() {
        coinButt.setText(String.valueOf(coin));
    }

    private void checkConGame() {
        // getSaveGame also reloads coin, bomb, bull, premium and tuto, so this call keeps those
        // fields current on every create and resume.
        if (getSaveGame()) ((Button) findViewById(R.id.but_newgame)).setText(getString(R.string.gamecon));
    }

    @Override
    public void onClick(View v) {
        Intent in;
        switch (v.getId()) {
            case (R.id.but_rules):
                in = new Intent(this, RulesActivity.class);
                startActivity(in);
                CaramelIntegration.showAds();
                break;
            case (R.id.but_opt):
                in = new Intent(getBaseContext(), OptActivity.class);
                startActivity(in);
                CaramelIntegration.showAds();
                break;
            case (R.id.but_newgame):
                // Music stops before either the game or the rules screen opens, whichever branch
                // runs.
                stopsound();
                // Until the stored tuto flag is true the player is sent to the rules screen
                // instead, and no ad is requested on that path.
                if (tuto) {
                    in = new Intent(this, GameActivity.class);
                    startActivity(in);
                    CaramelIntegration.showAds();

                } else {
                    showToast(getString(R.string.beforetut));
                    in = new Intent(this, RulesActivity.class);
                    startActivity(in);
                }
                break;
            case (R.id.but_toplist):
                in = new Intent(this, ToplistActivity.class);
                startActivity(in);
                CaramelIntegration.showAds();
                break;
            case (R.id.imgbut_out):
                super.finish();
                break;
            case (R.id.imageButton1):
                // The shop only opens with network access, as with the ad layout touch below.
                if (isOnline()) {
                    in = new Intent(this, ShopActivity.class);
                    startActivity(in);
                } else {
                    showToast(getString(R.string.neednet));
                }
                break;
            case (R.id.imgbut_google):
                ShowDialogMenu();
                break;
            case (R.id.imgbut_sound):
                // Flips the stored flag, then setSoundimg reads it back to start or stop the music
                // and swap the icon.
                if (getSaveSound()) saveSound(false);
                else saveSound(true);
                setSoundimg();
                break;
            default:
                break;
        }
    }


    private void showSignInBar() {

        findViewById(R.id.but_goog).setVisibility(View.VISIBLE);
        findViewById(R.id.but_googoff).setVisibility(View.GONE);
    }


    protected void showGoogleTuto() {
        final Dialog mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(R.layout.tutogoogle);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.setCancelable(false);
        Button nextstep = mDialog.findViewById(R.id.nextstepone);
        nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();

            }
        });
        mDialog.show();
    }
    protected void showToast(String strtotoast){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.toast_layout));
        ((TextView) layout.findViewById(R.id.tuto_toast_text)).setText(strtotoast);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }


    @Override
    protected void onPause() {
        // Music stops whenever the screen leaves the foreground; onResume calls setSoundimg to
        // restart it if sound is on.
        stopsound();
        super.onPause();
    }

    private void startSound() {
        try {
            // create can return null; the catch swallows the resulting exception so sound is
            // simply skipped. The previous player is released first, as each resume makes a new one.
            if (menus != null) menus.release();
            menus = MediaPlayer.create(this, R.raw.zenemenu2);
            menus.setLooping(true);
            menus.start();
        } catch (Exception e) {
        }
    }

    /**
     * Called from onCreate, onResume and the sound toggle; with sound on, each call goes through
     * startSound and so builds a fresh player.
     */
    private void setSoundimg() {
        if (getSaveSound()) {
            startSound();
            soundimage.setImageResource(R.drawable.img_sound);
        } else {
            stopsound();
            soundimage.setImageResource(R.drawable.img_sound_off);
        }
    }

    /**
     * Missing keys default to 0 or false, so a first run has no coins, no premium and no finished
     * tutorial; the return value is the savegame flag.
     */
    private boolean getSaveGame() {
        SharedPreferences prefs = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);

        coin = prefs.getInt("coin", 0);
        bomb = prefs.getInt("maxbomb", 0);
        bull = prefs.getInt("bulldb", 0);
        premium = prefs.getBoolean("premium", false);
        tuto = prefs.getBoolean("tuto", false);
        return prefs.getBoolean("savegame", false);

    }

    private boolean getSaveSound() {
        SharedPreferences prefs = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);
        return prefs.getBoolean("sound", false);

    }

    private void saveSound(boolean s) {
        SharedPreferences prefs = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sound", s);
        editor.commit();
    }


    private void stopsound() {
        try {
            // A stopped MediaPlayer cannot start again without being prepared, which is why
            // startSound builds a new player instead of restarting this one.
            if (menus.isPlaying()) {
                menus.stop();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Opened from the image button and from the Menu key. Each entry cancels the dialog. The cloud
     * entry cancels it before calling saveCloud, so any tutorial dialog saveCloud shows appears
     * alone.
     */
    public void ShowDialogMenu() {
        final Dialog mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(R.layout.menu);
        ImageButton bpref = mDialog.findViewById(R.id.bpref);
        ImageButton bfb = mDialog.findViewById(R.id.bfb);
        ImageButton bgoog = mDialog.findViewById(R.id.bgoogle);
        ImageButton cloud = mDialog.findViewById(R.id.cloud);
        ImageButton twitter = mDialog.findViewById(R.id.btwitt);
        ImageButton bgoogplus = mDialog.findViewById(R.id.bgooglplus);


        bgoogplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://plus.google.com/u/0/communities/100000000000000000000"));
                startActivity(i);
                mDialog.cancel();
            }
        });
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://twitter.com/ExampleGameStudio"));
                startActivity(i);
                mDialog.cancel();
            }
        });

        cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                saveCloud();
            }
        });

        bpref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                Intent in = new Intent(getBaseContext(), OptActivity.class);
                startActivity(in);
            }
        });

        bfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.facebook.com/examplegamestudio"));
                startActivity(i);
                mDialog.cancel();
            }
        });

        bgoog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "contact@example.com", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Falling Blocks");
                startActivity(Intent.createChooser(intent, "Send email..."));
                mDialog.cancel();
            }
        });

        mDialog.show();
    }

    @Override
    public void onSignInSucceeded() {
        googleLogin = true;
    }

    @Override
    public void onSignInFailed() {
        googleLogin = false;
    }

    /**
     * The cloud state is 12 bytes: coin, bomb and bull, each 4 bytes big-endian.
     */
    private void loadFromCloud() {
        // A null state means the slot holds nothing; the toast is shown and the fields stay as
        // they were.
        byte[] state = loadState(key);
        if (state == null) {
            showToast(getString(R.string.cloud_empty));
            return;
        }
        // byteArrayToInt reads only the first four bytes, so the whole array can be passed for
        // coin.
        coin = byteArrayToInt(state);
        // copyOfRange fills bytes past the array's end with zeros but throws if the start offset
        // lies beyond it. States shorter than 12 bytes therefore either decode with zeroed low
        // bytes or throw.
        bomb = byteArrayToInt(Arrays.copyOfRange(state, 4, 8));
        bull = byteArrayToInt(Arrays.copyOfRange(state, 8, 12));
        // Only the three counts are written back; premium, tuto and the savegame flag keep their
        // stored values.
        save();
        showToast(getString(R.string.cloud_loaded));
    }

    /**
     * mLoadingDialog is created only on the extras path in onCreate, which is the sole caller of
     * loadCloud, so updateUI must not be reached any other way.
     */
    private void updateUI() {
        mLoadingDialog.dismiss();
        setGameCoin();
    }

    protected void saveCloud() {
        if (googleLogin) {
            // Offsets 0, 4 and 8 must match the order loadFromCloud reads: a coin count of 300 is
            // written as 0, 0, 1, 44 in the first four bytes.
            byte[] state = new byte[12];
            System.arraycopy(intToByteArray(coin), 0, state, 0, 4);
            System.arraycopy(intToByteArray(bomb), 0, state, 4, 4);
            System.arraycopy(intToByteArray(bull), 0, state, 8, 4);
            saveState(key, state);
            showToast(getString(R.string.cloud_saved));
        } else {
            showGoogleTuto();
        }
    }

    private byte[] bigIntToByteArray(final int i) {
        BigInteger bigInt = BigInteger.valueOf(i);
        return bigInt.toByteArray();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            ShowDialogMenu();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // showAd starts true and is never set back. For non-premium users only the first Back
            // press of this instance is absorbed, and later presses finish it; premium users
            // finish on the first press.
            if (!premium){
                if (showAd) showAd=false;
                else super.finish();
            }
            else super.finish();
        }
        // Menu and Back are consumed; other keys, such as volume, go on to the system.
        return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void loadCloud() {
        loadFromCloud();
        updateUI();
    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onResume() {
        setSoundimg();
        checkConGame();
        setGameCoin();
        // This runs on every return from the screens opened in onClick, so for non-premium users
        // showAds is called both when those screens open and when the player comes back.
        if (!premium) {
            CaramelIntegration.showAds();
        }
        super.onResume();
    }

    /**
     * Writes the same keys getSaveGame reads, so values loaded from the cloud survive the next
     * resume.
     */
    protected void save() {
        SharedPreferences prefs = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("bulldb", bull);
        editor.putInt("maxbomb", bomb);
        editor.putInt("coin", coin);
        editor.commit();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only adlayout is registered for touches. When online, a touch opens the shop with the
        // extra get set to true. Returning false leaves the event unconsumed.
        switch (v.getId()) {
            case R.id.adlayout:
                if (isOnline()) {
                    Intent in = new Intent(this, ShopActivity.class);
                    in.putExtra("get", true);
                    startActivity(in);
                } else {
                    showToast(getString(R.string.neednet));
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The inverse of byteArrayToInt, big-endian: 300 gives 0, 0, 1, 44, and -1 gives four bytes of
     * 0xFF that decode back to -1.
     */
    public static byte[] intToByteArray(int a) {
        final int SIZE = 4;
        byte[] ret = new byte[SIZE];
        ret[0] = (byte) ((a >> (8 * (SIZE - 1))) & 0xFF);
        ret[1] = (byte) ((a >> (8 * (SIZE - 2))) & 0xFF);
        ret[2] = (byte) ((a >> (8 * (SIZE - 3))) & 0xFF);
        ret[3] = (byte) (a & 0xFF);
        return ret;
    }
}
