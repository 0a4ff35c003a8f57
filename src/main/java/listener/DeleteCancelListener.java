/*
 * Closes the delete dialog without touching the database, the records list or the adapter, so the
 * trip stays listed.
 */
package listener;

import android.content.DialogInterface;

import com.dravatra.speedometer.activity.SpeedHistory;

/** "No" of the delete dialog: keeps the trip and closes the dialog. */
public final class DeleteCancelListener implements DialogInterface.OnClickListener {

    public final SpeedHistory history;

    public DeleteCancelListener(SpeedHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
