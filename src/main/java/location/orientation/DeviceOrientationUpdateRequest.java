/*
 * Carries a version, a DeviceOrientationRequestInternal and two binder endpoints, a listener and a
 * callback, across a Parcel. The constructor turns each raw IBinder into a typed interface: when
 * queryLocalInterface finds a local object it is used directly, otherwise a proxy wraps the
 * binder. writeToParcel reverses this with asBinder, and DeviceOrientationUpdateRequestCreator
 * passes the binders it reads back into this constructor.
 */
package location.orientation;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class DeviceOrientationUpdateRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DeviceOrientationUpdateRequest> CREATOR = new DeviceOrientationUpdateRequestCreator();
    public final FusedLocationProviderCallback callback;

    public final DeviceOrientationRequestInternal request;
    public final location.IDeviceOrientationListener listener;

    public final int version;

    public DeviceOrientationUpdateRequest(int version, DeviceOrientationRequestInternal request, IBinder listener, IBinder callback) {
        location.IDeviceOrientationListener orientationListener;
        this.version = version;
        this.request = request;
        FusedLocationProviderCallback providerCallback = null;
        // A null binder gives a null listener, which writeToParcel then writes as a missing field
        // 3.
        if (listener == null) {
            orientationListener = null;
        } else {
            // The descriptor must match the one the local listener registered; if it does not, the
            // lookup yields null and a proxy is used.
            IInterface localInterface = listener.queryLocalInterface("com.google.android.gms.location.IDeviceOrientationListener");
            orientationListener = localInterface instanceof location.IDeviceOrientationListener ? (location.IDeviceOrientationListener) localInterface : new location.DeviceOrientationListenerProxy(listener);
        }
        this.listener = orientationListener;
        if (callback != null) {
            // Same lookup as for the listener, with the callback's descriptor; a null callback
            // binder leaves providerCallback null.
            IInterface localCallback = callback.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            providerCallback = localCallback instanceof FusedLocationProviderCallback ? (FusedLocationProviderCallback) localCallback : new FusedLocationProviderCallbackProxy(callback);
        }
        this.callback = providerCallback;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // Header written by hand: the low 16 bits of 262145 equal 1, so the creator reads this as
        // field id 1, the version, stored in the next int.
        parcel.writeInt(262145);
        parcel.writeInt(this.version);
        SafeParcelWriter.writeParcelable(parcel, 2, this.request, flags, false);
        location.IDeviceOrientationListener orientationListener = this.listener;
        // A null listener writes no field, so the creator's listenerBinder stays null; the
        // callback below is handled the same way.
        SafeParcelWriter.writeIBinder(parcel, 3, orientationListener == null ? null : orientationListener.asBinder(), false);
        FusedLocationProviderCallback fusedLocationProviderCallback = this.callback;
        SafeParcelWriter.writeIBinder(parcel, 4, fusedLocationProviderCallback != null ? fusedLocationProviderCallback.asBinder() : null, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
