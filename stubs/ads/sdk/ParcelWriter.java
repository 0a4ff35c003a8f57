package ads.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the mobile ads SDK's parcel helper (called from app.media2.ExtractorSelector):
 * writes a parcelable that may be null, as a presence flag (0 or 1) followed by its contents.
 */
public final class ParcelWriter {

    public static void writeNullable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    private ParcelWriter() {
    }
}
