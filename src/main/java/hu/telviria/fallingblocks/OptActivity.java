/*
 * Runs the options screen. On creation it reads the control, drop, rotation, vibration and volume
 * settings from the private "TetrisPrefsFile" preferences and labels each button from them. Each
 * click handler then cycles or toggles one value, relabels its button and commits the value
 * straight back to the same preferences. Volume is chosen in an eleven-item dialog whose index
 * maps to a stored float in steps of 0.1. A feedback dialog passes typed text to an email chooser.
 * A looping menu song plays between onResume and onPause when the "sound" preference is true.
 */
package hu.telviria.fallingblocks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hu.telviria.fallingblocks.toplist.DatabaseHandler;

public class OptActivity extends Activity {

	private SensorManager mSensorManager;
	private Button bContr, bDown, bRot, bVol, bVibr;
	private ImageButton bGoog;
	private ListView mainListView;
	private DatabaseHandler db;
	/**
	 * controlID cycles over 0..1, downID over 0..2 and rotID over 0..1. Each one is also the index
	 * into its button's label array, so a stored value outside its range would make the label
	 * lookup throw.
	 */
	private int controlID, downID;
	protected int rotID;
	private boolean vibr;
	/**
	 * Mirrors the stored "volume" value; setVolume reloads it from the preferences each time it
	 * runs.
	 */
	private float volume;
	private MediaPlayer bgsong;
	private Intent myIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_options);
		bContr = findViewById(R.id.but_cont);
		bDown = findViewById(R.id.but_down);
		bRot = findViewById(R.id.opt_rot);
		bVol = findViewById(R.id.opt_volume);
		bVibr = findViewById(R.id.opt_v);
		bGoog = findViewById(R.id.but_goog);
		myIntent = new Intent(this, MainActivity.class);
		ImageButton ib_out = findViewById(R.id.imgbut_out);
		ImageButton ib_email = findViewById(R.id.imgbut_email);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Must run after the findViewById calls above, because it sets the text of those buttons.
		getSave();
		
		bContr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sensor control is only offered when all three sensor types exist. If any one is
				// missing, controlID stays as it was and only the toast is shown.
				if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null
						&& mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null
						&& mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null) {
					// Wraps at 2, so the value goes 0 to 1, then 1 back to 0. The label and the
					// stored value always follow the new index.
					controlID += 1; //next pos 
					if (controlID == 2) controlID = 0; 
					setButs();
					saveSensor();
				}else{
					showToast(getString(R.string.nosensor));
				}
				}
		});
		
		bDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wraps at 3, so the labels go sensor, touch, default, then sensor again.
				downID += 1; //next pos
				if (downID == 3) downID = 0;
				setDownB();
				saveDown();
			}
		});
		
		bRot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rotID += 1; //next pos
				if (rotID == 2) rotID = 0;
				setButRot();
				saveRot();
			}
		});
		
		bVol.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showVolumeDialog();
			}
		});
		
		bVibr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the flag and sets the label directly, rather than through setVibrB, then
				// persists the new value.
				if (vibr) {
					vibr = false;
					bVibr.setText(getString(R.string.off));
				}else{
					vibr = true;
					bVibr.setText(getString(R.string.on));
				}
				saveVibr();
			}
		});
		
		try {
			bGoog.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		} catch (NullPointerException e) {
		}
		
		ib_out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ib_email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openFeedback();
			}
		});
	}
	
	protected void showToast(String msg) {
		LayoutInflater inflater = getLayoutInflater();
		// Builds the toast from the custom_toast layout so the message can use its own styled text
		// view.
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout));
	 
		TextView text = layout.findViewById(R.id.tuto_toast_text);
		text.setText(msg);
	 
		Toast toast = new Toast(OptActivity.this);
		// A positive y offset of 200 places the toast that many pixels below the screen centre.
		toast.setGravity(Gravity.CENTER, 0, 200);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
		
	}
	
	protected void openFeedback() {
		// custom dialog
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_feedback);

		Button dialogButton = dialog.findViewById(R.id.but_ok);
		final EditText textEdit = dialog.findViewById(R.id.editText1);

		// The dialog is shown first. The click listener reads the edit text only when the button
		// is pressed, so the text is the one typed at that moment.
		dialog.show();

		// if button is clicked, send the entered text by email
		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = textEdit.getText().toString();

				/* Create the Intent */
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

				/* Fill it with Data */
				emailIntent.setType("message/rfc822");
				// EXTRA_EMAIL takes an array of recipients. The subject is the app's name and the
				// body is the typed text.
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getBaseContext().getString(R.string.app_name));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

				/* Send it off to the Activity-Chooser */
				try {
					// The chooser lets the user pick a mail app. If nothing handles ACTION_SEND, a
					// short toast appears instead of a crash.
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getBaseContext(), 
							"There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void showVolumeDialog() {
		// The editor is created once, before the dialog opens, and is captured by the item
		// listener.
		final Editor editor = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE).edit();
		AlertDialog.Builder builder = new AlertDialog.Builder(OptActivity.this);
		builder.setTitle(R.string.opt_volume);
		// vol[i] equals i/10, matching the item order in R.array.volume; for example, picking item
		// 3 stores 0.3f. Because "which" indexes this array, the resource array must not have more
		// than 11 items.
		final float vol[] = new float[11];
		vol[0] = 0.0f;
		vol[1] = 0.1f;
		vol[2] = 0.2f;
		vol[3] = 0.3f;
		vol[4] = 0.4f;
		vol[5] = 0.5f;
		vol[6] = 0.6f;
		vol[7] = 0.7f;
		vol[8] = 0.8f;
		vol[9] = 0.9f;
		vol[10] = 1.0f;
		builder.setItems(R.array.volume, new DialogInterface.OnClickListener() {
		       @Override
		       public void onClick(DialogInterface dialog, int which) {
		           // The 'which' argument contains the index position
		           // of the selected item
		    	   editor.putFloat("volume", vol[which]);
		    	   // commit writes synchronously, so setVolume, which re-reads the preferences,
		    	   // sees the new value.
		    	   editor.commit();
		    	   setVolume();
		       }
		});
		builder.create().show();
	}
	
	protected void saveVibr() {
		Editor editor = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE).edit();
		editor.putBoolean("vibr", vibr);
		editor.commit();
	}

	protected void setDownB() {
		// The order must match downID: 0 is sensor, 1 is touch and 2 is default.
		String[] labels = new String[3]; 
		labels[0] = getString(R.string.d_sensor);
		labels[1] = getString(R.string.d_touch);
		labels[2] = getString(R.string.d_def);
		bDown.setText(labels[downID]);
	}
	
	private void setButs() {
		// The order must match controlID: 0 is sensor and 1 is touch.
		String[] labels = new String[2];
		labels[0] = getString(R.string.c_sensor);
		labels[1] = getString(R.string.c_touch);
		bContr.setText(labels[controlID]);
	}
	
	private void setButRot() {
		String[] labels = new String[2];
		// The order must match rotID: 0 is default and 1 is the extra rotation mode.
		labels[0] = getString(R.string.d_def);
		labels[1] = getString(R.string.rotextra);
		bRot.setText(labels[rotID]);
	}

	protected void saveDown() {
		Editor editor = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE).edit();
		editor.putInt("down", downID);
		editor.commit();
	}

	protected void saveSensor() {
		Editor editor = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE).edit();
		editor.putInt("cont", controlID);
		Log.d("", String.valueOf(controlID));
		editor.commit();
	}
	
	protected void saveRot() {
		Editor editor = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE).edit();
		editor.putInt("rot", rotID);
		Log.d("", String.valueOf(rotID));
		editor.commit();
	}
	
	private void getSave() {
		SharedPreferences settings = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE);
		// Defaults when nothing is stored yet: touch control (1), default drop (2), default
		// rotation (0), vibration on, and volume 0.5.
		controlID = settings.getInt("cont", 1);
		downID = settings.getInt("down", 2);
		rotID = settings.getInt("rot", 0);
		vibr = settings.getBoolean("vibr", true);
		volume = settings.getFloat("volume", 0.5f);
		Log.d("getSave", String.valueOf(controlID));
		Log.d("getSave", String.valueOf(downID));
		// The label setters run only after every field is loaded, since each one indexes by or
		// tests its field.
		setButs();
		setDownB();
		setVibrB();
		setVolume();
		setButRot();
	}
	
	private void setVolume() {
		// Re-reads the stored value, so both the field and the label follow what is stored, even
		// after the dialog changes it.
		volume = getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE).getFloat("volume", 0.5f);
		String[] labels = getResources().getStringArray(R.array.volume);
		int pos;
		// Exact float comparison works because stored values come from the same float literals as
		// the vol array; for example, 0.3f gives pos 3. Any value not listed falls through to pos
		// 10, the last label.
		if (volume == 0.0f) pos = 0;
		else if (volume == 0.1f) pos = 1;
		else if (volume == 0.2f) pos = 2;
		else if (volume == 0.3f) pos = 3;
		else if (volume == 0.4f) pos = 4;
		else if (volume == 0.5f) pos = 5;
		else if (volume == 0.6f) pos = 6;
		else if (volume == 0.7f) pos = 7;
		else if (volume == 0.8f) pos = 8;
		else if (volume == 0.9f) pos = 9;
		else pos = 10;
		bVol.setText(labels[pos]);
	}

	private void setVibrB() {
		if (vibr) {
			bVibr.setText(getString(R.string.on));
		}else{
			bVibr.setText(getString(R.string.off));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// bgsong is null when sound is off, because playSound never ran; the catch absorbs that
		// exception. The player is released, as onResume makes a new one.
		try{
			bgsong.stop();
			bgsong.release();
		}catch(Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new MediaPlayer is created on each resume; onPause stops and releases the old one.
		if (getSaveSound()) playSound();
	}

	private void playSound() {
		// MediaPlayer.create returns an already prepared player for the raw resource, so start can
		// follow at once. Looping keeps the menu song playing until onPause.
		bgsong = MediaPlayer.create(this, R.raw.zenemenu2);
		bgsong.setLooping(true);
		bgsong.start();
	}
	
	private boolean getSaveSound() {
		// Defaults to false, so no music plays until the "sound" key has been stored as true.
		return getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE).getBoolean("sound", false);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
