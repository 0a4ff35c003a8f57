package location.orientation;

import android.os.IBinder;

import app.ipc.RemoteProxy;

/**
 * Stand-in for Play services location's proxy of a fused-location-provider callback that lives in
 * another process: the callback interface over a remote binder.
 */
public final class FusedLocationProviderCallbackProxy extends RemoteProxy implements FusedLocationProviderCallback {

    public FusedLocationProviderCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback", 0);
    }
}
