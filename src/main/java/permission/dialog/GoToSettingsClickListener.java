/*
 * Opens the system app-details settings screen for this app when clicked, through the owning
 * dialog's settingsLauncher, so the dialog's SettingsResultCallback runs when the user comes back.
 */
package permission.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class GoToSettingsClickListener implements View.OnClickListener {
    public final PermissionSettingDialog dialog;

    public GoToSettingsClickListener(PermissionSettingDialog permissionSettingDialog) {
        this.dialog = permissionSettingDialog;
    }

    @Override
    public final void onClick(View view) {
        PermissionSettingDialog owner = this.dialog;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", owner.requireContext().getPackageName(), null));
        owner.settingsLauncher.launch(intent, null);
    }
}
