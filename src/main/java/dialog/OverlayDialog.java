/*
 * Builds a two-button dialog whose buttons both call back into this fragment's onClick. The
 * positive button opens the system overlay-permission screen for this package. Either press is
 * then forwarded to the optional listener, so a caller learns how the dialog closed.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import com.dravatra.speedometer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Tells that window mode draws over other apps and needs that permission; its positive button
 * opens the system setting for this app. {@link #listener}, when set, hears the button pressed.
 */
public class OverlayDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public DialogInterface.OnClickListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.overlay_permission_title)
                .setMessage(R.string.overlay_permission_msg)
                .setPositiveButton(R.string.settings, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The package: URI opens the setting for this app directly, instead of the list of all
            // apps.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + requireContext().getPackageName())));
        }
        // Runs for both buttons, after the settings screen has been started; which tells the two
        // apart.
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
