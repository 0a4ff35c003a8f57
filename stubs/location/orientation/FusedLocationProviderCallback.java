package location.orientation;

import android.os.IInterface;

/**
 * Stand-in for Play services location's fused-location-provider callback binder interface, as
 * DeviceOrientationUpdateRequest uses it (only its binder is passed on).
 */
public interface FusedLocationProviderCallback extends IInterface {
}
