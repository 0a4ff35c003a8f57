package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Stand-in for Play services location's DeviceOrientationRequest (not public in the served
 * play-services-location), as location.orientation uses it: a request made with the defaults,
 * written and read as a safe parcel. It carries no fields, so any two are equal.
 */
public final class DeviceOrientationRequest extends AbstractSafeParcelable {

    public static final Parcelable.Creator<DeviceOrientationRequest> CREATOR = new Parcelable.Creator<DeviceOrientationRequest>() {
        @Override
        public DeviceOrientationRequest createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                SafeParcelReader.skipUnknownField(parcel, parcel.readInt());
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new DeviceOrientationRequest();
        }

        @Override
        public DeviceOrientationRequest[] newArray(int size) {
            return new DeviceOrientationRequest[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeviceOrientationRequest;
    }

    @Override
    public int hashCode() {
        return DeviceOrientationRequest.class.hashCode();
    }

    @Override
    public String toString() {
        return "DeviceOrientationRequest[]";
    }
}
