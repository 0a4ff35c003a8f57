/*
 * Keeps the pending permission callback in a static field, so it outlives the fragment that asks
 * and can be reached from both places that report the outcome. onSettingsDismissed reports the
 * result and then clears it.
 */
package permission;

import androidx.fragment.app.FragmentActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import util.ActivityHelper;

public final class PermissionHelper {

    /**
     * The callback of the request in progress, set by MpegFrameUtil.requestPermissions. It hears
     * the outcome once, from PermissionRequestFragment.reportResult or onSettingsDismissed.
     */
    public static Function1<Boolean, Unit> pendingCallback;

    /**
     * A value computed by the initializer on first use.
     */
    public static <T> Lazy<T> lazyValue(Function0<? extends T> initializer) {
        // Kotlin's default lazy is synchronized, so the initializer runs at most once, even across
        // threads.
        return LazyKt.lazy(initializer);
    }

    /**
     * The settings dialog shown after a denial for good has closed; granted is true only when
     * every permission was granted on return from the settings screen. Reports like
     * PermissionRequestFragment.reportResult: the callback runs, the request fragment is
     * removed, then the callback is cleared.
     */
    public static void onSettingsDismissed(FragmentActivity activity, boolean granted) {
        Function1<Boolean, Unit> callback = pendingCallback;
        // With no callback pending, the outcome is dropped, but the request is still finished.
        if (callback != null) {
            callback.invoke(granted);
        }
        ActivityHelper.finishRequest(activity);
        pendingCallback = null;
    }
}
