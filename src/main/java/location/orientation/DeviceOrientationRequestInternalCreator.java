package location.orientation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

public final class DeviceOrientationRequestInternalCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        location.DeviceOrientationRequest request = DeviceOrientationRequestInternal.defaultRequest;
        List<ClientIdentity> clients = DeviceOrientationRequestInternal.emptyClients;
        String tag = null;
        // Reads fields until the end offset from the header. A missing field keeps its default:
        // the shared request, the shared empty list, or a null tag.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits, which carry the field id.
            char c = (char) readInt;
            if (c == 1) {
                request = SafeParcelReader.createParcelable(parcel, readInt, location.DeviceOrientationRequest.CREATOR);
            } else if (c == 2) {
                clients = SafeParcelReader.createTypedList(parcel, readInt, ClientIdentity.CREATOR);
            } else if (c != 3) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                tag = SafeParcelReader.createString(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new DeviceOrientationRequestInternal(request, clients, tag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DeviceOrientationRequestInternal[i];
    }
}
