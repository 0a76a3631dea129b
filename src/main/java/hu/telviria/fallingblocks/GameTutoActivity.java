/*
 * Runs a step-by-step tutorial for a falling-block game. It shows full-screen dialogs and picture
 * toasts over a GL renderer, and the renderer reports back through the listener methods this
 * activity implements. The counter tutoSteps records progress: the dialogs and toNextStep raise
 * it, and the touch handling, toast pictures and renderer setup branch on its value and on mode,
 * where 1 selects the touch path and any other value the sensor path. In touch mode, drags are
 * scaled and forwarded to the renderer, and the rotate step opens once the renderer has marked all
 * four direction flags. The flow ends in a dialog that stores a finished flag and starts a test
 * play, whose result returns through okTest or wrongTest.
 */
package hu.telviria.fallingblocks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hu.telviria.fallingblocks.elements.TutoGlRenderer;

/**
 * Acts both as the renderer's listener and as the sensor listener, so the state fields below are
 * read and changed from dialogs, touch events and renderer callbacks alike.
 */
public class GameTutoActivity extends Activity implements SensorEventListener, TutoGlRenderer.Listener {
	public static boolean figy = false;
	/**
	 * Set only after the GL view has received its renderer in onCreate; onPause and onResume check
	 * it before forwarding lifecycle calls to the view.
	 */
	private boolean rendererSet = false;

	private TutoGlRenderer renderer;
	private Player player;
	/** Játékos adatai */
	class Player {
		private int point;
		private int xp;
		private int level;
		/** Milyen tetriszeket lehet le rakni beállítási preferenciák */
		private int[] chooseTet;
		/** Win or lose */
		private boolean winOrLose;
		/** Elindítottuk a játékot */
		private boolean gameStart;

		/**
		 * Starts not running, at level 1 with zero points and xp, and with an all-zero ten-slot
		 * choice array that tutoStart later replaces.
		 */
		public Player() {
			setGameStart(false);
			point = 0;
			level = 1;
			xp = 0;
			setChooseTet(new int[10]);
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
		/** Bejövő xp += m hozzáadás a meglévőhöz */
		public void addXp(int m) {
			this.xp += m;
		}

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

		public boolean isGameStart() {
			return gameStart;
		}

		public void setGameStart(boolean gameStart) {
			this.gameStart = gameStart;

		}
	}

	/**
	 * Assigned in getSaveSound, which onResume calls; setButCont reuses it to write the rot value.
	 */
	private SharedPreferences settings;
	/**
	 * Time of the last accepted shake, seeded in onCreate, so strong readings are reported at most
	 * once per 200 ms.
	 */
	private long lastUpdate;
	private ProgressBar pTime;
	private ProgressBar pTime2;
	private ProgressBar pXp;
	private GLSurfaceView glView;
	private TextView tTime;
	private TextView tPoints;
	private TextView tLevel;
	private TextView tXp;
	private ImageButton rBut;
	private ImageButton lBut;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Read from the "tuto" extra; it stays 0 when no extras arrive, which selects the sensor path.
	 */
	private int mode;

	private MediaPlayer bgsong;

	/** Kell-e xp */
	private boolean earnXP;

	/**
	 * Xp ceiling for each level, indexed by level; setXPbar uses it both for the bar scale and for
	 * the right side of the xp label.
	 */
	private int[] maxPoint = { 0, 2000, 4000, 5500, 7000, 10000, 13000, 16500,
			19000, 22000, 25000, 30000 };

	/**
	 * Last percentage computed by Timer.onTick.
	 */
	public long timeLeftPercent;

	/**
	 * Trace: showStepOne makes it 1, showStepTwo 2, then showStepSensorOne or showTouchStepTwo 3,
	 * and each toNextStep call adds one; values above 9 come from tutoDialogEnd.
	 */
	private int tutoSteps = 0;
	

