package location;

import android.os.IBinder;

/**
 * Stand-in for the constant of Play services location's orientation-listener stub class that
 * DeviceOrientationUpdateRequest reads (only to have that class loaded; the value is not used):
 * the code of the listener's first call.
 */
public final class DeviceOrientationListenerConstants {

    public static final int VALUE = IBinder.FIRST_CALL_TRANSACTION;

    private DeviceOrientationListenerConstants() {
    }
}
