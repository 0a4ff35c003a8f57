/*
 * Acts on a location-settings result only when its status is RESOLUTION_REQUIRED, and then starts
 * the fix that the Status carries against the activity it was built with.
 */
package callback;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * Takes the result of the location-settings check. When the location settings can be fixed by
 * the user, it shows the system's dialog for that; the activity hears the answer in
 * onActivityResult. Settings that are already right, or can't be changed, need nothing.
 */
public final class LocationSettingsCallback implements ResultCallback<LocationSettingsResult> {

    public static final int REQUEST_CHECK_SETTINGS = 1;

    public final Activity activity;

    public LocationSettingsCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(LocationSettingsResult result) {
        Status status = result.getStatus();
        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                // The activity tells this answer apart from other results in onActivityResult by
                // REQUEST_CHECK_SETTINGS, which is 1.
                status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution can't be started, the trace is printed and no dialog appears,
                // so no result for this request arrives.
                e.printStackTrace();
            }
        }
    }
}
