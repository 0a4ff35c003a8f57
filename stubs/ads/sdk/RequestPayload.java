package ads.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for a mobile ads SDK request payload (called from app.media2.ExtractorSelector): the
 * two values of a PayloadRequest, written to a parcel in order.
 */
public class RequestPayload implements Parcelable {

    public final String firstValue;
    public final String secondValue;

    public RequestPayload(String firstValue, String secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(firstValue);
        parcel.writeString(secondValue);
    }
}
