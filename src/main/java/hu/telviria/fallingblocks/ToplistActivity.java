package hu.telviria.fallingblocks;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import hu.telviria.fallingblocks.toplist.DatabaseHandler;

/**
 * Toplist screen. Opened after a game with extras "level" and "points" it first stores that
 * score, unless "save" is true (the game was saved to be continued). Opened from the menu with no
 * extras it only shows the list.
 */
public class ToplistActivity extends Activity {

	private DatabaseHandler db;
	private MediaPlayer bgsong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_toplist);
		db = new DatabaseHandler(this);

		// A recreated screen already stored its score the first time.
		Bundle extras = getIntent().getExtras();
		// getInt gives 0 for a missing "level" or "points".
		if (savedInstanceState == null && extras != null && !extras.getBoolean("save", false)) {
			db.addScore(extras.getInt("level"), extras.getInt("points"));
		}

		List<String> rows = new ArrayList<String>();
		for (int[] score : db.getScores()) {
			// Rows are numbered from 1 in points order, and the format gets rank, points, then
			// level.
			rows.add(getString(R.string.toplist_row, rows.size() + 1, score[1], score[0]));
		}
		ListView list = findViewById(R.id.toplist);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));

		ImageButton ib_out = findViewById(R.id.imgbut_out);
		ib_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToMenu();
			}
		});
	}

	/**
	 * The tutorial stays open under this screen, so the menu is brought to the front instead of
	 * just finishing.
	 */
	private void backToMenu() {
		Intent myIntent = new Intent(this, MainActivity.class);
		// CLEAR_TOP finishes every screen above the menu. SINGLE_TOP reuses the running menu
		// instead of creating a new one.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(myIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back takes the same path as the exit button.
		backToMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// bgsong stays null when the "sound" preference is false.
		try{
			bgsong.stop();
		}catch(Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Music plays only when "sound" is true, and it is off by default.
		if (getSharedPreferences("TetrisPrefsFile", MODE_PRIVATE).getBoolean("sound", false)) {
			bgsong = MediaPlayer.create(this, R.raw.zenemenu2);
			bgsong.setLooping(true);
			bgsong.start();
		}
	}

}
