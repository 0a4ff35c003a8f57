/*
 * Tears down what a permission request set up on the activity: the request fragment and the
 * orientation lock.
 */
package util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ui.ActivityState;

public final class ActivityHelper {

    /**
     * Ends a permission request: removes the invisible fragment that MpegFrameUtil.requestPermissions
     * added and gives back the orientation that ActivityState.prepare held.
     */
    public static void finishRequest(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("InvisiblePermissionFragment");
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal go ahead even after the activity has saved
            // its state, where commit would throw.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        if (ActivityState.savedOrientation != null) {
            activity.setRequestedOrientation(ActivityState.savedOrientation);
            // Cleared so the next prepare saves the orientation afresh.
            ActivityState.savedOrientation = null;
        }
    }
}
