/*
 * Runs when the user returns from the app settings screen and rechecks each permission the dialog
 * asked for. If all are granted now, it marks settingsOpened and dismisses the dialog; otherwise
 * the dialog stays open and a short denial toast appears. The activity result itself is ignored,
 * and only the live permission state decides.
 */
package permission.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;

import com.dravatra.speedometer.R;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsResultCallback implements ActivityResultCallback {
    public final PermissionSettingDialog dialog;

    public SettingsResultCallback(PermissionSettingDialog permissionSettingDialog) {
        this.dialog = permissionSettingDialog;
    }

    @Override
    public final void onActivityResult(Object result) {
        PermissionSettingDialog owner = this.dialog;
        List<String> permissions = owner.permissions;
        if (permissions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("permissions");
            throw null;
        }
        // true when every permission is granted after returning from the settings screen
        boolean allGranted = true;
        // An empty list counts as all granted.
        if (!permissions.isEmpty()) {
            Iterator<String> it = permissions.iterator();
            while (it.hasNext()) {
                // Stops at the first missing permission: with [A, B] and A denied, B is never
                // checked.
                if (ContextCompat.checkSelfPermission(owner.requireContext(), it.next()) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            // Set before dismiss so onDismiss reports true.
            owner.settingsOpened = true;
            owner.dismiss();
            return;
        }
        // When any permission is still missing, a toast is shown and dismiss is not called.
        Context context = owner.getContext();
        // Without a context the fragment is detached, so the toast is skipped.
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }
}
