/*
 * Stores trip records in a single SQLite table, STATS, in a database named speed_meter at schema
 * version 1; each row has an id plus date and data text. saveStat appends a row and readAllStats
 * returns every row as a map, and each of them opens the database and closes it when done.
 */
package app.speedometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class StatsDatabase  extends SQLiteOpenHelper {

	public StatsDatabase(Context context) {
		// No cursor factory; a higher version number runs onUpgrade, which drops all stored rows.
		super(context, "speed_meter", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {		
		String CREATE_STATS_TABLE = "CREATE TABLE " + 
				"STATS" + "("
                + "id INTEGER PRIMARY KEY," + "date TEXT," + "data TEXT"
                + ")";
        // id INTEGER PRIMARY KEY aliases the SQLite rowid, so saveStat leaves it out and SQLite
        // assigns it.
        db.execSQL(CREATE_STATS_TABLE);			
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + "STATS");
 
        // Create tables again
        onCreate(db);
    }
	
	public void saveStat(String date, String data) {
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("date", date);
	    values.put("data", data);
	    db.insert("STATS", null, values);
	    db.close();
	}
	
	public ArrayList<HashMap<String, String>> readAllStats() {
		ArrayList<HashMap<String, String>> stats = new ArrayList<HashMap<String, String>>();
	    String[] columns = new String[] {"id", "date", "data"};
	    SQLiteDatabase db = getReadableDatabase();
	    Cursor cursor = db.query("STATS", columns, null, null, null, null, null);
	    HashMap<String, String> stat;
	    int dateIndex = cursor.getColumnIndex("date");
	    int dataIndex = cursor.getColumnIndex("data");
	    int idIndex = cursor.getColumnIndex("id");
	    // On an empty table moveToFirst fails and isAfterLast is true, so the list comes back
	    // empty; with no ORDER BY the row order is whatever SQLite returns.
	    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
	    	stat = new HashMap<String, String>();
	    	// Map keys are capitalised (Date, Data, ID), unlike the column names, and the id comes
	    	// back as a string.
	    	stat.put("Date", cursor.getString(dateIndex));
	    	stat.put("Data", cursor.getString(dataIndex));
	    	stat.put("ID", cursor.getString(idIndex));
	        stats.add(stat);
	    }
	    cursor.close();
	    db.close();
	    return stats;
	}
}
