/*
 * Lists saved speed records from StatsDatabase in a ListActivity and lets the user delete one
 * record or clear them all. onCreate makes the window draw behind the system bars, leaving insets
 * to HistoryInsetsListener on the root. It then wires the clear button and binds the readAllStats
 * results to list rows through a SimpleAdapter. Tapping a row reads the ID shown in that row and
 * passes it to showDeleteConfirmation, whose Yes and No buttons are handled by
 * DeleteConfirmListener and DeleteCancelListener.
 */
package com.dravatra.speedometer.activity;

import android.app.ListActivity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.speedometer.StatsDatabase;

import com.dravatra.speedometer.R;

import listener.DeleteCancelListener;
import listener.DeleteConfirmListener;
import listener.HistoryInsetsListener;

import java.util.ArrayList;

import androidx.core.view.ViewCompat;

import androidx.core.view.WindowCompat;

public class SpeedHistory extends ListActivity {
	/**
	 * Created in onCreate and shared by the clear button and the initial list load.
	 */
	public StatsDatabase databaseHelper;
	public ListAdapter listAdapter;
	public ArrayList historyRecords;
	public ListView listView;
	public LinearLayout llDigitalRoot;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_history);

		llDigitalRoot = findViewById(R.id.llDigitalRoot);
		Window window = getWindow();
		// Both branches turn off decor fitting, so on every API level the content draws edge to
		// edge and insets reach the listener on the root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowCompat.setDecorFitsSystemWindows(window, false);
		} else {
			WindowCompat.setDecorFitsSystemWindows(window, false);
		}
		ViewCompat.setOnApplyWindowInsetsListener(llDigitalRoot, new HistoryInsetsListener(this));

		try {
			databaseHelper = new StatsDatabase(getApplicationContext());

			findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// A null where clause deletes every row of the STATS table. The activity then
					// finishes rather than refreshing the list.
					SQLiteDatabase db = databaseHelper.getWritableDatabase();
					db.delete("STATS", null, null);
					db.close();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.history_cleared),
							Toast.LENGTH_LONG).show();
					finish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			historyRecords = new ArrayList();
			// Each record is read as a map: SimpleAdapter copies its "ID", "Date" and "Data"
			// values into the row TextViews with the matching IDs, in that order.
			historyRecords = databaseHelper.readAllStats();

			listView = getListView();

			ListAdapter simpleAdapter = new SimpleAdapter(this, historyRecords,
					R.layout.list_history, new String[]{"ID", "Date", "Data"}, new int[]{
					R.id.ID, R.id.Date, R.id.Data});

			setListAdapter(simpleAdapter);

			listAdapter = simpleAdapter;

		} catch (Exception e) {
			e.printStackTrace();
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
				try {
					// The ID comes from the row's visible text, not from position or rowId, so it
					// is exactly the string readAllStats stored under "ID".
					TextView idView = view.findViewById(R.id.ID);
					String recordId = idView.getText().toString();
					SpeedHistory.showDeleteConfirmation(SpeedHistory.this, recordId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/*
		Shows confirmation to delete a record
	 */
	public static void showDeleteConfirmation(SpeedHistory history, String recordId) {
		// Builds a Yes/No dialog on the given activity and passes the record ID unchanged to
		// DeleteConfirmListener. Any failure while building is printed, and no dialog appears.
		try {
			MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(history);

			String alertTitle = history.getResources().getString(R.string.delete_record_title);
			alertDialogBuilder.setTitle(alertTitle);

			String alertMessage = history.getResources().getString(R.string.delete_record_message);
			alertDialogBuilder.setMessage(alertMessage);

			String yes = history.getResources().getString(R.string.yes);
			DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(
					history, recordId);
			alertDialogBuilder.setPositiveButton(yes, deleteConfirmListener);

			String no = history.getResources().getString(R.string.no);
			DeleteCancelListener deleteCancelListener = new DeleteCancelListener(history);
			alertDialogBuilder.setNegativeButton(no, deleteCancelListener);

			alertDialogBuilder.create().show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
