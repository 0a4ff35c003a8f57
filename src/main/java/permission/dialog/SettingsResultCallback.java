package permission.dialog;

import android.content.Context;
import android.widget.Toast;

import androidx.activity.h_2;

import com.dravatra.speedometer.R;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsResultCallback implements androidx.activity.result.b_2 {
    public final PermissionSettingDialog dialog;

    public SettingsResultCallback(PermissionSettingDialog permissionSettingDialog) {
        this.dialog = permissionSettingDialog;
    }

    @Override
    public final void a(Object obj) {
        // The activity result itself is ignored. Only the current grant state of each permission
        // counts.
        PermissionSettingDialog owner = this.dialog;
        int i = PermissionSettingDialog.requestCode;
        List<String> list = owner.permissions;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("permissions");
            throw null;
        }
        // true when every permission is granted after returning from the settings screen
        boolean z = true;
        // An empty list counts as all granted.
        if (!list.isEmpty()) {
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                if (!h_2.k(owner, it.next())) {
                    z = false;
                    break;
                }
            }
        }
        if (z) {
            // Set before h0 so onDismiss reports true.
            owner.settingsOpened = true;
            owner.h0();
            return;
        }
        // When any permission is still missing, a toast is shown and h0 is not called.
        Context context = owner.i();
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.permission_denied), 0).show();
        }
    }
}
