/*
 * Asks the system for a set of runtime permissions as soon as the fragment is created, reading
 * them from the "perm_const_1" argument. PermissionResultCallback receives the outcome and calls
 * reportResult, which invokes the shared PermissionHelper.pendingCallback, ends the request
 * through ActivityHelper and then clears the callback.
 */
package permission.dialog;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import permission.PermissionHelper;

import util.ActivityHelper;

public final class PermissionRequestFragment extends Fragment {
    public static final int requestCode = 0;
    public String[] permissions;
    /**
     * Registered in a field initializer so registration happens before the fragment starts, as the
     * Activity Result API requires.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new PermissionResultCallback(this));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, permissions stays null and the launch step below throws.
        if (bundle != null) {
            String[] stringArray = bundle.getStringArray("perm_const_1");
            Intrinsics.checkNotNull(stringArray);
            this.permissions = stringArray;
        }
        ActivityResultLauncher<String[]> launcher = this.permissionLauncher;
        String[] permissions = this.permissions;
        if (permissions != null) {
            launcher.launch(permissions, null);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("permissions");
            throw null;
        }
    }

    public final void reportResult(boolean granted) {
        Function1<Boolean, Unit> callback;
        FragmentActivity host = requireActivity();
        callback = PermissionHelper.pendingCallback;
        if (callback != null) {
            callback.invoke(granted);
        }
        ActivityHelper.finishRequest(host);
        // Cleared after the call so a later result cannot invoke the same callback again.
        PermissionHelper.pendingCallback = null;
    }
}
