package app.media;

import android.os.IBinder;
import android.os.Parcel;

import app.ipc.RemoteProxy;

/**
 * Stand-in for the mobile ads SDK's base binder proxy (called by its obfuscated name from
 * app.media2.ExtractorSelector), the same work as app.ipc.RemoteProxy: {@code P()} starts a
 * request parcel with the descriptor, {@code Z(code, parcel)} sends it and waits, recycling both
 * parcels.
 */
public class y1_2 extends RemoteProxy {

    public y1_2(IBinder binder, String descriptor) {
        super(binder, descriptor, 0);
    }

    public final Parcel P() {
        return newInterfaceParcel();
    }

    public final void Z(int code, Parcel parcel) {
        transactOneway(code, parcel);
    }
}
