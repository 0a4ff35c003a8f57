/*
 * Handles the map of permission name to grant result from PermissionRequestFragment's launcher and
 * picks one of three outcomes. A full grant reports true; a denial for which the system no longer
 * shows a rationale opens PermissionSettingDialog with the same permission list; any other denial
 * reports false. In the settings case nothing is reported from here.
 */
package permission.dialog;

import androidx.core.os.BundleKt;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionResultCallback implements ActivityResultCallback {
    public final PermissionRequestFragment owner;

    public PermissionResultCallback(PermissionRequestFragment permissionRequestFragment) {
        this.owner = permissionRequestFragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        PermissionRequestFragment fragment = this.owner;
        Map<String, Boolean> resultMap = (Map) result;
        // 1 when every requested permission was granted
        int allGranted = 1;
        // An empty map leaves allGranted at 1 and is reported as granted.
        if (!resultMap.isEmpty()) {
            for (Map.Entry<String, Boolean> entry : resultMap.entrySet()) {
                if (!entry.getValue()) {
                    allGranted = 0;
                    break;
                }
            }
        }
        // 1 when some denied permission no longer shows a rationale
        int deniedForGood = 0;
        Set<String> keys = resultMap.keySet();
        // Example: with {A=true, B=false} the first loop set allGranted to 0; if no rationale is
        // due for B, deniedForGood becomes 1 and the settings dialog opens, otherwise
        // reportResult(false) runs.
        for (String permission : keys) {
            // A null host counts as false, which sets deniedForGood.
            if (!resultMap.get(permission) && !fragment.shouldShowRequestPermissionRationale(permission)) {
                deniedForGood = 1;
                break;
            }
        }
        // Full grant is checked first, so deniedForGood only matters when something was denied.
        if (allGranted != 0) {
            fragment.reportResult(true);
            return;
        }
        if (deniedForGood != 0) {
            FragmentActivity activity = fragment.getActivity();
            // Without an activity the dialog is skipped, yet the method still returns without
            // calling reportResult.
            if (activity != null) {
                String[] permissions = fragment.permissions;
                if (permissions == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("permissions");
                    throw null;
                }
                PermissionSettingDialog permissionSettingDialog = new PermissionSettingDialog();
                // Passes the original request array under the same key the dialog reads in
                // onViewCreated.
                permissionSettingDialog.setArguments(BundleKt.bundleOf(new Pair<>("perm_const_1", permissions)));
                permissionSettingDialog.show(activity.getSupportFragmentManager(), PermissionSettingDialog.class.getName());
            }
            // getParentFragmentManager throws when the fragment is not attached; its result is not
            // used otherwise.
            Objects.requireNonNull(fragment.getParentFragmentManager());
            return;
        }
        fragment.reportResult(false);
    }
}
