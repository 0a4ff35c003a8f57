package app.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the mobile ads SDK's parcel helper (called by its obfuscated name from
 * app.media2.ExtractorSelector): writes a parcelable that may be null, as a presence flag (0 or 1)
 * followed by its contents.
 */
public final class a2_2 {

    public static void d(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    private a2_2() {
    }
}
