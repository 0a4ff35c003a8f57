/*
 * Locks the orientation for the span of a permission request, first saving the orientation that
 * was requested before.
 */
package ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Holds the activity in its current orientation while the invisible permission fragment asks:
 * a rotation would recreate the fragment, and its onCreate would ask again.
 * util.ActivityHelper.finishRequest gives the saved orientation back.
 */
public final class ActivityState {

    /** The requested orientation before prepare, or null when none is held. */
    public static Integer savedOrientation;

    public static void prepare(Activity activity) {
        // Only the first prepare saves, so a repeat call before finishRequest keeps the original
        // orientation rather than LOCKED.
        if (savedOrientation == null) {
            savedOrientation = activity.getRequestedOrientation();
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }
}