	/**
	 * Gate for the Next button in the touch dialogs, set by a delayed runnable so the button does
	 * nothing until the hint has played.
	 */
	protected boolean bNext =false;
	/**
	 * Scaled coordinates of the previous touch event, so ACTION_MOVE can send deltas.
	 */
	private float mPreviousX;
	private float mPreviousY;
	/** ez nem igazán igaz bool neki talán van szebb módja, csak ezekkel visszük tovább a tutot */
	private boolean getOnce = true;
	/**
	 * True during a 200 ms window after a tap; a second tap inside the window counts as a double
	 * tap.
	 */
	private boolean touchDown = false;
	/** Set when the step 9 double tap has dropped the block, so later taps there do nothing. */
	private boolean endTapped = false;
	private Handler handler;
	/**
	 * Scale factors against a 480 by 800 reference screen; 1 until setDeviceXandY runs.
	 */
	private float deviceX =1;
	private float deviceY =1;
	private float dy;
	private float dx;
	/**
	 * Ensures the rotate step dialog is scheduled only once, however many move events follow.
	 */
	private boolean showdialog = true;
	/**
	 * True while the rotate step may offer the button control dialog, through a back press or ten
	 * taps.
	 */
	private boolean tutoStepRot = false;
	/** Majd ha akarja sutba vágni a tutot */
	private boolean finishTuto = false;
	/**
	 * Four flags set by the renderer through setDirection; the array is created on the first touch
	 * in mode 1.
	 */
	private boolean[] directions;
	/**
	 * Taps since the last toNextStep call; ten of them during the rotate step open the control
	 * dialog.
	 */
	private int touch = 0;
	/** Amikor a játékban van a touchhal kerüljük a doubletapeket */
	private boolean movetuto = false; 

	@Override
	protected void onCreate(Bundle icicle) {
		// Window features must be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_new_game);

		// A dim-screen wake lock keeps the display on during the tutorial; onStop releases it.
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"NoiseAlert");
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			mode = extras.getInt("tuto");
		}

		// üzenetek és időkezelő
		pTime = findViewById(R.id.progTime);
		pTime2 = findViewById(R.id.progTime2);
		pXp = findViewById(R.id.ProgressBarXp);
		tTime = findViewById(R.id.textTime);
		tPoints = findViewById(R.id.TextPoints);
		tLevel = findViewById(R.id.TextLevel);
		tXp = findViewById(R.id.txp);
		renderer = new TutoGlRenderer(this);

		pXp.setProgress(0);

		// The renderer learns the control mode before it is attached to the view.
		renderer.setSaves(mode);

