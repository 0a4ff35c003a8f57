/*
 * Wraps an orientation request with a list of client identities and a tag so the three can travel
 * through a Parcel in the safe-parcel field layout. writeToParcel emits them as fields 1 to 3
 * inside an object header, and DeviceOrientationRequestInternalCreator reads them back, falling
 * back to the shared static defaults for any field the parcel lacks. Equality compares all three
 * fields, while the hash uses only the request, so equal objects still share a hash.
 */
package location.orientation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.Objects;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.Collections;
import java.util.List;

public final class DeviceOrientationRequestInternal extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DeviceOrientationRequestInternal> CREATOR = new DeviceOrientationRequestInternalCreator();
    /**
     * Shared default the creator uses when field 1 is absent, so every such decoded instance
     * points to this same object.
     */
    public static final location.DeviceOrientationRequest defaultRequest = new location.DeviceOrientationRequest();
    /**
     * Immutable empty list the creator uses when field 2 is absent, so clients is not null after
     * decoding in that case.
     */
    public static final List<ClientIdentity> emptyClients = Collections.emptyList();

    public final List<ClientIdentity> clients;

    public final location.DeviceOrientationRequest request;

    public final String tag;

    public DeviceOrientationRequestInternal(location.DeviceOrientationRequest request, List<ClientIdentity> clients, String tag) {
        this.request = request;
        this.clients = clients;
        this.tag = tag;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The offset returned here must be passed to finishObjectHeader after the last field so
        // the object's length can be recorded for the reader.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // The ids 1, 2 and 3 must match the ids the creator switches on; with the false flag a
        // null value writes no field, and the reader keeps its default.
        SafeParcelWriter.writeParcelable(parcel, 1, request, flags, false);
        SafeParcelWriter.writeTypedList(parcel, 2, clients, false);
        SafeParcelWriter.writeString(parcel, 3, tag, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    /**
     * Hashing only the request stays consistent with equals, because objects that are equal always
     * have equal requests.
     */
    public final int hashCode() {
        return this.request.hashCode();
    }

    public final boolean equals(Object obj) {
        if (obj instanceof DeviceOrientationRequestInternal) {
            DeviceOrientationRequestInternal other = (DeviceOrientationRequestInternal) obj;
            if (Objects.equal(this.request, other.request) && Objects.equal(this.clients, other.clients) && Objects.equal(this.tag, other.tag)) {
                return true;
            }
        }
        return false;
    }

    public final String toString() {
        String requestText = String.valueOf(this.request);
        String clientsText = String.valueOf(this.clients);
        String tagValue = this.tag;
        int requestLength = requestText.length();
        int clientsLength = clientsText.length();
        int tagLength = String.valueOf(tagValue).length();
        // The fixed text appended below is 58 + 10 + 7 + 2 = 77 characters, so with the three
        // variable lengths added the builder never needs to grow; a null tag counts as "null",
        // length 4.
        StringBuilder builder = new StringBuilder(requestLength + 77 + clientsLength + tagLength);
        builder.append("DeviceOrientationRequestInternal{deviceOrientationRequest=");
        builder.append(requestText);
        builder.append(", clients=");
        builder.append(clientsText);
        builder.append(", tag='");
        builder.append(tagValue);
        builder.append("'}");
        return builder.toString();
    }
}
