package app.media2;

import android.net.Uri;
import android.os.Parcel;

import c3.s_2;

import app.media.a2_2;
import app.media.ad0;
import app.media.d60;
import app.media.dj1;
import app.media.dx1;
import app.media.f50;
import app.media.g60;
import app.media.h50;
import app.media.h51;
import app.media.i51;
import app.media.jh2;
import app.media.jr;
import app.media.mh2;
import app.media.nh2;
import app.media.oh2;
import app.media.p4_2;
import app.media.p7_2;
import app.media.pr;
import app.media.qh2;
import app.media.vn;
import app.media.y1_2;
import app.media.zd2;
import app.media.zn1;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;

import e3.t1_2;

import g3.k_2;

import app.media2.d_2;

import java.io.EOFException;
import java.util.Map;

/**
 * The three fields hold different types depending on the constructor; each method casts them to
 * the types its own constructor set.
 */
public final class ExtractorSelector implements d_2, dj1, dx1 {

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
    public void e(Throwable error) {
    }

    @Override
    public void i(Object obj) {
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

    public ExtractorSelector(qh2 factory) {
        this.owner = factory;
    }

    public ExtractorSelector(CustomEventAdapter adapter, CustomEventAdapter owner, k_2 listener) {
        this.extractor = adapter;
        this.owner = owner;
        this.state = listener;
    }

    public void extract(p4_2 reader, Uri uri, Map map, long position, long inputLength, oh2 output) throws zd2 {
        // The new input is stored before the early return, so getPosition follows it even when the
        // earlier extractor is reused.
        jh2 input = new jh2(reader, position, inputLength);
        this.state = input;
        // an extractor chosen by an earlier call is kept as it is
        if (((mh2) this.extractor) != null) {
            return;
        }
        // A single candidate is used without calling e on it; with zero or several, each is tried
        // in order and the first that accepts wins.
        mh2[] extractors = ((qh2) this.owner).a(uri, map);
        if (extractors.length != 1) {
            for (mh2 candidate : extractors) {
                try {
                    if (!candidate.e(input)) {
                        p7_2.s(((mh2) this.extractor) != null || input.d == position);
                        // Every path resets input.f to 0, the rethrow path included, so the next
                        // candidate or the chosen extractor starts from the same place.
                        input.f = 0;
                    } else {
                        this.extractor = candidate;
                        input.f = 0;
                        break;
                    }
                } catch (EOFException e) {
                    if (((mh2) this.extractor) == null && input.d != position) {
                        p7_2.s(false);
                        input.f = 0;
                    } else {
                        p7_2.s(true);
                        input.f = 0;
                    }
                } catch (Throwable th) {
                    boolean consistent = true;
                    if (((mh2) this.extractor) == null && input.d != position) {
                        consistent = false;
                    }
                    p7_2.s(consistent);
                    input.f = 0;
                    throw th;
                }
            }
            // An empty candidate array also ends here, giving an empty name list in the message.
            if (((mh2) this.extractor) == null) {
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
                throw new zd2(message.toString(), uri);
            }
        } else {
            this.extractor = extractors[0];
        }
        ((mh2) this.extractor).d(output);
    }

    /**
     * Returns -1 until extract has stored an input.
     */
    public long getPosition() {
        nh2 current = (nh2) this.state;
        if (current != null) {
            return current.o();
        }
        return -1L;
    }
}
