/*
 * Flips the analog meter's requested orientation to the opposite of what
 * AnalogMeter.getScreenOrientation reports.
 */
package listeners;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.dravatra.speedometer.activity.AnalogMeter;

/**
 * The analog meter's orientation button: a portrait screen turns to landscape and a landscape
 * screen to portrait, as the meter's own button does.
 */
public class OrientationToggleListener implements View.OnClickListener {

    public final AnalogMeter analog;

    public OrientationToggleListener(AnalogMeter analog) {
        this.analog = analog;
    }

    @Override
    public void onClick(View v) {
        try {
            // An orientation that is neither portrait nor landscape leaves the request unchanged.
            if (analog.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // Requesting a fixed orientation keeps it fixed after the rotation, so the sensor
                // does not turn it back.
                analog.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (analog.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                analog.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            // Any failure is only printed.
            e.printStackTrace();
        }
    }
}
