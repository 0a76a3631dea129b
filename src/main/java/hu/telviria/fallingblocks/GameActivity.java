/*
 * Runs one session of a falling-block game. The activity sets up the GL view and renderer, reads
 * settings, coins and any resumable save from the "TetrisPrefsFile" preferences, and runs a
 * 30-second countdown Timer that forces the current piece down when it expires. The renderer calls
 * back through GlRenderer.Listener (setNextTet, setTet, restartTime, clearLevel, notShowBomb,
 * GameEnd), and the activity turns those calls into XP, level, coin and bomb changes, which it
 * writes back to preferences. Most dialogs freeze the clock with timeStop, which swaps in a fresh
 * Timer holding the time left; closing the dialog starts that Timer and clears pause. activeBomb,
 * soundOn, player and several sound players are static, so they are shared by every instance of
 * the activity.
 */
package hu.telviria.fallingblocks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hu.telviria.fallingblocks.caramel.CaramelIntegration;
import hu.telviria.fallingblocks.elements.GlRenderer;

import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class GameActivity extends Activity
		implements SensorEventListener, GlRenderer.Listener {

	public  static boolean figy = false;

	/**
	 * Gates every rotate button. showAlphaBlocks sets it false for the fade, and incShowAlphaB
	 * sets it true again.
	 */
	protected boolean ratatable = true;

	/**
	 * Set while a bull or bomb dialog is open, and while a bomb is armed until notShowBomb runs.
	 * While it is set, extra blocks, the alpha fade, a resumable save and a second bomb are all
	 * refused.
	 */
	protected static boolean activeBomb = false;
	/**
	 * True for the 5 s that extra blocks are on screen. whatIsShow and the delayed run in
	 * extraShow both check it, so two showings never overlap.
	 */
	private boolean showExtra = false;

	// A player osztaly, ahol leirjuk a fontosabb tulajdonsagokat
	class Player {

		private int point;
		private int level;
		private int xp;
		/**
		 * Becomes true one second after startGame, when the first Timer starts, and false in
		 * GameEnd. The renderer reads it through isGameStart.
		 */
		private boolean gameStart;

		/**
		 * A fresh player is on level 1 with 0 XP. chooseTet holds ten zeros until levelToast puts
		 * in the 20-entry table for the level.
		 */
		public Player() {
			setGameStart(false);
			point = 0;
			level = 1;
			xp = 0;
			setChooseTet(new int[10]);
			setBomb(0);
			setWinOrLose(false);

		}

		public int getPoint() {
			return point;
		}

		public void setPoint(int point) {
			this.point = point;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;

		}

		public int getXp() {
			return xp;
		}

		public void addXp(int xp) {
			// Every caller passes a gain, not a total. checkSaveGame relies on this when it adds
			// the saved XP to a fresh Player that starts at 0.
			this.xp += xp;

		}

		/**
		 * Returns the stored array itself, so a caller that writes to it changes the player's
		 * table.
		 */
		public int[] getChooseTet() {
			return chooseTet;
		}

		public void setChooseTet(int[] chooseTet) {
			this.chooseTet = chooseTet;
		}

		public boolean isWinOrLose() {
			return winOrLose;
		}

		public void setWinOrLose(boolean winOrLose) {
			this.winOrLose = winOrLose;
		}

		/**
		 * Piece ids allowed on the current level, repeated to weight them. The renderer gets it
		 * through the activity's getChooseTet.
		 */
		private int[] chooseTet;
		private boolean winOrLose; // Results win or lose

		public boolean isGameStart() {
			return gameStart;
		}

		public void setGameStart(boolean gameStart) {
			this.gameStart = gameStart;
		}

		public int getBomb() {
			return bomb;
		}

		public void setBomb(int bomb) {
			this.bomb = bomb;
		}

		public void incBomb() {
			bomb += 1;
		}

		/**
		 * Bombs the player can still use. startGame, checkSaveGame and notShowBomb set it from
		 * playerMaxBomb.
		 */
		private int bomb;

	}


	private TextView tLevel;

	private int isShowAd;

	/**
	 * Static so that the static playFallingSound and the inner Timer can reach it. It is null when
	 * sound is off.
	 */
	static MediaPlayer fallingsong;

	static MediaPlayer newbsong;

	private MediaPlayer clearLevel;

	/**
	 * XP thresholds: maxPoint[level] is the XP needed to leave a level, and maxPoint[level - 1] is
	 * where that level's band starts. The 11 entries cover levels 1 to 10.
	 */
	private int maxPoint[] = { 0, 2500, 5000, 10000, 20000, 30000, 60000,
			90000, 130000, 200000, 300000 };

	private static int db = 0;
	private ProgressBar pTime, pTime2, pXp;
	/**
	 * Static and rebuilt by each startGame, so a new session never carries over the previous one's
	 * level or XP.
	 */
	private static Player player;

	private TextView tTime, tPoints, tXp, coinButt;

	private ImageButton nextB, saveB, rBut, lBut;

	private Handler handler;

	/**
	 * CountDownTimer cannot be paused, so every stop or restart replaces this object rather than
	 * resuming it.
	 */
	private Timer timer;

	private GlRenderer renderer;

	private GLSurfaceView glView;

	private SensorManager sensorManager;

	private Vibrator vibrator;

	/**
	 * Piece ids 1 to 10 as reported by the renderer. For saveTet, 0 means the hold slot is empty.
	 */
	private int nextTet, saveTet;

	/**
	 * Percentage of the 30 s still left, refreshed by each tick. addToBeeXP turns it into the
	 * landing bonus.
	 */
	public long timeLeftPercent;

	private ImageButton bullOpenBut;

	private Button bullCloseBut;

	private static Button butCloseBomb;

	private static ImageButton butBomb;
	MediaPlayer bgsong;

	private long lastUpdate;

	/**
	 * The "maxbomb" value read at start. buyBomb pre-increments it before storing, so purchases
	 * persist even though playerMaxBomb also falls as bombs are used.
	 */
	private int origiMaxBomb;

	/**
	 * Dims but keeps the screen on during play. onStop releases it and onStart takes it again.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * The last pause dialog opened. onStop checks it so that a second pause dialog is not stacked
	 * on one already showing.
	 */
	private Dialog pauseDialog;

	/**
	 * Each piece gets 30000 ms, and the countdown ticks once a second.
	 */
	private long startTime = 30000;
	private long interval = 1000;

	/**
	 * True while a piece sits in the hold slot. It decides whether the save button stores a piece
	 * or hands it back.
	 */
	protected boolean isSaveTet = false;

	private boolean rendererSet = false;

	/**
	 * Id of the falling piece, reported through setTet and written by saveGame.
	 */
	private int curTet;

	/**
	 * Range 0 to 1, read from preferences with a default of 0.5. The volume keys move it in steps
	 * of 0.1.
	 */
	private float volume;

	/**
	 * False until the extra-blocks tutorial is confirmed. Until then showExtraBlocks opens the
	 * tutorial instead of showing blocks.
	 */
	private boolean extraTut;

	/**
	 * Loaded by getSaveSound. setCoin shows and stores it after every change.
	 */
	private int coin;

	/**
	 * Opacity used by the block fade. It falls from 0.8 (or 1.0 on later fades) in steps of 0.1,
	 * then climbs back and is snapped to 1.0.
	 */
	private float alpha = 0.8f;

	private MediaPlayer showfreesong;

	private MediaPlayer getCoinS;

	private MediaPlayer getPointS;

	/**
	 * Read from preferences. When set, every XP gain is doubled.
	 */
	private boolean doubleXp;

	/**
	 * When set, coins won from a landing reward or a level-up count twice.
	 */
	private boolean doubleCoin;

	/**
	 * True while a dialog holds the clock. Timer.onFinish, the double-tap drop and the delayed
	 * extra-block run all do nothing while it is set.
	 */
	public boolean pause = false;

	/**
	 * 1 turns on the double-tap drop. The stored default 2 means "follow the control mode" and is
	 * resolved by setDownAsCont.
	 */
	private int downID;

	private boolean premium;

	/**
	 * Set when a new next piece is reported or the timer expires. The next onTick clears it and
	 * redraws the next and hold images.
	 */
	public boolean changenext = false;

	/**
	 * A new player is created for each showing of extra blocks.
	 */
	private static MediaPlayer extraS;

	/**
	 * Set by restartTime(true). The next tick clears it and pays the extra-block reward through
	 * addToBeeXP(true).
	 */
	private boolean getExtra = false;

	private boolean vibr;

	/**
	 * 1 installs the button panel from changeControll and stops a swipe from rotating when the
	 * finger lifts.
	 */
	private int rotate;

	/**
	 * Bull uses owned; stored under "bulldb" with a default of 1.
	 */
	private int bulldb;

	private MediaPlayer bombworkS;

	/**
	 * Bombs left in this session. buyBomb raises it by one, and notShowBomb lowers it by one when
	 * a bomb goes off.
	 */
	private static int playerMaxBomb;

	private static boolean startShowB;

	private boolean mentseE = true;

	/**
	 * 1 selects swipe control: touch moves go to renderer.moveTouch, and lifting the finger sends
	 * the swipe to rotTouch.
	 */
	private int controlID;

	/**
	 * Static so the static sound helpers can check it. The media players exist only while it is
	 * true.
	 */
	private static boolean soundOn;

	/**
	 * Position of the previous touch event, already scaled by deviceX and deviceY, used to work
	 * out move deltas.
	 */
	private float mPreviousX;
	private float mPreviousY;
	/**
	 * Scale factors that map the view to a 480 by 800 reference, multiplied into every touch
	 * coordinate.
	 */
	private float deviceX = 1;
	private float deviceY = 1;

	/**
	 * Last move delta. It is reset on each finger-down and reused on finger-up as the rotation
	 * swipe.
	 */
	private float dx = 0;
	private float dy = 0;

	private boolean getOnce = true;

	private boolean earnXP;

	/**
	 * Marks a first tap for 200 ms. A second finger-down inside that window is read as a double
	 * tap.
	 */
	private boolean touchDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Android requires window features to be requested before content is added, so this
		// precedes setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_new_game);

		final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// A dim-screen lock keeps the display awake while the game waits for input.
		mWakeLock = pm
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");

		if (mWakeLock.isHeld() == false) {
			mWakeLock.acquire();
		}

		// Also loads volume and coin, which setVolume and setCoin below depend on.
		soundOn = getSaveSound();

		// Creates the players only when sound is on. Every later use of them is guarded by
		// soundOn.
		if (soundOn) {

			fallingsong = MediaPlayer.create(GameActivity.this,
					R.raw.zuhanas3);

			newbsong = MediaPlayer.create(GameActivity.this,
					R.raw.lerakas);

			clearLevel = MediaPlayer.create(GameActivity.this,
					R.raw.clearlevel2);

			bgsong = MediaPlayer.create(GameActivity.this, R.raw.zene5);

			showfreesong = MediaPlayer.create(GameActivity.this,
					R.raw.showfree2);

			getCoinS = MediaPlayer.create(GameActivity.this,
					R.raw.getcoin);

			getPointS = MediaPlayer.create(GameActivity.this,
					R.raw.getxp);

			bombworkS = MediaPlayer.create(GameActivity.this,
					R.raw.bombwork);

			setVolume();

			bgsong.setLooping(true);

			bgsong.start();

		}

		nextB = findViewById(R.id.imagenext);

		saveB = findViewById(R.id.imagesave);

		pTime = findViewById(R.id.progTime);

		pTime2 = findViewById(R.id.progTime2);

		pXp = findViewById(R.id.ProgressBarXp);

		tTime = findViewById(R.id.textTime);

		tPoints = findViewById(R.id.TextPoints);

		tLevel = findViewById(R.id.TextLevel);

		tXp = findViewById(R.id.txp);

		coinButt = findViewById(R.id.Button01);

		// The first countdown runs the full 30 s. startGame starts it after a one-second delay.
		timer = new Timer(startTime, interval);

		renderer = new GlRenderer(this);

		rBut = findViewById(R.id.game_rotright);

		lBut = findViewById(R.id.game_rotleft);

		bullOpenBut = findViewById(R.id.bOpenBull);

		bullCloseBut = findViewById(R.id.bCloseBull);

		butCloseBomb = findViewById(R.id.bCloseGift);

		butBomb = findViewById(R.id.butgift);

		// The time bars are hidden on Honeycomb and older versions.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			pTime.setVisibility(View.GONE);
			pTime2.setVisibility(View.GONE);
		}

		// getSave has not run yet, so vibr still holds its default of false here. The lookup after
		// getSave is the one that can set vibrator.
		if (vibr) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}

		lastUpdate = System.currentTimeMillis();

		// The listener is set before the renderer is attached, so its callbacks reach this
		// activity from the first frame on.
		renderer.setListener(this);
		glView = findViewById(R.id.GLView);
		// RGBA 8888 with a 16-bit depth buffer and no stencil. With the translucent format and
		// z-order on top, the layout behind shows through empty parts of the GL view.
		glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		glView.setRenderer(renderer);
		glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		glView.setZOrderOnTop(true);

		// getSave must come before startGame, because startGame's Player takes playerMaxBomb from
		// it. getSave may also call changeControll, which uses rBut and lBut, found above.
		getSave();

		startGame();

		// Besides the toast, this loads the piece table for the current level (a restored save may
		// have changed it); without it chooseTet would stay all zeros.
		levelToast(player.getLevel(), false);

		setCoin();

		if (vibr) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}

		// With no bulls left, a tap offers to buy one. Otherwise it opens the use dialog, unless a
		// bomb is active.
		bullOpenBut.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				if (bulldb <= 0) {
					bullBuyCoin();
				}
				else{
					if (!activeBomb) {
						openBullDialog();
					} else {
						showToast(getString(R.string.activebomb));
					}
				}
			}
		});

		// The first tap on the closed button shows the bull tutorial, whose flag is then stored.
		// Every tap swaps in the open button.
		bullCloseBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!checkvoltEbull()) {
					showBullTut();
				}
				bullCloseBut.setVisibility(View.GONE);
				bullOpenBut.setVisibility(View.VISIBLE);
			}
		});

		butCloseBomb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!checkvoltEBomb()) {
					showBombTut();

				}
				butCloseBomb.setVisibility(View.GONE);
				butBomb.setVisibility(View.VISIBLE);
			}
		});

		// With at least one bomb, the tap opens the confirmation and arms activeBomb. With none,
		// it offers a bomb for coins.
		butBomb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (activeBomb) {
					showToast(getString(R.string.activebomb));
				} else {

					if (!activeBomb && player.getBomb() >= 1) {
						bombToast();
						activeBomb = true;
					} else {
						coinForBomb();
					}
				}

			}
		});

		// Rotation is ignored while ratatable is false, that is, during the block fade.
		rBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ratatable) {
					renderer.GamefRight();
				}
			}

		});

		lBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ratatable) {
					renderer.GamefLeft();
				}
			}
		});

		// With a piece held, a tap gives it back to the renderer and empties the slot. Otherwise
		// it asks the renderer to store the current piece, whose id comes back through setSaveTet.
		saveB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSaveTet) {

					renderer.afterSaveTet();

					saveTet = 0;
					isSaveTet = false;

				} else {
					isSaveTet = true;
					renderer.saveTet();
				}
			}
		});

	}

	/**
	 * True once the bull tutorial has been confirmed through saveBull.
	 */
	protected boolean checkvoltEbull() {

		SharedPreferences dataS = getSharedPreferences("TetrisPrefsFile",
				MODE_PRIVATE);

		return dataS.getBoolean("tutobull", false);
	}

	private void setVolume() {

		// the players only exist when sound is on
		if (!soundOn) {
			return;
		}

		// Applies one level to both channels of every player. extraS gets the volume when it is
		// created in showExtraBlocks.
		fallingsong.setVolume(volume, volume);

		newbsong.setVolume(volume, volume);

		clearLevel.setVolume(volume, volume);

		bgsong.setVolume(volume, volume);

		showfreesong.setVolume(volume, volume);

		getCoinS.setVolume(volume, volume);
		getPointS.setVolume(volume, volume);
		bombworkS.setVolume(volume, volume);
	}

	protected void bullBuyCoin() {

		// activeBomb stays set while the purchase dialog is up, so the bomb button, saving and
		// extra blocks are refused meanwhile.
		activeBomb = true;
		timeStop();

		// custom dialog
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.custom_toast_bull_buy);

		dialog.setCancelable(false);

		ImageButton butOK = dialog.findViewById(R.id.but_ok);
		ImageButton butExit = dialog.findViewById(R.id.b_exit);

		butExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bullOpenBut.setVisibility(View.GONE);
				bullCloseBut.setVisibility(View.VISIBLE);
				dialog.cancel();
				activeBomb = false;
				pause = false;
				timer.start();
			}
		});

		butOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// bullBuy restarts the clock only when the purchase succeeds. With too few coins,
				// the clock stays stopped until the coin dialog is left.
				bullBuy();

				dialog.cancel();
				activeBomb = false;
			}
		});

		dialog.show();

	}

	protected void bullBuy() {

		// A bull costs 100 coins. For example, 250 coins become 150, and bulldb goes from 1 to 2
		// and is stored at once.
		if (coin < 100) {
			// open BuyCoin
			openNomoreCoin();

		} else {
			coin -= 100;
			setCoin();
			bulldb++;

			SharedPreferences sp = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("bulldb", bulldb);
			editor.commit();

			pause = false;
			timer.start();

		}

	}

	protected void coinForBomb() {

		// A bomb costs 10 coins. The dialog's buttons restart the clock, or buyBomb does when the
		// purchase succeeds.
		timeStop();
		// custom dialog
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.custom_toast_bomb_buy);

		dialog.setCancelable(false);

		ImageButton butOK = dialog.findViewById(R.id.but_ok);
		ImageButton butExit = dialog.findViewById(R.id.b_exit);

		butExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				butBomb.setVisibility(View.GONE);
				butCloseBomb.setVisibility(View.VISIBLE);
				dialog.cancel();
				pause = false;
				timer.start();
				activeBomb = false;
			}
		});

		butOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				buyBomb();
				// The bomb button is shown as open whether or not buyBomb could pay.
				butBomb.setVisibility(View.VISIBLE);
				butCloseBomb.setVisibility(View.GONE);
				dialog.cancel();
				activeBomb = false;
			}
		});

		dialog.show();

	}

	protected void buyBomb() {

		if (coin < 10) {
			// open BuyCoin
			openNomoreCoin();
		} else {
			// Raises the count in this session and the stored "maxbomb" baseline, for example from
			// 3 to 4, so the purchase outlasts the game.
			playerMaxBomb++;
			player.setBomb(player.getBomb() + 1);
			coin -= 10;

			SharedPreferences sp = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("maxbomb", ++origiMaxBomb);
			// setCoin commits the coin through its own editor; the bomb count is committed right
			// after.
			setCoin();
			editor.commit();
			pause = false;
			timer.start();
		}
	}

	/**
	 * Choosing the shop leaves the clock stopped. onStop then opens the pause dialog, and its OK
	 * button restarts the clock when the player returns.
	 */
	private void openNomoreCoin() {

		activeBomb = true;
		final Intent myIntent = new Intent(GameActivity.this,
				ShopActivity.class);

		// custom dialog
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_buycoin);

		dialog.setCancelable(false);

		ImageButton butOK = dialog.findViewById(R.id.but_ok);
		ImageButton butExit = dialog.findViewById(R.id.b_exit);

		butExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				activeBomb = false;
				pause = false;
				timer.start();
			}
		});

		butOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(myIntent);
				dialog.cancel();
				activeBomb = false;
			}
		});

		dialog.show();

	}

	/**
	 * Every coin change goes through here, so the display and the stored "coin" value stay in
	 * step.
	 */
	private void setCoin() {

		coinButt.setText(String.valueOf(coin));

		SharedPreferences sp = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("coin", coin);
		editor.commit();

	}

	/**
	 * Shows a custom short toast centred on the screen, 200 pixels below the middle.
	 */
	protected void showToast(String alert) {
		// custom dialog
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.toast_layout));

		TextView text = layout.findViewById(R.id.tuto_toast_text);
		text.setText(alert);

		Toast toast = new Toast(GameActivity.this);
		toast.setGravity(Gravity.CENTER, 0, 200);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);

		toast.show();

	}

	// Open Bull DIalog
	private void openBullDialog() {

		// activeBomb holds while the dialog is open. OK runs renderer.workBull and uses up one
		// bull; both buttons resume the clock.
		activeBomb = true;
		timeStop();

		// custom dialog
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_bull);

		dialog.setCancelable(false);

		TextView text = dialog.findViewById(R.id.TextView01);

		ImageButton butOK = dialog.findViewById(R.id.but_ok);

		ImageButton butExit = dialog.findViewById(R.id.b_exit);

		// The dialog text begins with the number of bulls left.
		text.setText(bulldb + " " + getString(R.string.dialogbull));

		butExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bullOpenBut.setVisibility(View.GONE);
				bullCloseBut.setVisibility(View.VISIBLE);
				dialog.cancel();
				pause = false;
				timer.start();
				activeBomb = false;

			}
		});

		butOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				renderer.workBull();
				bullDb();
				dialog.cancel();
				pause = false;
				timer.start();
				activeBomb = false;

			}
		});

		dialog.show();

	}

	/**
	 * Takes one bull away and stores the new count. The open button only leads here when bulldb is
	 * above 0.
	 */
	protected void bullDb() {
		bulldb--;
		SharedPreferences sp = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putInt("bulldb", bulldb);
		editor.commit();

	}

	/**
	 * Shown the first time extra blocks would appear. Confirming it stores the flag and shows the
	 * blocks at once.
	 */
	protected void showExtraTut() {
		timeStop();
		// custom dialog
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.tutoextra);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.setCancelable(false);

		Button butOK = dialog.findViewById(R.id.nextstepone);

		butOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// extraTut is set before showExtraBlocks, which would otherwise open this tutorial
				// again.
				extraTut = true;
				saveExtraTut();
				showExtraBlocks();

				timer.start();
				dialog.cancel();
				pause = false;
			}
		});

		dialog.show();

	}

	protected void saveExtraTut() {
		SharedPreferences sp = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("extratut", true);
		editor.commit();

	}

	/**
	 * A one-time tutorial. saveBomb stores the flag, after which checkvoltEBomb returns true and
	 * the tutorial is skipped.
	 */
	protected void showBombTut() {

		timeStop();

		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.tutobomb);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.setCancelable(false);

		Button butOK = dialog.findViewById(R.id.nextstepone);

		butOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				saveBomb();

				pause = false;
				timer.start();
				dialog.cancel();
			}
		});

		dialog.show();

	}

	/**
	 * A one-time tutorial. saveBull stores the flag that checkvoltEbull reads.
	 */
	protected void showBullTut() {
		timeStop();

		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.tutobull);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.setCancelable(false);

		Button butOK = dialog.findViewById(R.id.nextstepone);

		butOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				saveBull();

				pause = false;
				timer.start();
				dialog.cancel();
			}
		});

		dialog.show();

	}

	protected void saveBull() {
		SharedPreferences sp = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("tutobull", true);
		editor.commit();
	}

	protected void saveBomb() {

		SharedPreferences sp = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("tutobomb", true);
		editor.commit();

	}

	protected boolean checkvoltEBomb() {

		SharedPreferences dataS = getSharedPreferences("TetrisPrefsFile",
				MODE_PRIVATE);

		return dataS.getBoolean("tutobomb", false);

	}

	/**
	 * Sets the bomb off in the renderer. The renderer reports its use back through notShowBomb,
	 * which disarms it and takes one bomb away.
	 */
	protected void bombShow() {

		renderer.bomb();

	}

	/**
	 * Restores state only when the last session stored "savegame" as true. It runs inside
	 * startGame on the fresh Player, so the level is set before onCreate's levelToast picks the
	 * piece table.
	 */
	private void checkSaveGame() {

		SharedPreferences sp = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);

		boolean isSavegame = sp.getBoolean("savegame", false);

		if (isSavegame) {

			curTet = sp.getInt("saveacttet", 0);
			saveTet = sp.getInt("savesavetet", 0);
			nextTet = sp.getInt("savenexttet", 0);
			int[][][] savetet;
			int[][][] saveS;
			int level = sp.getInt("savelevel", 1);

			player.setLevel(level);

			int xp = sp.getInt("savexp", 0);

			player.addXp(xp);

			String savetetpos = sp.getString("savetetpos", "-1");

			String savetetids = sp.getString("savetetids", "0");

			// Both strings go through the same decoding into 5 by 10 by 5 arrays for the renderer.
			savetet = setSaveTetPos(savetetpos);

			saveS = setSaveTetPos(savetetids);

			renderer.setSaveTets(curTet, nextTet, saveTet, savetet, saveS);

			// The saved bomb count replaces the one startGame took from "maxbomb".
			playerMaxBomb = sp.getInt("savemaxbomb", 3);

			player.setBomb(playerMaxBomb);

			// A saved piece in the hold slot puts the save button into hand-back mode.
			if (saveTet != 0) {
				isSaveTet = true;
			}

		}

	}

	/**
	 * Reads whitespace-separated integers and fills temp[z][y][x] with z changing fastest, then x,
	 * then y, which takes 250 values. For example, token 0 goes to [0][0][0], token 4 to
	 * [4][0][0], and token 5 to [0][0][1]. The order has to match the strings that saveGame stores
	 * from the renderer.
	 */
	private int[][][] setSaveTetPos(String savetetpos) {

		Vector<Integer> vector = new Vector<>();

		StringTokenizer st = new StringTokenizer(savetetpos);

		while (st.hasMoreElements()) {

			vector.add(Integer.valueOf(st.nextToken()));
		}

		int y, x, i;
		int[][][] temp = new int[5][10][5];

		i = 0;

		for (y = 0; y <= 9; y++) {
			for (x = 0; x <= 4; x++) {

				for (int z = 0; z <= 4; z++) {
					temp[z][y][x] = vector.get(i);
					i++;
				}

			}
		}

		return temp;
	}

	/**
	 * Returns the sound flag (off by default). As side effects, it loads volume (default 0.5) and
	 * coin (default 0).
	 */
	private boolean getSaveSound() {

		SharedPreferences dataS = getSharedPreferences("TetrisPrefsFile",
				MODE_PRIVATE);

		volume = dataS.getFloat("volume", 0.5f);

		coin = dataS.getInt("coin", 0);

		return dataS.getBoolean("sound", false);
	}

	/**
	 * Scale is the view size over a 480 by 800 reference. For example, a 1080 by 1920 view gives
	 * 2.25 and 2.4. Calls with 480 and 800 reset both factors to 1.
	 */
	private void setDeviceXandY(int x, int y) {

		deviceX = x / (float) 480;
		deviceY = y / (float) 800;

		renderer.setDeviceXandY(deviceX, deviceY);
	}

	/**
	 * Defaults: swipe control 1, down mode 2, no button panel, vibration on, 3 bombs, 1 bull.
	 */
	private void getSave() {

		SharedPreferences sp = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);

		controlID = sp.getInt("cont", 1);
		downID = sp.getInt("down", 2);
		rotate = sp.getInt("rot", 0);
		vibr = sp.getBoolean("vibr", true);
		extraTut = sp.getBoolean("extratut", false);

		playerMaxBomb = sp.getInt("maxbomb", 3);

		origiMaxBomb = playerMaxBomb;

		bulldb = sp.getInt("bulldb", 1);

		doubleXp = sp.getBoolean("doublexp", false);
		doubleCoin = sp.getBoolean("doublecoin", false);

		premium = sp.getBoolean("premium", false);

		if (downID == 2) {

			downID = setDownAsCont();

		}

		if (rotate == 1) {

			changeControll();
		}

		// The renderer receives the control and drop modes only after down mode 2 has been
		// resolved.
		renderer.setSaves(controlID, downID);

	}

	/**
	 * Swaps the two rotate buttons for a panel. Four buttons send fixed diagonal deltas of 10 to
	 * rotTouch, two send 10 along one axis, and two more rotate like rBut and lBut.
	 */
	private void changeControll() {

		rBut.setVisibility(View.GONE);
		lBut.setVisibility(View.GONE);
		findViewById(R.id.extracontroll).setVisibility(View.VISIBLE);

		ImageButton extraRotRigth = findViewById(R.id.game_rotrigth_extra);
		ImageButton extraRotLeft = findViewById(R.id.game_rotleft_extra);

		ImageButton rotUp = findViewById(R.id.re);
		ImageButton rotDown = findViewById(R.id.le);

		ImageButton le = findViewById(R.id.ImageButton02);
		ImageButton fe = findViewById(R.id.ImageButton03);
		ImageButton re = findViewById(R.id.ImageButton04);
		ImageButton ra = findViewById(R.id.ImageButton05);

		extraRotRigth.setVisibility(View.VISIBLE);
		extraRotLeft.setVisibility(View.VISIBLE);

		le.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				renderer.rotTouch(-10.0f, -10.0f);

			}
		});

		fe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDeviceXandY(480, 800);
				renderer.rotTouch(+10.0f, +10.0f);

			}
		});

		re.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDeviceXandY(480, 800);
				renderer.rotTouch(+10.0f, -10.0f);

			}
		});

		ra.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				renderer.rotTouch(-10.0f, +10.0f);

			}
		});

		rotDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setDeviceXandY(480, 800);
				renderer.rotTouch(-10.0f, 0.0f);

			}
		});

		rotUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setDeviceXandY(480, 800);

				renderer.rotTouch(10.0f, 0.0f);

			}
		});

		extraRotRigth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ratatable) {
					renderer.GamefRight();
				}
			}
		});

		extraRotLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ratatable) {
					renderer.GamefLeft();
				}
			}
		});

	}

	/**
	 * Control mode 0 gives down mode 0; any other control mode gives 1, the double-tap drop.
	 */
	private int setDownAsCont() {

		if (controlID == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void setNextTet(int nextTet) {
		// Only records the id. The image changes on the next tick, which sees changenext.
		this.nextTet = nextTet;

		changenext = true;
	}

	@Override
	public void setSaveTet(int saveTet) {
		// The hold image is redrawn with the next image on the tick after changenext is set.
		this.saveTet = saveTet;
	}

	@SuppressLint("HandlerLeak")
	private void startGame() {

		// A fresh Player starts on level 1. checkSaveGame below may replace its level, XP and
		// bombs.
		player = new Player();
		player.setBomb(playerMaxBomb);
		// The flag is static, so a bomb armed in a game left without saving would stay armed here.
		activeBomb = false;
		checkSaveGame();

		handler = new Handler();

		// The countdown and gameStart begin a second later, so the renderer sees isGameStart as
		// false until then.
		handler.postDelayed(new Runnable() {
			public void run() {

				timer.start();
				GameActivity.player.setGameStart(true);

			}
		}, 1 * 1000);

	}

	/**
	 * OK sets the bomb off and leaves activeBomb set until notShowBomb clears it. Exit disarms and
	 * shows the closed bomb button.
	 */
	private void bombToast() {
		timeStop();

		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.custom_toast_bomb);

		dialog.setCancelable(false);

		TextView text = dialog.findViewById(R.id.TextView02);

		ImageButton butOK = dialog.findViewById(R.id.but_ok);

		ImageButton butExit = dialog.findViewById(R.id.b_exit);

		text.setText(playerMaxBomb + " " + getString(R.string.bombtoastmore2));

		butExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				butBomb.setVisibility(View.GONE);
				butCloseBomb.setVisibility(View.VISIBLE);
				dialog.cancel();
				pause = false;
				timer.start();
				activeBomb = false;

			}
		});

		butOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				bombShow();

				dialog.cancel();
				pause = false;
				timer.start();
			}
		});

		dialog.show();

	}

	/**
	 * For a level-up, returns the level-up text. Otherwise it returns the name for the level,
	 * where index 0 is empty, so level must be 0 to 10.
	 */
	private String setLevelText(int level, boolean up) {

		if (up) {
			return getString(R.string.levelup);

		} else {

			return new String[] { "", getString(R.string.level1),
					getString(R.string.level2), getString(R.string.level3),
					getString(R.string.level4), getString(R.string.level5),
					getString(R.string.level6), getString(R.string.level7),
					getString(R.string.level8), getString(R.string.level9),
					getString(R.string.level10) }[level];
		}

	}

	private void levelToast(int level, boolean up) {

		// The level label always shows the level name, even when the toast says level-up.
		tLevel.setText(setLevelText(level, false));

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast_level,
				(ViewGroup) findViewById(R.id.toast_layout));

		TextView text1 = layout.findViewById(R.id.level_toast_text);

		// Each level's 20-entry table lists piece ids, with repeats acting as weights. Level 1
		// uses ids 1 to 6, and level 10 reaches id 10. A level outside 1 to 10 keeps the previous
		// table.
		switch (level) {
		case 1:

			text1.setText(setLevelText(level, up));
			player.setChooseTet(new int[] { 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 5,
					5, 3, 2, 2, 3, 4, 5, 6 });

			break;

		case 2:

			text1.setText(setLevelText(level, up));
			player.setChooseTet(new int[] { 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 5, 1,
					2, 4, 3, 3, 4, 5, 6, 6 });

			break;

		case 3:

			text1.setText(setLevelText(level, up));
			player.setChooseTet(new int[] { 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 1, 2,
					2, 2, 3, 5, 6, 5, 6, 7 });

			break;

		case 4:

			text1.setText(setLevelText(level, up));
			player.setChooseTet(new int[] { 1, 2, 3, 3, 4, 4, 5, 5, 6, 6, 3, 4,
					5, 5, 5, 1, 6, 6, 7, 7 });

			break;

		case 5:

			text1.setText(setLevelText(level, up));

			player.setChooseTet(new int[] { 1, 2, 2, 3, 4, 5, 6, 6, 7, 7, 1, 3,
					3, 4, 4, 5, 5, 6, 7, 7 });

			break;

		case 6:

			text1.setText(setLevelText(level, up));

			player.setChooseTet(new int[] { 1, 2, 3, 4, 5, 5, 6, 7, 7, 2, 3, 3,
					4, 4, 5, 5, 6, 7, 8, 8 });

			break;
		case 7:

			text1.setText(setLevelText(level, up));

			player.setChooseTet(new int[] { 1, 2, 3, 4, 5, 6, 7, 2, 5, 9, 1, 2,
					3, 5, 5, 6, 6, 7, 8, 8 });

			break;

		case 8:

			text1.setText(setLevelText(level, up));

			player.setChooseTet(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 1, 2,
					2, 3, 4, 5, 6, 7, 8, 9 });

			break;

		case 9:

			text1.setText(setLevelText(level, up));

			player.setChooseTet(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 3, 7, 3, 3,
					2, 4, 5, 6, 7, 8, 9, 9 });

			break;

		case 10:

			text1.setText(setLevelText(level, up));

			player.setChooseTet(new int[] { 1, 2, 3, 4, 5, 6, 7, 3, 4, 10, 4, 5,
					6, 6, 7, 7, 8, 8, 9, 9 });
			break;

		default:

		}

		Toast toast = new Toast(GameActivity.this);

		toast.setGravity(Gravity.CENTER, 0, 200);

		toast.setDuration(Toast.LENGTH_SHORT);

		toast.setView(layout);
		toast.show();
		// A level change moves the XP band, so the bar is redrawn here.
		setXPbar(player.getXp(), player.getLevel());

	}

	private void achiToast() {

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast_achi,
				(ViewGroup) findViewById(R.id.toast_layout));

		TextView text = layout.findViewById(R.id.TextView02);
		TextView text1 = layout.findViewById(R.id.level_toast_text);

		text.setText("A kezdetek");
		text1.setText("Szerezz 100 pontot!");

		Toast toast = new Toast(GameActivity.this);

		toast.setGravity(Gravity.TOP, 0, 0);

		toast.setDuration(Toast.LENGTH_LONG);

		toast.setView(layout);
		toast.show();

	}

	public void setXPbar(int xp, int level) {

		// Fill of the XP bar as a percentage of the current level's band. For example, level 2
		// with 3750 XP gives (3750 - 2500) / ((5000 - 2500) / 100) = 1250 / 25 = 50. The level must
		// be between 1 and 10 so that both maxPoint indexes exist.
		int rez = (int) ((xp - maxPoint[level - 1]) / (double) ((maxPoint[level] - maxPoint[level - 1]) / 100));

		pXp.setProgress(rez);

		// The label shows XP against the next threshold, for example "3750/5000" on level 2.
		tXp.setText(String.valueOf(player.getXp()) + "/"
				+ String.valueOf(maxPoint[level]));

	}

	@Override
	public int[] getChooseTet() {

		return player.getChooseTet();
	}

	@Override
	public void GameEnd(boolean winOrLose) {
		// The clock is cancelled, and mentseE is cleared so that onDestroy stores the game as not
		// resumable.
		timer.cancel();
		player.setGameStart(false);
		mentseE = false;
		Intent myIntent = new Intent(GameActivity.this, ToplistActivity.class);

		myIntent.putExtra("level", player.getLevel());
		// The toplist receives XP as its "points" value.
		myIntent.putExtra("points", player.getXp());
		GameActivity.this.startActivity(myIntent);

		// finish leads to onDestroy, which calls saveGame with mentseE now false.
		finish();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so back, menu and the volume keys never reach the system.
		// Menu and back pause the game.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openPauseDialog();

		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			openPauseDialog();

		}

		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			// The volume keys change the game's own volume by 0.1, for example from 0.5 to 0.6.
			if (volume < 1) {
				volume += 0.1f;
				setVolume();
			}
		}

		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			if (volume > 0) {
				volume -= 0.1f;
				setVolume();
			}
		}

		return true;
	}

	private void openPauseDialog() {
		timeStop();

		// An ad is requested every time the game pauses.
		CaramelIntegration.showAds();

		// custom dialog
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		// Kept so onStop can tell whether a pause dialog is already showing.
		pauseDialog = dialog;
		dialog.setContentView(R.layout.dialog_game_pause);

		dialog.setCancelable(false);

		ImageButton butOK = dialog.findViewById(R.id.but_ok);
		ImageButton butExit = dialog.findViewById(R.id.b_exit);

		butExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Exit goes on to the save-or-quit dialog. OK resumes the Timer that timeStop
				// built.
				showSaveDialog();
				dialog.cancel();
			}
		});

		butOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pause = false;
				timer.start();
				dialog.cancel();

			}
		});

		dialog.show();

	}

	/**
	 * Freezes the clock: cancels the countdown, shows the time left on both bars, and builds a
	 * Timer for the rest. For example, 12,400 ms left gives 12 of 30 seconds, which is 40 %.
	 */
	private void timeStop() {
		pause = true;
		timer.cancel();

		long timeLeft = timer.timeLeft;

		int percentLeft = getProgressPercentage(timeLeft, startTime);

		pTime.setProgress(percentLeft);
		pTime2.setProgress(percentLeft);

		// Until onTick has run at least once, timeLeft is still the whole duration, so the
		// replacement timer keeps it.
		timer = new Timer(timeLeft, interval);
	}

	protected void showSaveDialog() {
		timeStop();
		final Intent myIntentT = new Intent(GameActivity.this,
				ToplistActivity.class);

		// custom dialog
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_game_save);

		dialog.setCancelable(false);

		ImageButton butOK = dialog.findViewById(R.id.but_ok);
		ImageButton butExit = dialog.findViewById(R.id.b_exit);

		butExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Leaving without saving stores the state but marks it as not resumable. mentseE
				// makes onDestroy keep it that way.
				mentseE = false;
				saveGame(false);
				dialog.cancel();
				myIntentT.putExtra("save", false);
				myIntentT.putExtra("level", player.getLevel());
				myIntentT.putExtra("points", player.getXp());
				startActivity(myIntentT);
				finish();

			}
		});

		butOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A resumable save is refused while a bomb is active: a toast is shown and the
				// game resumes.
				if (!activeBomb) {
					saveGame(true);

					myIntentT.putExtra("save", true);
					myIntentT.putExtra("level", player.getLevel());
					myIntentT.putExtra("points", player.getXp());
					startActivity(myIntentT);
					finish();
				} else {
					showToast(getString(R.string.activebombsave));
					pause = false;
					timer.start();
				}
				dialog.cancel();

			}
		});

		dialog.show();

	}

	/**
	 * No resumable save is written while a bomb is active. "savegame" records whether a resume is
	 * offered next time, so an exit without saving, or the game's end, always stores the state but
	 * turns off resume.
	 */
	protected void saveGame(boolean save) {

		if (!activeBomb || !save) {

			SharedPreferences sp = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);

			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("saveacttet", curTet);
			editor.putInt("savesavetet", saveTet);
			editor.putInt("savenexttet", nextTet);
			editor.putInt("savelevel", player.getLevel());
			editor.putInt("savexp", player.getXp());

			// These board strings are decoded by setSaveTetPos on the next start.
			editor.putString("savetetpos", renderer.getSaveTetPos());
			editor.putString("savetetids", renderer.getSaveTetid());

			editor.putInt("savemaxbomb", playerMaxBomb);
			editor.putBoolean("savegame", save);

			editor.commit();

		}

	}

	/**
	 * Freezes the clock the same way timeStop does, then shows a full-screen dialog whose close
	 * button resumes the game. A handler also cancels the dialog after 2.5 s.
	 */
	private void achiDialog() {
		pause = true;
		timer.cancel();

		long timeLeft = timer.timeLeft;

		int percentLeft = getProgressPercentage(timeLeft, startTime);

		pTime.setProgress(percentLeft);
		pTime2.setProgress(percentLeft);

		timer = new Timer(timeLeft, interval);

		// custom dialog
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		dialog.setContentView(R.layout.dialog_achi);

		dialog.setCancelable(false);

		Button butClose = dialog.findViewById(R.id.close);

		butClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();
				pause = false;
				timer.start();

			}
		});
		dialog.show();

		handler = new Handler();

		handler.postDelayed(new Runnable() {
			public void run() {

				try {

					dialog.cancel();

				} catch (Exception e) {

				}

			}
		}, 2500);

	}

	@Override
	public void onStart() {
		super.onStart();

		// Takes the screen lock again after onStop released it.
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// bgsong is created only when sound is on; otherwise it is null, and the catch absorbs the
		// failed call.
		try {
			bgsong.pause();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resumes GL rendering, which onStop paused.
		glView.onResume();

		if (soundOn) {
			bgsong.start();
		}

		// Reloads the coins, which the shop may have raised meanwhile.
		getSaveSound();
		setCoin();

	}

	/**
	 * Stopping releases the screen lock, which onStart takes again, and opens the pause dialog, so
	 * the game is frozen when the user returns. A finishing game, or one whose pause dialog is
	 * already open, gets no new dialog, only the ad that the dialog would show.
	 */
	@Override
	public void onStop() {
		super.onStop();

		// Rendering stops while the activity is not visible.
		glView.onPause();

		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		if (!isFinishing() && (pauseDialog == null || !pauseDialog.isShowing())) {
			openPauseDialog();
		} else {
			CaramelIntegration.showAds();
		}

	}

	/**
	 * mentseE becomes false when the user exits without saving or the game ends. In every other
	 * case the state is saved as resumable here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		glView.onPause();
		timer.cancel();
		saveGame(mentseE);
		pause = true;
		// The players exist only while sound is on (extraS once extra blocks were shown). Turning
		// it off keeps every later sound call away from the released players.
		if (soundOn) {
			soundOn = false;
			fallingsong.release();
			newbsong.release();
			clearLevel.release();
			bgsong.release();
			showfreesong.release();
			getCoinS.release();
			getPointS.release();
			bombworkS.release();
			if (extraS != null) {
				extraS.release();
			}
		}
		finish();

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

	}

	/**
	 * Formats the whole seconds left, modulo 60, as two digits. For example, 9,800 ms gives "09"
	 * and 30,000 ms gives "30".
	 */
	public String formatTime(long millis) {

		String output = "00";

		long seconds = millis / 1000;

		seconds = seconds % 60;

		output = String.valueOf(seconds);

		if (seconds < 10)
			output = "0" + seconds;

		return output;

	}

	public void showExtraBlocks() {

		// The renderer receives a random cell with x and y each from 0 to 4.
		Random r = new Random();

		int x = r.nextInt(5);
		int y = r.nextInt(5);

		// Nothing is shown while a bomb is active.
		if (activeBomb) {

		} else {

			if (extraTut) {

				renderer.showExtraB(x, y);

				if (soundOn) {
					extraS = MediaPlayer.create(GameActivity.this,
							R.raw.showextra);
					extraS.setVolume(volume, volume);

					extraS.start();

				}
				showExtra = true;
				handler = new Handler();

				// After 5 s, the sound stops and is released, the blocks are cleared, and
				// showExtra is lowered again.
				handler.postDelayed(new Runnable() {
					public void run() {
						try {

							if (soundOn) {
								extraS.stop();
								extraS.release();
							}

						} catch (Exception e) {

						}
						renderer.clearExtraB();
						showExtra = false;

					}

				}, 5 * 1000);

			} else {

				showExtraTut();

			}

		}

	}

	/**
	 * Draws a period of 3 to 5. When count is a multiple of it, the blocks are scheduled that many
	 * seconds later. For example, count 6 with period 3 is scheduled after 3 s, but with period 4
	 * nothing happens.
	 */
	public void extraShow(int count) {
		Random r = new Random();

		int shows = r.nextInt(3) + 3;

		if (count % shows == 0) {

			handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {

					// The conditions are checked again when the delay ends, because a pause, a
					// bomb or another showing may have started in the meantime.
					if (!activeBomb && !pause && !showExtra) {

						showExtraBlocks();
					}

				}
			}, shows * 1000);

		}

	}

	/**
	 * Ignores millis and formats the full duration in seconds. For example, 30000 gives "30".
	 */
	public String getTime(long millis) {

		String output = "00";

		long seconds;

		if (startTime < 10) {
			seconds = startTime / 1000;
			output = "0" + String.valueOf(seconds);
		} else {
			seconds = startTime / 1000;
			output = String.valueOf(seconds);

		}

		return output;
	}

	/**
	 * Decides whether the block fade may run. It returns false during an extra-block showing or
	 * when GlRenderer.getMehet() is false; otherwise the renderer decides.
	 */
	public boolean whatIsShow() {

		if (showExtra) {
			return false;
		} else {
			if (GlRenderer.getMehet()) {
				return renderer.getWhatIsShow();
			} else {
				return false;
			}
		}

	}

	/**
	 * Re-posts itself every 50 ms and lowers alpha by 0.1 each time, with rotation and the
	 * renderer's sign switched off. Starting from 0.8, this takes about eight steps before
	 * incShowAlphaB raises it again.
	 */
	public void showAlphaBlocks() {

		ratatable = false;
		renderer.setShowSign(false);

		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				alpha -= 0.1f;

				renderer.setAlphaB(alpha);

				if (alpha > 0) {

					showAlphaBlocks();
					if (soundOn) {
						// The sound restarts on every step while the fade is still going down.
						showfreesong.start();
					}
					renderer.showFreeBlocks(true);
				} else {

					incShowAlphaB();

				}

			}
		}, 50);

	}

	/**
	 * Raises alpha by 0.1 every 50 ms until it reaches 0.8, then sets it to 1.0 and shows the sign
	 * again.
	 */
	protected void incShowAlphaB() {

		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				alpha += 0.1f;
				renderer.setAlphaB(alpha);

				if (alpha >= 0.8f) {
					alpha = 1.0f;
					renderer.setAlphaB(alpha);
					renderer.setShowSign(true);

				} else {

					renderer.showFreeBlocks(false);
					incShowAlphaB();

				}

			}
		}, 50);
		// Rotation is allowed again as soon as the climb is scheduled, not when it ends.
		ratatable = true;

	}

	/**
	 * Works in whole, truncated seconds. For example, 14,999 ms of 30,000 is 14 of 30 seconds,
	 * which gives 46.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		long currentSeconds = currentDuration / 1000;
		long totalSeconds = totalDuration / 1000;

		// calculating percentage
		double percentage = ((double) currentSeconds / totalSeconds) * 100;

		// return percentage
		return (int) percentage;
	}

	@Override
	public void restartTime(boolean isNew, int blockId) {

		// With isNew false, the landing bonus is paid, the clock restarts at the full 30 s, and a
		// block id above 3 may schedule extra blocks. With isNew true, only getExtra is set, and
		// the next tick pays the reward.
		if (!isNew) {
			addToBeeXP(isNew);

		}
		if (isNew) {

			getExtra = true;

		}

		earnXP = false;

		if (!isNew) {
			timer.cancel();
			timer = new Timer(startTime, interval);
			timer.start();

			if (!isNew && blockId > 3) {
				extraShow(blockId);
			}
		}

	}

	private void setNextImg() {

		// Ids 1 to 10 map to their images; any other id leaves the picture unchanged.
		switch (nextTet) {

		case 1:
			nextB.setImageResource(R.drawable.b_1);
			break;

		case 2:
			nextB.setImageResource(R.drawable.b_2);
			break;

		case 3:
			nextB.setImageResource(R.drawable.b_3);
			break;

		case 4:
			nextB.setImageResource(R.drawable.b_4);
			break;

		case 5:
			nextB.setImageResource(R.drawable.b_5);
			break;

		case 6:
			nextB.setImageResource(R.drawable.b_6);
			break;
		case 7:
			nextB.setImageResource(R.drawable.b_7);
			break;
		case 8:
			nextB.setImageResource(R.drawable.b_8);
			break;

		case 9:
			nextB.setImageResource(R.drawable.b_9);
			break;

		case 10:
			nextB.setImageResource(R.drawable.b_10);
			break;

		default:

		}

	}

	private void setSaveImg() {

		// The next image is redrawn together with the hold image. Hold id 0 shows the empty
		// picture.
		setNextImg();

		switch (saveTet) {

		case 0:
			saveB.setImageResource(R.drawable.semmi);
			break;

		case 1:
			saveB.setImageResource(R.drawable.b_1);
			break;

		case 2:
			saveB.setImageResource(R.drawable.b_2);
			break;

		case 3:
			saveB.setImageResource(R.drawable.b_3);
			break;

		case 4:
			saveB.setImageResource(R.drawable.b_4);
			break;

		case 5:
			saveB.setImageResource(R.drawable.b_5);
			break;

		case 6:
			saveB.setImageResource(R.drawable.b_6);
			break;
		case 7:
			saveB.setImageResource(R.drawable.b_7);
			break;
		case 8:
			saveB.setImageResource(R.drawable.b_8);
			break;

		case 9:
			saveB.setImageResource(R.drawable.b_9);
			break;

		case 10:
			saveB.setImageResource(R.drawable.b_10);
			break;

		default:

		}

	}

	private void addToBeeXP(boolean isNew) {
		if (!isNew) {
			// Landing bonus: the percentage of time left times the level, doubled with doubleXp.
			// For example, 80 % on level 2 gives 160, or 320 when doubled.
			int xp = (int) timeLeftPercent * player.getLevel();
			if (doubleXp) {

				xp = xp * 2;
			}
			showEarnPoint(xp);
			player.addXp(xp);
			levelUpCheck();
		} else {
			// The extra-block sound is stopped; the catch covers an extraS that is null or already
			// released.
			try {
				if (soundOn) {
					extraS.stop();
				}

			} catch (Exception e) {

			}

			Random r = new Random();
			// Values 7, 8 and 9 out of 0 to 9 give a coin, which is a 3 in 10 chance. Otherwise
			// the reward is 100 XP times the level, for example 400 XP on level 4, or 800 when
			// doubled.
			int c = r.nextInt(10);

			if (c >= 7) {
				coin++;

				if (doubleCoin) {
					coin++;
				}

				if (soundOn) {
					getCoinS.start();
				}
				setCoin();
				showEarnCoin(doubleCoin ? 2 : 1);
			} else {
				int xp = 100 * player.getLevel();

				if (soundOn) {
					getPointS.start();
				}
				if (doubleXp) {
					xp = xp * 2;
				}

				showEarnPoint(xp);
				player.addXp(xp);
				levelUpCheck();

			}

		}
	}

	/**
	 * Shows the gain in yellow for 3 s, then puts back the current coin count in cyan.
	 */
	private void showEarnCoin(int gain) {

		coinButt.setTextColor(Color.YELLOW);
		coinButt.setText("+" + gain);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				coinButt.setText(String.valueOf(coin));
				coinButt.setTextColor(Color.CYAN);

			}
		}, 3000);

	}

	/**
	 * Shows the XP gain in cyan for 3 s, then clears the label.
	 */
	private void showEarnPoint(int xp) {
		tPoints.setTextColor(Color.CYAN);
		tPoints.setText("+ " + String.valueOf(xp));
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				tPoints.setText("");
				tPoints.setTextColor(Color.WHITE);

			}
		}, 3000);

	}

	/**
	 * Static so it can be called without the activity instance. It also stops any extra-block
	 * sound that is still playing.
	 */
	public static void playnewBSound() {
		if (soundOn) {
			newbsong.start();
		}

		try {
			if (soundOn) {
				extraS.stop();
			}
		} catch (Exception e) {

		}

	}

	public static void playFallingSound() {

		if (soundOn) {
			fallingsong.start();
		}

	}

	@Override
	public void setTet(int curTet) {
		this.curTet = curTet;
	}

	/**
	 * Called when the armed bomb has gone off: it disarms, takes one bomb away, plays the sound
	 * and shows the closed bomb button. The stored "maxbomb" value does not change.
	 */
	@Override
	public void notShowBomb() {

		activeBomb = false;

		playerMaxBomb--;
		player.setBomb(playerMaxBomb);
		if (soundOn) {
			bombworkS.start();
		}
		butBomb.setVisibility(View.GONE);
		butCloseBomb.setVisibility(View.VISIBLE);

	}

	private void levelUpCheck() {

		// Raises the level by at most one per call, and XP carries over. For example, level 2 with
		// 5200 XP passes the 5000 threshold and becomes level 3, which also pays 1 coin (2 with
		// doubleCoin). Level 10 never rises.
		if (player.getXp() >= maxPoint[player.getLevel()]) {

			int ertek = player.getLevel();

			if (ertek != 10) {

				ertek++;

				player.setLevel(ertek);
				levelToast(player.getLevel(), true);

				if (doubleCoin) {
					coin++;
				}
				coin++;

				showEarnCoin(doubleCoin ? 2 : 1);

				if (soundOn) {
					getCoinS.start();
				}

				setCoin();

			}

		}

		setXPbar(player.getXp(), player.getLevel());

	}

	/**
	 * A level clear gives 250 XP times the level (doubled with doubleXp), vibrates for 300 ms when
	 * vibration is on, checks for a level-up, and has a 3 in 10 chance of a single coin.
	 */
	@Override
	public void clearLevel() {

		if (soundOn) {
			clearLevel.start();
		}

		if (doubleXp) {
			player.addXp(player.getLevel() * 250 * 2);
		} else {
			player.addXp(player.getLevel() * 250);
		}

		if (vibr) {
			vibrator.vibrate(300);
		}

		levelUpCheck();
		if (randomCoin()) {
			coin++;
			showEarnCoin(1);

			if (soundOn) {
				getCoinS.start();
			}
			setCoin();
		}
	}

	/**
	 * True for 7, 8 or 9 out of 0 to 9, which is 3 in 10.
	 */
	private boolean randomCoin() {
		Random r = new Random();
		int c = r.nextInt(10);

		if (c >= 7) {
			return true;

		} else {
			return false;

		}
	}

	@Override
	public boolean isGameStart() {

		return player.isGameStart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// In swipe mode, the scale is recomputed from the GL view's size on every event.
		if (controlID == 1) {
			// set deviceX and deviceY

			setDeviceXandY(glView.getWidth(), glView.getHeight());
		}
		// A local handler, separate from the field, that only clears touchDown.
		final Handler handler = new Handler();

		float x = event.getX() * deviceX;
		float y = event.getY() * deviceY;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			dy = 0;
			dx = 0;

			// Double tap: the first finger-down arms touchDown for 200 ms. A second finger-down
			// inside that time, when GlRenderer.getMehet() allows it, clears activeBomb and drops
			// the piece.
			if (downID == 1) {

				if (!pause) {

					if (!touchDown) {
						touchDown=true;
						handler.postDelayed(new Runnable() {
							public void run() {

								touchDown = false;
							}
						}, 200);
					} else {
						if (GlRenderer.getMehet()) {

							activeBomb = false;

							if (soundOn) {
								fallingsong.start();
							}
							renderer.falling();

						}
					}

				}
			}
			break;

		case MotionEvent.ACTION_MOVE:

			if (controlID == 1) {

				// The delta since the previous event goes to the renderer as a move.
				dx = x - mPreviousX;
				dy = y - mPreviousY;

				renderer.moveTouch(dx, dy);

			}

			break;

		case MotionEvent.ACTION_UP:
			// On finger-up, the last move delta is sent as a rotation swipe, unless the button
			// panel is in use.
			if (controlID == 1 && rotate != 1) {
				renderer.rotTouch(dx, dy);
			}
			break;

		}

		// The previous position is updated after every event, so each move delta covers only one
		// step.
		mPreviousX = x;
		mPreviousY = y;

		return true;
	}

	/**
	 * A countdown that remembers its last remaining time in timeLeft, which timeStop uses to
	 * rebuild it.
	 */
	public class Timer extends CountDownTimer {
		/**
		 * timeLeft starts at the full duration and follows each tick. timeStop reads it to build
		 * the Timer that replaces this one.
		 */
		private long totalDuration, timeLeft;

		public Timer(long totalDuration, long interval) {
			super(totalDuration, interval);
			this.totalDuration = totalDuration;
			this.timeLeft = totalDuration;
		}

		@Override
		public void onFinish() {
			// When the time runs out, the piece is forced down and the bars are filled again.
			// Nothing happens if a dialog has paused the game.
			if (!GameActivity.this.pause) {
				changenext = true;
				if (GameActivity.soundOn) {
					GameActivity.fallingsong.start();
				}
				renderer.falling();
				pTime.setProgress(100);
				pTime2.setProgress(100);
				tTime.setText("00");
				this.totalDuration = 30 * 1;
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			tTime.setText(formatTime(millisUntilFinished));
			timeLeft = millisUntilFinished;

			tTime.setText(formatTime(millisUntilFinished));

			int percentLeft = getProgressPercentage(timeLeft,
					startTime);

			// addToBeeXP multiplies the percentage by the level, so a drop at 46 % on level 3
			// earns 138 XP.
			timeLeftPercent = percentLeft;

			// The renderer reports a new next piece from the GL thread; its pictures are set here.
			if (changenext) {
				changenext = false;
				setSaveImg();
			}

			pTime.setProgress(percentLeft);
			pTime2.setProgress(percentLeft);

			// The reward that restartTime(true) flagged is paid here.
			if (getExtra) {
				getExtra = false;

				addToBeeXP(true);
			}

			// The fade starts on ticks inside two windows, 20 to 19 s and 15 to 14 s left. Each
			// window is one second wide, the same as the tick interval, and the fade never starts
			// while a bomb is armed.
			if (!activeBomb && timeLeft <= 20000 && timeLeft >= 19000) {
				if (whatIsShow()) {

					GameActivity.this.showAlphaBlocks();

				}
			}

			if (!activeBomb && timeLeft <= 15000 && timeLeft >= 14000) { // 15-14
				if (whatIsShow()) {

					GameActivity.this.showAlphaBlocks();

				}

			}

		}

	}




}
