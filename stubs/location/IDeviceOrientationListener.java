package location;

import android.os.IInterface;

/**
 * Stand-in for Play services location's device-orientation listener binder interface, as
 * location.orientation.DeviceOrientationUpdateRequest uses it (only its binder is passed on).
 */
public interface IDeviceOrientationListener extends IInterface {
}
