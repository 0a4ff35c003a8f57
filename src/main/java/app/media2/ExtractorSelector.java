/*
 * Serves three roles chosen by constructor, which share three untyped fields. As a ProxyCall it
 * writes a payload and two strings into a parcel and sends it as code 2. As a FutureCallback it
 * passes a String result to a consumer or records it with a timestamp and a mode. For media,
 * extract wraps the reader in a fresh input on each call, picks an extractor from the factory on
 * the first call by sniffing, and inits it with the output. getPosition reports the latest input's
 * position.
 */
package app.media2;

import android.net.Uri;
import android.os.Parcel;

import ads.sdk.AdsFlags;
import ads.sdk.AppChecks;
import ads.sdk.BaseRemoteProxy;
import ads.sdk.FlagReaderHolder;
import ads.sdk.InternalAdView;
import ads.sdk.ParcelWriter;
import ads.sdk.PayloadRequest;
import ads.sdk.ProxyCall;
import ads.sdk.RecordSink;
import ads.sdk.RemoteServiceProxy;
import ads.sdk.RequestBase;
import ads.sdk.RequestPayload;
import ads.sdk.ResultConsumer;
import ads.sdk.ResultRecord;
import ads.sdk.SelectorMarker;
import ads.sdk.ServiceRegistry;

import androidx.media3.common.DataReader;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.ExtractorsFactory;

import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.common.util.concurrent.FutureCallback;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;

public final class ExtractorSelector implements ProxyCall, SelectorMarker, FutureCallback<Object> {

    /**
     * Each field's type depends on the constructor used (ad view and strings or consumer and sink,
     * extractor factory with extractor and input, or adapter and listener); each method casts to
     * the type it expects, so a method called on an instance built for another role fails its
     * cast.
     */
    public final Object owner;
    public Object extractor;
    public Object state;

    @Override
    public void callOn(Object target) {
        // The payload from the owner's firstValue and secondValue goes first, then both strings,
        // sent as code 2; a parcel is read back in the order written.
        RequestBase request = (RequestBase) this.owner;
        // callOn reads these two fields as Strings while onSuccess reads them as a ResultConsumer
        // and a RecordSink, so one instance suits only one of the two.
        String first = (String) this.extractor;
        String second = (String) this.state;
        BaseRemoteProxy proxy = (RemoteServiceProxy) target;
        RequestPayload payload = new RequestPayload(((PayloadRequest) request).firstValue, ((PayloadRequest) request).secondValue);
        Parcel parcel = proxy.newRequest();
        ParcelWriter.writeNullable(parcel, payload);
        parcel.writeString(first);
        parcel.writeString(second);
        proxy.sendRequest(2, parcel);
    }

    /**
     * Failures are dropped; neither the consumer nor the sink hears of them.
     */
    @Override
    public void onFailure(Throwable error) {
    }

    @Override
    public void onSuccess(Object obj) {
        String result = (String) obj;
        // When getConfig().recordsResults is off, the result goes straight to the extractor field
        // and no ResultRecord is built.
        if (!((InternalAdView) this.owner).getConfig().recordsResults) {
            ((ResultConsumer) this.extractor).accept(result);
            return;
        }
        ServiceRegistry services = ServiceRegistry.instance;
        long timestamp = services.clock.currentTimeMillis();
        String info = ((InternalAdView) this.owner).getRequestInfo().text;
        boolean checked = AppChecks.isDebuggable(((InternalAdView) this.owner).getContext());
        // mode becomes 2 when AppChecks.isDebuggable holds for the context, or when modeTwoFlag
        // and getConfig().modeTwo are both set; otherwise it stays 1.
        int mode = 1;
        if (!checked) {
            if (FlagReaderHolder.instance.reader.read(AdsFlags.modeTwoFlag).booleanValue() && ((InternalAdView) this.owner).getConfig().modeTwo) {
                mode = 2;
            }
        } else {
            mode = 2;
        }
        ((RecordSink) this.state).add(new ResultRecord(timestamp, info, result, mode));
    }

    public ExtractorSelector(Object owner, Object extractor, Object state) {
        this.owner = owner;
        this.extractor = extractor;
        this.state = state;
    }

    /**
     * extractor and state start null here, which lets the first extract call run the selection.
     */
    public ExtractorSelector(ExtractorsFactory factory) {
        this.owner = factory;
    }

    /**
     * The adapter is stored in extractor and the owner adapter in owner.
     */
    public ExtractorSelector(CustomEventAdapter adapter, CustomEventAdapter owner, MediationInterstitialListener listener) {
        this.extractor = adapter;
        this.owner = owner;
        this.state = listener;
    }

    public void extract(DataReader reader, Uri uri, Map map, long position, long inputLength, ExtractorOutput output) throws IOException {
        DefaultExtractorInput input = new DefaultExtractorInput(reader, position, inputLength);
        // The new input is stored before the early return, so getPosition follows the latest input
        // even when the extractor is kept.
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
                        // extractor is still null inside this loop, so this checks that a
                        // rejecting sniff only peeked and left the read position at the start.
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
                    // Running out of data while sniffing counts as a rejection and the search goes
                    // on, unless the read position moved, which fails the state check.
                    if (this.extractor == null && input.getPosition() != position) {
                        Assertions.checkState(false);
                        input.resetPeekPosition();
                    } else {
                        Assertions.checkState(true);
                        input.resetPeekPosition();
                    }
                } catch (Throwable th) {
                    // Any other error ends the search and reaches the caller after the same
                    // position check.
                    boolean consistent = true;
                    if (this.extractor == null && input.getPosition() != position) {
                        consistent = false;
                    }
                    Assertions.checkState(consistent);
                    input.resetPeekPosition();
                    throw th;
                }
            }
            if (this.extractor == null) {
                StringBuilder names = new StringBuilder();
                for (int index = 0; index < extractors.length; index++) {
                    names.append(extractors[index].getClass().getSimpleName());
                    if (index < extractors.length - 1) {
                        names.append(", ");
                    }
                }
                String nameList = names.toString();
                // 58 is the length of the fixed text around the names, 34 characters before and 24
                // after; two candidates named A and B give "None of the available extractors (A,
                // B) could read the stream."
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
     * Returns -1 until an extract call has stored an input.
     */
    public long getPosition() {
        ExtractorInput current = (ExtractorInput) this.state;
        if (current != null) {
            return current.getPosition();
        }
        return -1L;
    }
}
