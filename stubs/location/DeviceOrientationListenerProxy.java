package location;

import android.os.IBinder;

import app.ipc.RemoteProxy;

/**
 * Stand-in for Play services location's proxy of a device-orientation listener that lives in
 * another process: the listener interface over a remote binder.
 */
public final class DeviceOrientationListenerProxy extends RemoteProxy implements IDeviceOrientationListener {

    public DeviceOrientationListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.IDeviceOrientationListener", 0);
    }
}
