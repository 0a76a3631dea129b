/*
 * SQLiteOpenHelper creates the table on first open and rebuilds it when the version changes.
 * addScore and getScores each open the database and close it before returning.
 */
package hu.telviria.fallingblocks.toplist;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The toplist's score store: one row per finished game, its level and points.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "toplist";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the rowid alias and fills itself, so inserts give only level and points.
		db.execSQL("CREATE TABLE scores (id INTEGER PRIMARY KEY, level INTEGER, points INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every stored score, so raising DATABASE_VERSION empties the toplist.
		db.execSQL("DROP TABLE IF EXISTS scores");
		onCreate(db);
	}

	public void addScore(int level, int points) {
		SQLiteDatabase db = getWritableDatabase();
		// Bound arguments: level 3 with 1200 points adds one row, and an equal score is still
		// stored as its own row.
		db.execSQL("INSERT INTO scores (level, points) VALUES (?, ?)", new Object[] { level, points });
		db.close();
	}

	/**
	 * Every stored score as {level, points}, most points first.
	 */
	public List<int[]> getScores() {
		List<int[]> scores = new ArrayList<int[]>();
		SQLiteDatabase db = getReadableDatabase();
		// Rows with equal points come back in no set order.
		Cursor cursor = db.rawQuery("SELECT level, points FROM scores ORDER BY points DESC", null);
		while (cursor.moveToNext()) {
			scores.add(new int[] { cursor.getInt(0), cursor.getInt(1) });
		}
		cursor.close();
		db.close();
		return scores;
	}

}
