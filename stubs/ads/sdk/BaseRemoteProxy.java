package ads.sdk;

import android.os.IBinder;
import android.os.Parcel;

import app.ipc.RemoteProxy;

/**
 * Stand-in for the mobile ads SDK's base binder proxy (called from app.media2.ExtractorSelector),
 * the same work as app.ipc.RemoteProxy: {@code newRequest()} starts a request parcel with the
 * descriptor, {@code sendRequest(code, parcel)} sends it and waits, recycling both parcels.
 */
public class BaseRemoteProxy extends RemoteProxy {

    public BaseRemoteProxy(IBinder binder, String descriptor) {
        super(binder, descriptor, 0);
    }

    public final Parcel newRequest() {
        return newInterfaceParcel();
    }

    public final void sendRequest(int code, Parcel parcel) {
        transactOneway(code, parcel);
    }
}
