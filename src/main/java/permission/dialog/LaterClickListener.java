/*
 * Dismisses the owning permission dialog on click, which runs its onDismiss reporting with
 * settingsOpened as it currently stands.
 */
package permission.dialog;

import android.view.View;

public final class LaterClickListener implements View.OnClickListener {
    public final PermissionSettingDialog dialog;

    public LaterClickListener(PermissionSettingDialog permissionSettingDialog) {
        this.dialog = permissionSettingDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
