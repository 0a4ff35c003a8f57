/*
 * Shows a bottom sheet explaining which permissions are still missing and offering to open the
 * app's settings. onViewCreated narrows the requested list to permissions declared in the manifest
 * and not yet granted, maps each to a display label, and fills the title and message for one or
 * several permissions. The settings button launches the details screen through settingsLauncher,
 * and SettingsResultCallback sets settingsOpened and dismisses once all are granted. Each
 * dismissal reports to PermissionHelper.onSettingsDismissed with that flag.
 */
package permission.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.media.HtmlText;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.dravatra.speedometer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import permission.PermissionHelper;

public final class PermissionSettingDialog extends BottomSheetDialogFragment {
    public static final int requestCode = 0;
    /**
     * Display labels, matching permissions index by index.
     */
    public List<String> permissionNames;
    public List<String> permissions;
    /**
     * Map from permission name to display label, read through getValue in onViewCreated; only fine
     * location has an entry.
     */
    public final Lazy permissionLabels;
    /**
     * Stays false unless SettingsResultCallback finds every permission granted.
     */
    public boolean settingsOpened;
    /**
     * Registered at construction, as the Activity Result API requires before the fragment starts.
     */
    public final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingsResultCallback(this));

    public PermissionSettingDialog() {
        this.permissionLabels = PermissionHelper.lazyValue(new LocationLabelProvider());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String[] stringArray = arguments.getStringArray("perm_const_1");
            Intrinsics.checkNotNull(stringArray);
            // An empty array becomes an empty sequence, which leads to the dismiss below.
            Sequence<String> requested = stringArray.length == 0 ? SequencesKt.<String>emptySequence() : ArraysKt.asSequence(stringArray);
            // keep the permissions declared in the manifest that are not granted yet
            FilteringSequence<String> filteringSequence = new FilteringSequence<>(requested, true, new ManifestPermissionChecker());
            // When nothing is left to ask for, dismiss is called and the method returns before
            // permissionNames is set.
            if ((this.permissions = SequencesKt.toList(new FilteringSequence<>(filteringSequence, true, new NotGrantedPredicate()))).isEmpty()) {
                dismiss();
                Log.e("PermissionSettingDialog", "onViewCreated: requested permission is empty");
                return;
            }
            List<String> permissions = this.permissions;
            if (permissions == null) {
                Intrinsics.throwUninitializedPropertyAccessException("permissions");
                throw null;
            }
            // Capacity is the list's size, or 10 for a collection that reports no size.
            ArrayList<String> displayNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(permissions, 10));
            for (String name : permissions) {
                // Permissions without a label keep their raw name, so only fine location shows the
                // location string.
                String label = (String) ((Map) this.permissionLabels.getValue()).get(name);
                if (label != null) {
                    name = label;
                }
                displayNames.add(name);
            }
            this.permissionNames = displayNames;
        }
        // When there were no arguments, permissions is still null here and this throws.
        List<String> permissions = this.permissions;
        if (permissions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("permissions");
            throw null;
        }
        Pair<String, CharSequence> titleAndMessage;
        // Several names are joined with ", ": for labels A, B and C the builder holds "A, B, C",
        // which goes into the multi-permission message.
        if (permissions.size() > 1) {
            String title = getString(R.string.permission_title_multi);
            List<String> names = this.permissionNames;
            if (names == null) {
                Intrinsics.throwUninitializedPropertyAccessException("permissionName");
                throw null;
            }
            StringBuilder builder = new StringBuilder();
            int count = 0;
            for (String name : names) {
                // The separator goes before every name but the first, so no comma trails.
                if (++count > 1) {
                    builder.append(", ");
                }
                builder.append(name);
            }
            titleAndMessage = new Pair<>(title, HtmlText.formatHtml(this, R.string.permissions_msg_multi, builder.toString()));
        } else {
            List<String> names = this.permissionNames;
            if (names == null) {
                Intrinsics.throwUninitializedPropertyAccessException("permissionName");
                throw null;
            }
            // With one permission its label fills both the title format and the message; the list
            // cannot be empty here, since the empty case returned earlier.
            titleAndMessage = new Pair<>(getResources().getString(R.string.permission_title, CollectionsKt.first(names)), HtmlText.formatHtml(this, R.string.dialog_msg_permissions, CollectionsKt.first(names)));
        }
        String title = titleAndMessage.getFirst();
        CharSequence message = titleAndMessage.getSecond();
        ((TextView) view.findViewById(R.id.tvPermissionTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tvPermissionMsg)).setText(message);
        ((MaterialButton) view.findViewById(R.id.btnLater)).setOnClickListener(new LaterClickListener(this));
        ((MaterialButton) view.findViewById(R.id.btnGoToSettings)).setOnClickListener(new GoToSettingsClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as attachToRoot is false; the fragment adds the view itself.
        return inflater.inflate(R.layout.layout_dialog_permisson, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called before super.onDismiss while requireActivity still returns the host; reports
        // settingsOpened, which is true only after a full grant on return from settings.
        PermissionHelper.onSettingsDismissed(requireActivity(), this.settingsOpened);
        super.onDismiss(dialog);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Keeps a permission only when the app's package info lists it among its requested
     * permissions.
     */
    private final class ManifestPermissionChecker extends Lambda<Boolean> implements Function1<String, Boolean> {
        ManifestPermissionChecker() {
            super(1);
        }

        @Override
        public Boolean invoke(String permission) {
            Context context = requireContext();
            String[] requestedPermissions;
            try {
                // Package info is fetched anew on each call, once per permission in the sequence.
                requestedPermissions = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            } catch (PackageManager.NameNotFoundException e) {
                // NameNotFoundException leaves unchanged, without a checked wrapper.
                throw rethrow(e);
            }
            return ArraysKt.contains(requestedPermissions, permission);
        }
    }

    private final class NotGrantedPredicate extends Lambda<Boolean> implements Function1<String, Boolean> {
        NotGrantedPredicate() {
            super(1);
        }

        @Override
        public Boolean invoke(String permission) {
            // True when not granted, so the filter keeps only permissions still missing.
            return ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED;
        }
    }

    private final class LocationLabelProvider extends Lambda<Map<String, String>> implements Function0<Map<String, String>> {
        LocationLabelProvider() {
            super(0);
        }

        @Override
        public Map<String, String> invoke() {
            // Only fine location gets a label; the text comes from the fragment's resources.
            return Collections.singletonMap("android.permission.ACCESS_FINE_LOCATION", getString(R.string.location));
        }
    }
}
