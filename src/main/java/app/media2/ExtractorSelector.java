package app.media2;

import android.net.Uri;
import android.os.Parcel;

import c3.s_2;

import app.media.a2_2;
import app.media.ad0;
import app.media.d60;
import app.media.dj1;
import com.google.common.util.concurrent.FutureCallback;
import app.media.f50;
import app.media.g60;
import app.media.h50;
import app.media.h51;
import app.media.i51;
import androidx.media3.extractor.DefaultExtractorInput;
import app.media.jr;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.common.DataReader;
import androidx.media3.common.util.Assertions;
import app.media.pr;
import androidx.media3.extractor.ExtractorsFactory;
import app.media.vn;
import app.media.y1_2;
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException;
import app.media.zn1;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;

import e3.t1_2;

import g3.k_2;

import app.media2.d_2;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;

/**
 * The three fields hold different types depending on the constructor; each method casts them to
 * the types its own constructor set.
 */
public final class ExtractorSelector implements d_2, dj1, FutureCallback<Object> {

    public final Object owner;
    public Object extractor;
    public Object state;

    @Override
    public void d_4(Object o) {
        // The payload from the owner's q and r goes first, then both strings, sent as code 2; a
        // parcel is read back in the order written.
        h50 request = (h50) this.owner;
        String first = (String) this.extractor;
        String second = (String) this.state;
        y1_2 proxy = (d60) o;
        g60 payload = new g60(((f50) request).q, ((f50) request).r);
        Parcel parcel = proxy.P();
        a2_2.d(parcel, payload);
        parcel.writeString(first);
        parcel.writeString(second);
        proxy.Z(2, parcel);
    }

    @Override
    public void onFailure(Throwable error) {
    }

    @Override
    public void onSuccess(Object obj) {
        String result = (String) obj;
        // When C().f0 is off, the result goes straight to the extractor field and no i51 is built.
        if (!((ad0) this.owner).C().f0) {
            ((zn1) this.extractor).b(result);
            return;
        }
        s_2 services = s_2.B;
        long timestamp = services.j.a();
        String info = ((ad0) this.owner).w().b;
        boolean checked = t1_2.g(((ad0) this.owner).getContext());
        // mode becomes 2 when t1_2.g holds for the context, or when flag Z3 and C().O are both
        // set; otherwise it stays 1.
        int mode = 1;
        if (!checked) {
            jr<Boolean> flag = pr.Z3;
            if (vn.d.c.a(flag).booleanValue() && ((ad0) this.owner).C().O) {
                mode = 2;
            }
        } else {
            mode = 2;
        }
        ((h51) this.state).g(new i51(timestamp, info, result, mode));
    }

    public ExtractorSelector(Object owner, Object extractor, Object state) {
        this.owner = owner;
        this.extractor = extractor;
        this.state = state;
    }

    public ExtractorSelector(ExtractorsFactory factory) {
        this.owner = factory;
    }

    public ExtractorSelector(CustomEventAdapter adapter, CustomEventAdapter owner, k_2 listener) {
        this.extractor = adapter;
        this.owner = owner;
        this.state = listener;
    }

    public void extract(DataReader reader, Uri uri, Map map, long position, long inputLength, ExtractorOutput output) throws IOException {
        // The new input is stored before the early return, so getPosition follows it even when the
        // earlier extractor is reused.
        DefaultExtractorInput input = new DefaultExtractorInput(reader, position, inputLength);
        this.state = input;
        // an extractor chosen by an earlier call is kept as it is
        if (this.extractor != null) {
            return;
        }
        // A single candidate is used without calling sniff on it; with zero or several, each is tried
        // in order and the first that accepts wins.
        Extractor[] extractors = ((ExtractorsFactory) this.owner).createExtractors(uri, map);
        if (extractors.length != 1) {
            for (Extractor candidate : extractors) {
                try {
                    if (!candidate.sniff(input)) {
                        Assertions.checkState(this.extractor != null || input.getPosition() == position);
                        // Every path resets the peek position, the rethrow path included, so the next
                        // candidate or the chosen extractor starts from the same place.
                        input.resetPeekPosition();
                    } else {
                        this.extractor = candidate;
                        input.resetPeekPosition();
                        break;
                    }
                } catch (EOFException e) {
                    if (this.extractor == null && input.getPosition() != position) {
                        Assertions.checkState(false);
                        input.resetPeekPosition();
                    } else {
                        Assertions.checkState(true);
                        input.resetPeekPosition();
                    }
                } catch (Throwable th) {
                    boolean consistent = true;
                    if (this.extractor == null && input.getPosition() != position) {
                        consistent = false;
                    }
                    Assertions.checkState(consistent);
                    input.resetPeekPosition();
                    throw th;
                }
            }
            // An empty candidate array also ends here, giving an empty name list in the message.
            if (this.extractor == null) {
                StringBuilder names = new StringBuilder();
                for (int index = 0; index < extractors.length; index++) {
                    names.append(extractors[index].getClass().getSimpleName());
                    if (index < extractors.length - 1) {
                        names.append(", ");
                    }
                }
                String nameList = names.toString();
                // 58 is the fixed text around the names: 34 characters before them and 24 after.
                StringBuilder message = new StringBuilder(nameList.length() + 58);
                message.append("None of the available extractors (");
                message.append(nameList);
                message.append(") could read the stream.");
                throw new UnrecognizedInputFormatException(message.toString(), uri);
            }
        } else {
            this.extractor = extractors[0];
        }
        ((Extractor) this.extractor).init(output);
    }

    /**
     * Returns -1 until extract has stored an input.
     */
    public long getPosition() {
        ExtractorInput current = (ExtractorInput) this.state;
        if (current != null) {
            return current.getPosition();
        }
        return -1L;
    }
}
