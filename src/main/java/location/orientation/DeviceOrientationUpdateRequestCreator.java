/*
 * Decodes a DeviceOrientationUpdateRequest by walking the tagged fields up to the header's end
 * offset, then passing the raw binders to the request's constructor, which wraps them in typed
 * interfaces. Missing fields keep their starting values: version 1, and null for the request and
 * both binders.
 */
package location.orientation;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DeviceOrientationUpdateRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder callbackBinder = null;
        IBinder listenerBinder = null;
        DeviceOrientationRequestInternal request = null;
        int version = 1;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char fieldId = (char) header;
            if (fieldId == 1) {
                // Matches the hand-written header in writeToParcel, whose low 16 bits give id 1.
                version = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                request = SafeParcelReader.createParcelable(parcel, header, DeviceOrientationRequestInternal.CREATOR);
            } else if (fieldId == 3) {
                listenerBinder = SafeParcelReader.readIBinder(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                callbackBinder = SafeParcelReader.readIBinder(parcel, header);
            }
        }
        // Throws unless the position is exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Binders go in listener-then-callback order, matching the constructor's parameters.
        return new DeviceOrientationUpdateRequest(version, request, listenerBinder, callbackBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DeviceOrientationUpdateRequest[size];
    }
}
