/*
 * Deletes one STATS row by id, then reloads every row into the activity's shared records list and
 * tells its adapter to redraw.
 */
package listener;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.SimpleAdapter;

import com.dravatra.speedometer.activity.SpeedHistory;

/** "Yes" of the delete dialog: deletes the trip with this id and shows the remaining ones. */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final SpeedHistory history;
    public final String id;

    public DeleteConfirmListener(SpeedHistory history, String id) {
        this.history = history;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            SQLiteDatabase db = history.databaseHelper.getWritableDatabase();
            // The id is passed as a bound argument; an unknown id deletes nothing, and the reload
            // still runs.
            db.delete("STATS", "id = ?", new String[]{id});
            db.close();
            history.historyRecords.clear();
            history.historyRecords.addAll(history.databaseHelper.readAllStats());
            ((SimpleAdapter) history.listAdapter).notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure in the delete or the reload is only printed; no message is shown.
            e.printStackTrace();
        }
    }
}
