/*
 * Rebuilds a DeviceOrientationRequestInternal from a parcel by reading tagged fields until the end
 * offset given by the object header. Fields may arrive in any order, unknown ids are skipped, and
 * absent fields keep the defaults set before the loop.
 */
package location.orientation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

public final class DeviceOrientationRequestInternalCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        location.DeviceOrientationRequest request = DeviceOrientationRequestInternal.defaultRequest;
        List<ClientIdentity> clients = DeviceOrientationRequestInternal.emptyClients;
        String tag = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting to char keeps the low 16 bits, where the field id sits; the whole header is
            // still passed to the reader calls so they can find the field's size.
            char fieldId = (char) header;
            if (fieldId == 1) {
                request = SafeParcelReader.createParcelable(parcel, header, location.DeviceOrientationRequest.CREATOR);
            } else if (fieldId == 2) {
                clients = SafeParcelReader.createTypedList(parcel, header, ClientIdentity.CREATOR);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                tag = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws when reading did not stop exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DeviceOrientationRequestInternal(request, clients, tag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DeviceOrientationRequestInternal[size];
    }
}