		rBut = findViewById(R.id.game_rotright);
		rBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		lBut = findViewById(R.id.game_rotleft);
		lBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});

		// új játék indul
		startGame();


		showStepOne();
		
		lastUpdate = System.currentTimeMillis();
		
		renderer.setListener(this);
		glView = findViewById(R.id.GLView);
		// 8 bits per RGBA channel, a 16-bit depth buffer and no stencil; the alpha channel, the
		// translucent holder format and the top z-order let the layout behind show through the GL
		// surface.
		glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		glView.setRenderer(renderer);
		rendererSet = true;
		
		glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		glView.setZOrderOnTop(true);
	}



	/**
	 * Raises tutoSteps to 1 and shows a non-cancelable intro dialog whose button leads on to
	 * showStepTwo.
	 */
	private void showStepOne() {
		tutoSteps++;

		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.tuto1);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final Button nexstepone = dialog.findViewById(R.id.nextstepone);
		dialog.setCancelable(false);
		dialog.show();


		nexstepone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				showStepTwo();
			}
		});


	}

	/**
	 * Raises the counter to 2; its button branches on mode to the touch or the sensor first step.
	 */
	protected void showStepTwo() {
		tutoSteps++;

		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.tuto2);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final Button nexstepone = dialog.findViewById(R.id.nextstepone);
		dialog.setCancelable(false);
		dialog.show();


		nexstepone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mode == 1) {
					showStepTouchOne();
				} else {
					showStepSensorOne();
				}
				dialog.cancel();
			}
		});

	}

	/**
	 * Leaves tutoSteps at 2. movetuto becomes true, so a back press shows a hint. After 3 seconds
	 * the hint text and picture switch and Next becomes usable; pressing it then hands control to
	 * the renderer's first touch step.
	 */
	protected void showStepTouchOne() {
		movetuto=true;
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.tutotouch);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final Button nexstepone = dialog.findViewById(R.id.nextstepone);

		final TextView t = dialog.findViewById(R.id.textTouchTut);
		final ImageView showTouch = dialog.findViewById(R.id.showtouch);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				t.setText(getString(R.string.tuto_touchmovex));
				bNext = true;
				showTouch.setImageResource(R.drawable.touchx);
			}
		}, 3000);

		dialog.setCancelable(false);
		dialog.show();


		nexstepone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bNext) {
					tutoToast(getString(R.string.tuto_minden));
					renderer.setTouchStep1();
					dialog.cancel();
				}
			}
		});


	}

	/**
	 * Reached from onTouchEvent once all four direction flags are set. It raises the counter to 3
	 * and plays a two-stage hint: the text changes at 4 s, and Next unlocks at 8 s. After Next,
	 * the rotate step is enabled 2 s later and toNextStep moves the counter to 4.
	 */
	protected void showTouchStepTwo() {
		tutoSteps++;

		bNext = false;
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.tutotouch);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final Button nexstepone = dialog.findViewById(R.id.nextstepone);
		final TextView t2 = dialog.findViewById(R.id.textTouchTut);
		final ImageView showTouch = dialog.findViewById(R.id.showtouch);
		t2.setText(getString(R.string.tuto_touchrotate));
		showTouch.setImageResource(R.drawable.touchroty);
		
		final Handler handler = new Handler();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				t2.setText(getString(R.string.tuto_touchrotatex));
				showTouch.setImageResource(R.drawable.touchrotz);
			}
		}, 4000);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				bNext =true;
				showTouch.setImageResource(R.drawable.touchrotx);
			}
		}, 8000);
		dialog.setCancelable(false);
		dialog.show();


		nexstepone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bNext) {
					tutoToast(getString(R.string.tuto_pr));

					handler.postDelayed(new Runnable() {

						@Override
						public void run() {


							tutoStepRot = true;
							toNextStep();
						}
					}, 2000);
					dialog.cancel();
				}
			}
		});

	}

	/**
	 * Sensor counterpart that raises the counter to 3; its button starts renderer step 1 with no
	 * delay gate.
	 */
	protected void showStepSensorOne() {
		tutoSteps++;

		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.tuto3);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final Button nexstepone = dialog.findViewById(R.id.nextstepone);
		dialog.setCancelable(false);
		dialog.show();


		nexstepone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tutoToast(getString(R.string.tuto_s1));
				renderer.setStep1();
				dialog.cancel();
			}
		});


	}

	/**
	 * Builds a custom toast shown 100 pixels below the center. Its picture comes from the current
	 * tutoSteps, so callers raise the counter first to get the matching image.
	 */
	private void tutoToast(String string) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast_tuto,
				(ViewGroup) findViewById(R.id.toast_layout));

		ImageView toastImg = layout.findViewById(R.id.tutotoastimg);
		TextView toastText = layout.findViewById(R.id.tuto_toast_text);
		toastText.setText(string);
		toastImg.setImageResource(setTutoImg(tutoSteps));
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 100);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Játékos inicializálása, Elindítja a játékot
	 */
	private void startGame() {

		player = new Player();
		player.setGameStart(true);
	}

	/**
	 * Example: step 5 in mode 1 gives tutotouch5. Step 7 has one image for both modes, while 8 and
	 * 9 share an image per mode. Step 1 and anything above 9 fall back to the launcher icon.
	 */
	public int setTutoImg(int step) {
		switch (step) {
		case 2:
			return R.drawable.tutotouch3;
		case 3:
			if (mode == 0) {
				return R.drawable.tuto3;
			} else {
				return R.drawable.tutotouch4;
			}
		case 4:
			if (mode == 0) {
				return R.drawable.tuto4;
			} else {
				return R.drawable.tutotouch4;
			}
		case 5:
			if (mode == 0) {
				return R.drawable.tutostep1;
			} else {
				return R.drawable.tutotouch5;
			}
		case 6:
			if (mode == 0) {
				return R.drawable.tutostep2;
			} else {
				return R.drawable.tutotouch6;
			}
		case 7:
			return R.drawable.tutostep3;
		case 8:
		case 9:
			if (mode == 0) {
				return R.drawable.tutostep4;
			} else {
				return R.drawable.tutotouch7;
			}
		default:
			return R.drawable.ic_launcher;
		}
	}

	/**
	 * Fills the bar as xp out of the level's maxPoint, in whole percent. Example: at level 1 max
	 * is 2000, pm 20, so 500 xp shows 25. The division is an integer one, and level must be from
	 * 0 to 11.
	 */
	public void setXPbar(int playerxp, int level) {
		final int max = maxPoint[level];
		final int pm = max / 100;
		pXp.setProgress(playerxp / pm);
		// The label reads xp from player rather than from the playerxp argument.
		tXp.setText(String.valueOf(player.getXp()) + "/"
				+ String.valueOf(maxPoint[level]));
	}

	@Override
	public int[] getChooseTet() {
		return player.getChooseTet();
	}

	/** Tetris játék vége */
	@Override
	public void GameEnd(boolean winOrLose) {

		player.setGameStart(false);
		player.setWinOrLose(winOrLose);

		Intent i = new Intent(this, ToplistActivity.class);
		i.putExtra("winorlose", player.isWinOrLose());
		i.putExtra("level", player.getLevel());
		i.putExtra("points", player.getXp());
		startActivity(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.new_game, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item calls setDarkBlock on the renderer instead of opening a screen.
		if (id == R.id.action_settings) {
			renderer.setDarkBlock();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			getAccelerometer(event);
		}
	}

	/**
	 * The squared magnitude divided by g squared is about 1 at rest. The threshold of 3 means a
	 * magnitude of about 1.73 g, for example 17 m/s² on one axis: 289 / 96.17 ≈ 3.0.
	 */
	private void getAccelerometer(SensorEvent event) {
		float[] values = event.values;
		// Movement
		float x = values[0];
		float y = values[1];
		float z = values[2];

		long curTime = System.currentTimeMillis();
		// only allow one update every 200ms.

		// gForce will be close to 1 when there is no movement.
		// Összeadjuk a gyorsulások négyzetét, osztva g^2-tel
		float gForce = (x * x + y * y + z * z) / 96.17039F;
		// The throttle applies only to strong readings, so lastUpdate moves only when a shake
		// toast shows.
		if (gForce >= 3) {
			if ((curTime - lastUpdate) < 200) {
				return;
			}
			lastUpdate = curTime;
			Toast.makeText(this, "Shake", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		// Pauses the GL thread, stops the music and closes the activity, so leaving the screen
		// ends the tutorial. bgsong is null when sound is off; the catch covers that case.
		super.onPause();

		if (rendererSet) {
			glView.onPause();
		}

		try {
			bgsong.stop();
			bgsong.release();
		} catch (Exception e) {
		}
		this.finish();
	}

	@Override
	protected void onResume() {
		// The GL view resumes before super, and music starts only when the "sound" preference is
		// true, with false as the default.
		if (rendererSet) {
			glView.onResume();
		}
		super.onResume();
		if (getSaveSound()) {
			playSound();
		}

	}

	/** Elindítja a zenét */
	private void playSound() {

		// Creates a new looping player on each call; onPause releases it.
		bgsong = MediaPlayer.create(GameTutoActivity.this, R.raw.zenemenu2);
		bgsong.setLooping(true);
		bgsong.start();
	}

	private boolean getSaveSound() {
		settings = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);
		return settings.getBoolean("sound", false);
	}

	@Override
	public void onStop() {
		// leállítja a hardware wake lockot
		super.onStop();
		// Releases the wake lock taken in onCreate, checking first so that a second stop does not
		// release it twice.
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	/**
	 * Returns the seconds part of the remaining time, padded to two digits: 7500 ms gives 7, shown
	 * as "07". Each call on a multiple of 5 seconds other than 30, including 0, calls slowFalling;
	 * onTick calls this twice per tick.
	 */
	public String formatTime(long millis) {
		String output;

		final long seconds = (millis / 1000) % 60;
		if (seconds % 5 == 0) {
			if (seconds != 30) {
				renderer.slowFalling();
			}
		}
		final String seconds_str = Long.toString(seconds);

		if (seconds < 10) {
			output = "0" + seconds_str;
		} else {
			output = seconds_str;
		}
		return output;
	}

	/**
	 * Both values are cut to whole seconds before dividing: 30500 of 60000 ms gives 30/60, so 50.
	 * A total under 1000 ms makes totalSeconds 0, and the double result of infinity or NaN casts
	 * to Integer.MAX_VALUE or 0.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {

		final int currentSeconds = (int) (currentDuration / 1000);
		final int totalSeconds = (int) (totalDuration / 1000);

		final double percentage = (double) currentSeconds / totalSeconds * 100;

		return (int) percentage;

	}

	@Override
	public void restartTime(int xp) {
		if (earnXP) {
			addToBeeXP(xp);
		}
		earnXP = false;

	}

	/**
	 * Visszaszámláló, ami a hátralévő időt és az idősávokat frissíti
	 */
	public class Timer extends CountDownTimer {

		private long timeLeft;
		private long totalDuration;

		public Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// The label starts at "60" whatever millisInFuture is.
			tTime.setText("60");
			totalDuration = millisInFuture;
		}

		/**
		 * Our timer has reached 0 when this method gets called.
		 */
		@Override
		public void onFinish() {
			// Update the progress bar to make the timer look finished.
			// If you don't do this it might stop at 99%.
			renderer.falling();
			pTime.setProgress(100);
			pTime2.setProgress(100);
			tTime.setText("00");
			totalDuration=60;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tTime.setText(formatTime(millisUntilFinished));
			timeLeft = millisUntilFinished;
			tTime.setText(formatTime(millisUntilFinished));
			final int timeremained = getProgressPercentage(timeLeft,
					totalDuration);
			timeLeftPercent = timeremained;
			pTime.setProgress(timeremained);
			pTime2.setProgress(timeremained);
		}
	}

	/**
	 * Shows "+xp" for one second, then reverts to the player's points.
	 */
	private void showEarnPoint(int xp) {
		tPoints.setText("+ " + String.valueOf(xp));
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				tPoints.setText(String.valueOf(player.getPoint()));
			}
		}, 1000);
	}

	@Override
	public boolean isGameStart() {
		return player.isGameStart();
	}

	@Override
	public void earnXP() {
		earnXP = true;

	}

	private void addToBeeXP(int xp) {


	}

	@Override
	public boolean tutoStart() {
		int[] choose = new int[10];
		choose[0] = 1;
		choose[1] = 1;
		choose[2] = 1;
		choose[3] = 2;
		choose[4] = 2;
		choose[5] = 2;
		choose[6] = 2;
		choose[7] = 3;
		choose[8] = 3;
		choose[9] = 3;
		player.setChooseTet(choose);
		return player.isGameStart();
	}

	@Override
	public void levelUpCheck() {

	}

	@Override
	public void toNextStep() {
		movetuto =false;
		Handler handler = new Handler();
		tutoSteps++;
		touch=0;
		switch (tutoSteps) {
		case 4:
			if (mode == 0) {
				renderer.setStep2();
				tutoToast(getString(R.string.tutotoast1));

			} else {
				renderer.setStep3();
				tutoToast(getString(R.string.tutotoast2));
				tutoToast(getString(R.string.tutotoast2));
			}
			break;
		case 5:
			if (mode == 0) {
				renderer.setStep3();
				tutoToast(getString(R.string.tutotoast3));
			} else {
				renderer.setStep4();
				tutoToast(getString(R.string.tutotoast4));
				tutoToast(getString(R.string.tutotoast4));

			}
			break;
		case 6:
			if (mode == 0) {
				renderer.setStep4();
				tutoToast(getString(R.string.tutotoast5));

			} else {
				renderer.setStep5();
				tutoToast(getString(R.string.tutotoast6));
				tutoToast(getString(R.string.tutotoast6));
				tutoSteps = 7;
			}
			break;
		case 7:
			renderer.setStep5();
			tutoToast(getString(R.string.tutotoast7));

			break;
		case 8:

			renderer.setStep6();
			tutoToast(getString(R.string.tutotoast8));
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					toNextStep();
				}
			}, 3000);
			break;
		case 9:
			if (mode == 0) {
				tutoToast(getString(R.string.tutotoast9));
			} else {
				tutoToast(getString(R.string.tutotoast10));
			}
			renderer.setStep7();
			break;
		default:
			break;

		}

	}

	/**
	 * Raises the counter above 9, to 10 after the step 9 double tap, where taps become double-tap
	 * drops. Its button stores "tuto" as true, starts the test play and closes the rotate step.
	 */
	protected void tutoDialogEnd() {
		tutoSteps++;

		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.tutoend);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final Button nextstepone = dialog.findViewById(R.id.nextstepone);
		dialog.setCancelable(false);
		dialog.show();


		nextstepone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				final SharedPreferences settings = getSharedPreferences(
						"TetrisPrefsFile", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("tuto", true);
				editor.commit();

				renderer.startTestPlay();
				tutoStepRot = false;
			}
		});

	}

	@Override
	public void onBackPressed() {
		if(finishTuto){
			Intent i = new Intent(this, RulesActivity.class);
			startActivity(i);
			this.finish();
			super.onBackPressed();
			return;
		}
		
		if(movetuto){
			tutoToast( getString(R.string.tuto_minden));
		}
		if(tutoStepRot){
			openButtonControl();
			finishTuto=true;
		}

	}

	/**
	 * Clears tutoStepRot while the dialog is open, so more taps or back presses do not stack
	 * dialogs. Exit restores the flag and accept does not, so after switching to buttons the
	 * dialog cannot reopen.
	 */
	public void openButtonControl() {
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_needcontrol);
		tutoStepRot = false;
		dialog.setCancelable(false);

		final ImageButton but = dialog.findViewById(R.id.but_ok);

		final ImageButton exit = dialog.findViewById(R.id.b_exit);

		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving or accepting the dialog moves the tutorial on only when it is still at
				// the first rotate step: 4 in touch mode, 5 in sensor mode.
				if(tutoSteps==(mode==0 ? 5 : 4)){
				toNextStep();
				}
				tutoStepRot = true;
				dialog.cancel();

			}
		});

		but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				changeControll();
				setButCont();
				if(tutoSteps==(mode==0 ? 5 : 4)){
					toNextStep();
					}
			}
		});
		dialog.show();

	}

	/**
	 * Relies on settings having been loaded by getSaveSound during onResume.
	 */
	private void setButCont() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("rot", 1);
		editor.commit();
		tutoToast(getString(R.string.tutosetcont));
	}

	/**
	 * Switches to button control: it sets the renderer saves to (1,1), hides the two rotate
	 * buttons and shows the extra panel. Each arrow sends a fixed ±10 delta to rotTouch;
	 * ImageButton03, for example, sends (10, 10). Calling setDeviceXandY(480, 800) first resets
	 * the scale to 1.
	 */
	private void changeControll() {
		renderer.setSaves(1,1);
		rBut.setVisibility(View.GONE);
		lBut.setVisibility(View.GONE);


		findViewById(R.id.extracontroll).setVisibility(View.VISIBLE);

		ImageButton rotright = findViewById(R.id.game_rotrigth_extra);
		ImageButton rotleft = findViewById(R.id.game_rotleft_extra);
		ImageButton le = findViewById(R.id.le);
		ImageButton re = findViewById(R.id.re);
		ImageButton call1 = findViewById(R.id.ImageButton02);
		ImageButton call2 = findViewById(R.id.ImageButton03);
		ImageButton call3 = findViewById(R.id.ImageButton04);
		ImageButton call4 = findViewById(R.id.ImageButton05);
		rotright.setVisibility(View.VISIBLE);
		rotleft.setVisibility(View.VISIBLE);

		call1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renderer.rotTouch(-10, -10);
			}
		});

		call2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDeviceXandY(480, 800);
				renderer.rotTouch(10, 10);
			}
		});

		call3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDeviceXandY(480, 800);
				renderer.rotTouch(10, -10);
			}
		});

		call4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renderer.rotTouch(-10, 10);
			}
		});

		le.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDeviceXandY(480, 800);
				renderer.rotTouch(-10, 0);
			}
		});
		re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDeviceXandY(480, 800);
				renderer.rotTouch(10, 0);
			}
		});

		rotright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		rotleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Ratio against 480 by 800: a 720 by 1280 view gives 1.5 and 1.6.
	 */
	private void setDeviceXandY(int x, int y) {
		deviceX = (x / 480f);
		deviceY = (y / 800f);
		renderer.setDeviceXandY(deviceX,deviceY);

	}


	@Override
	public boolean onTouchEvent(MotionEvent e) {
		//Hogy csak egyszer menjen le a cikklus
		if(getOnce && mode==1){
			getOnce = false;
			
			directions = new boolean[4];
			for (int i = 0; i <= 3; i++) {
				directions[i]=false;
			}
				}
		if(mode==1){
			setDeviceXandY( glView.getWidth(),glView.getHeight());
		}
		// The handler field is replaced on each event; tutoEnd posts its delayed finish through
		// the latest one.
		handler = new Handler();
		final float x = (e.getX() * deviceX);
		final float y = (e.getY()* deviceY);

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch++;
			// Ten or more taps since the last step change reopen the control dialog while the
			// rotate step is active.
			if(touch>=10 && tutoStepRot){
				openButtonControl();
			}
			// Tap küldése a játéknak
			if(tutoSteps>9){
				// Above step 9, a first tap opens the 200 ms window and a second tap inside it
				// drops the block.
				if(!touchDown){
					touchDown = true;
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							touchDown = false;					
						}
					}, 200);
				}else{
					renderer.falling();
				}
			}
			// At step 9 two taps within 200 ms drop the block, then the end toast shows one second
			// later and the end dialog three seconds after that, once.
			if(tutoSteps==9 && !endTapped){
				if(!touchDown){
					touchDown = true;
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							touchDown = false;					
						}
					}, 200);
				}else{
					endTapped = true;
					renderer.falling();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						tutoToast(getString(R.string.tuto_end));
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
								tutoDialogEnd();
							}
						}, 3000);
					}
				}, 1000);
				}
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
		if(mode==1){	
		// The delta from the previous scaled point goes to moveTouch. Once checkDirections reports
		// every flag set, showTouchStepTwo follows one second later, only once.
		dx = x - mPreviousX;
		dy = y - mPreviousY;
		renderer.moveTouch(dx,dy);
		if(showdialog){
			if ((!checkDirections())) {
				showdialog=false;
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showTouchStepTwo();
					}
				}, 1000);
			}
		}
		}
			break;
		case MotionEvent.ACTION_UP:
			if(mode==1){
		// The last move delta is reused as the rotation gesture; a tap with no move sends the
		// delta of the previous move.
		renderer.rotTouch(dx, dy);
			}
			break;
		}

		// Updated after every action, so the next MOVE delta measures from this event.
		mPreviousX = x;
		mPreviousY = y;
		return true;
	}

	/**
	 * True while any of the four flags is still unset, so false means every direction has been
	 * done.
	 */
	private boolean checkDirections() {

		for (int i = 0; i <= 3; i++) {
			if(!directions[i]){
				return true;
			}
		}
		return false;
	}

	@Override
	public void setDirection(int i) {
		directions[i]=true;
	}

	@Override
	public void setNextTet(int x) {	}

	@Override
	public void tutoEnd() {
		tutoToast(getString(R.string.tuto_end));
		finishTuto=true;
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				GameTutoActivity.this.finish();
			}
		}, 3000);
		
		
	}

	/**
	 * A failed test shows the end dialog again, so the test play can be repeated.
	 */
	public void wrongTest() {
		tutoToast(getString(R.string.tuto_wrong));
		tutoDialogEnd();
		
	}

	/**
	 * A passed test shows the success toast, then ends the tutorial.
	 */
	public void okTest() {
		tutoToast(getString(R.string.tuto_ok));
		tutoEnd();
		
	}

}
