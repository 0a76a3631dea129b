/*
 * Runs the rules screen. Its two buttons open GameTutoActivity with a "tuto" extra: 0 from the
 * bsensor button, which is only allowed when the gyroscope, gravity and linear acceleration
 * sensors all exist, and 1 from the buttouch button. When a sensor is missing, a custom toast
 * shows the nosensor message instead. Like the options screen, it plays the looping menu song
 * between onResume and onPause when the "sound" preference is true. It finishes itself once
 * stopped.
 */
package hu.telviria.fallingblocks;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class RulesActivity extends Activity {

	private SensorManager mSensorManager;
	private MediaPlayer bgsong;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_rules);
		ImageButton bS = findViewById(R.id.bsensor);
		ImageButton bT = findViewById(R.id.buttouch);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		
		// Both click handlers share this one intent. putExtra replaces the "tuto" value, so each
		// click sends its own value.
		final Intent myIntent = new Intent(this, GameTutoActivity.class);
		
		bS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same three-sensor check as the options screen's control button.
				if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null
						&& mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null
						&& mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null) {
					myIntent.putExtra("tuto", 0);
					startActivity(myIntent);
				}else{
					showToast(getString(R.string.nosensor));
				}
				
				
			}
		});
		
		bT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myIntent.putExtra("tuto", 1);
				startActivity(myIntent);
			}
		});
	}
	
	protected void showToast(String msg) {
		LayoutInflater inflater = getLayoutInflater();
		// Builds the toast from the custom_toast layout, as the options screen does.
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout));
	 
		TextView text = layout.findViewById(R.id.tuto_toast_text);
		text.setText(msg);
	 
		Toast toast = new Toast(RulesActivity.this);
		toast.setGravity(Gravity.CENTER, 0, 200);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
		
	}

	@Override
	public void onStart() {
		super.onStart();
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Same pattern as the options screen: bgsong stays null when the "sound" preference is
		// false. The player is released, as onResume makes a new one.
		try{
			bgsong.stop();
			bgsong.release();
		}catch(Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a fresh player is created after each pause when sound is
		// enabled.
		if (getSaveSound()) playSound();
	}

	private void playSound() {
		bgsong = MediaPlayer.create(this, R.raw.zenemenu2);
		bgsong.setLooping(true);
		bgsong.start();
	}
	
	private boolean getSaveSound() {
		return getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE).getBoolean("sound", false);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Because finish is called on stop, leaving for the tutorial ends this activity, and going
		// back from the tutorial does not return here.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}

}
