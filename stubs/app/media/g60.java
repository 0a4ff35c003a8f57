package app.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for a mobile ads SDK request payload (called by its obfuscated name from
 * app.media2.ExtractorSelector): the two values of an f50, written to a parcel in order.
 */
public class g60 implements Parcelable {

    public final String q;
    public final String r;

    public g60(String q, String r) {
        this.q = q;
        this.r = r;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(q);
        parcel.writeString(r);
    }
}
