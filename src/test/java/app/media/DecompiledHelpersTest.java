/*
 * Checks helper classes across the app under Robolectric, comparing each result with a hand-worked
 * value. A shared log records what callbacks, extractors, thread locals and factories were handed,
 * and in what order, and several tests assert on that exact sequence. Parcelables make a round
 * trip through a real Parcel, and binder calls run from a proxy into an in-process stub.
 */
package app.media;

import static app.media.MpegFrameUtil.*;
import static org.junit.Assert.*;

import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.text.*;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.dravatra.speedometer.R;
import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.EOFException;
import java.util.*;

import app.ipc.*;
import app.media2.*;
import app.threads.MainThreadHandler;
import app.ui.chip.ChipOutlineProvider;
import coroutines.context.*;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.*;
import location.*;
import location.orientation.*;
import resume.Resumable;
import util.arrays.CollectionArrays;
import viewmodel.*;

/** The public calls of the decompiled helper classes. */
@RunWith(RobolectricTestRunner.class)
public class DecompiledHelpersTest {

    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty log.
     */
    private final List<Object> log = new ArrayList<>();

    // version 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5; layer 3 I, 2 II, 1 III
    private static int header(int version, int layer, int bitrate, int rate, int pad) {
        // 0xFFE00000 sets the 11 frame-sync bits. Version goes at bits 19-20, layer at 17-18,
        // bitrate index at 12-15, sample-rate index at 10-11 and padding at bit 9, as in an MPEG
        // audio frame header.
        return 0xFFE00000 | version << 19 | layer << 17 | bitrate << 12 | rate << 10 | pad << 9;
    }

    @Test
    public void mpegFrameLengths() {
        assertEquals(416, frameLength(header(3, 3, 12, 0, 0)));
        assertEquals(768, frameLength(header(3, 2, 12, 1, 0)));
        assertEquals(418, frameLength(header(3, 1, 9, 0, 1)));
        assertEquals(192, frameLength(header(2, 3, 4, 2, 0)));
        assertEquals(384, frameLength(header(2, 2, 8, 1, 0)));
        assertEquals(208, frameLength(header(2, 1, 8, 0, 0)));
        assertEquals(417, frameLength(header(0, 1, 8, 0, 0)));
        int good = header(3, 1, 9, 0, 0);
        // Each bad header breaks one field of good: a cleared sync bit, version code 1 or layer
        // code 0 (which the key above leaves out), bitrate index 0 or 15, or sample-rate index 3.
        for (int bad : new int[]{good & ~(1 << 21), header(1, 1, 9, 0, 0), header(3, 0, 9, 0, 0),
                header(3, 1, 0, 0, 0), header(3, 1, 15, 0, 0), header(3, 1, 9, 3, 0)}) {
            assertEquals(-1, frameLength(bad));
        }
        assertEquals(384, samplesPerFrame(3, 3));
        assertEquals(1152, samplesPerFrame(2, 2));
        assertEquals(1152, samplesPerFrame(1, 3));
        assertEquals(576, samplesPerFrame(1, 2));
    }

    @Test
    public void mpegCodesAndChecks() {
        assertEquals(3, decodeCode(5));
        assertThrows(IllegalArgumentException.class, () -> decodeCode(1));
        assertEquals(7, versionIndex(5));
        // Valid indexes run from 0 to size - 1, so index 5 of size 5 is already out of bounds.
        assertEquals(3, checkIndex(3, 5));
        assertThrows(IndexOutOfBoundsException.class, () -> checkIndex(5, 5));
        // Zero passes as non-negative; for a negative value, the message names the argument and
        // shows the value.
        assertEquals(0, requireNonNegative(0, "n"));
        assertEquals("n cannot be negative but was: -2",
                assertThrows(IllegalArgumentException.class, () -> requireNonNegative(-2, "n")).getMessage());
        assertEquals("null key in entry: null=null",
                assertThrows(NullPointerException.class, () -> requireEntryNonNull(null, null)).getMessage());
        assertThrows(IllegalStateException.class, () -> checkState(false));
        assertEquals("m", assertThrows(IllegalStateException.class, () -> checkStateMessage(false, "m")).getMessage());
        assertEquals("m", assertThrows(IllegalArgumentException.class, () -> checkArgumentMessage(false, "m")).getMessage());
    }

    @Test
    public void htmlText() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        // The fragment is added to a real activity and committed at once, so it is attached before
        // formatHtml uses it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        SpannableString gps = new SpannableString("GPS");
        gps.setSpan(new StyleSpan(1), 0, 3, 0);
        // The placeholder is filled with a styled argument. The text must match getString with a
        // plain GPS, and the style span must survive, starting where GPS lands.
        Spanned text = (Spanned) HtmlText.formatHtml(fragment, R.string.dialog_msg_permissions, gps);
        String expected = activity.getString(R.string.dialog_msg_permissions, "GPS");
        assertEquals(expected, text.toString());
        assertEquals(expected.indexOf("GPS"), text.getSpanStart(text.getSpans(0, 99, StyleSpan.class)[0]));

        Resumable broken = new Resumable() {
            @Override public String toString() { throw new IllegalStateException(); }
        };
        // A toString that throws makes describe fall back to the class name and the hex identity
        // hash, the format of Object.toString.
        assertEquals(broken.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(broken)),
                HtmlText.describe(broken));
        assertEquals("d", HtmlText.describe(new dispatch.DispatchedResumable() {
            @Override public String toString() { return "d"; }
        }));
    }

    /**
     * A collection whose size() disagrees with its iterator, showing that toArray follows the
     * iteration and not the reported size.
     */
    private static Collection<Object> stale(int size, Object... items) {
        return new AbstractCollection<Object>() {
            @Override public Iterator<Object> iterator() { return Arrays.asList(items).iterator(); }
            @Override public int size() { return size; }
        };
    }

    @Test
    public void toArrayBothForms() {
        // When 2 is reported but four items are held, all four come back; when 3 is reported but
        // one item is held, the result has length one.
        assertArrayEquals(new Object[]{1, 2, 3, 4}, CollectionArrays.toArray(stale(2, 1, 2, 3, 4)));
        assertArrayEquals(new Object[]{1}, CollectionArrays.toArray(stale(3, 1)));
        String[] big = {"x", "x", "x", "x"};
        // An array that is large enough is filled and returned itself. The slot after the last
        // element is set to null, and later slots keep their old values.
        assertSame(big, CollectionArrays.toArray(List.of("a", "b"), big));
        assertArrayEquals(new String[]{"a", "b", null, "x"}, big);
        // An array that is too small is replaced by a new one of the same component type, sized to
        // what was iterated: three strings here.
        Object[] grown = CollectionArrays.toArray(stale(1, "a", "b", "c"), new String[0]);
        assertArrayEquals(new String[]{"a", "b", "c"}, grown);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new String[]{"a"}, CollectionArrays.toArray(stale(3, "a"), new String[1]));
        assertSame(big, CollectionArrays.toArray(List.of(), big));
        assertNull(big[0]);
    }

    @Test
    public void binderCallThroughProxyToStub() throws Exception {
        // The stub doubles the int it reads, except for code 2, where it writes an exception into
        // the reply instead.
        RemoteStub stub = new RemoteStub("test.IDoubler") {
            @Override public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
                log.add(code);
                if (code == 2) {
                    reply.writeException(new IllegalArgumentException("bad"));
                } else {
                    reply.writeNoException();
                    reply.writeInt(data.readInt() * 2);
                }
                return true;
            }
        };
        RemoteProxy proxy = new RemoteProxy(stub, "test.IDoubler", 0);
        // A parcel from newInterfaceParcel carries the proxy's descriptor, which the stub checks.
        // A proxy naming test.IOther is refused with SecurityException, and its call never reaches
        // handleTransaction.
        Parcel data = proxy.newInterfaceParcel();
        data.writeInt(21);
        assertEquals(42, proxy.transact(1, data).readInt());
        // transactUnchecked rethrows the exception the stub wrote, keeping its type and message.
        assertEquals("bad", assertThrows(IllegalArgumentException.class,
                () -> proxy.transactUnchecked(2, proxy.newInterfaceParcel())).getMessage());
        RemoteProxy wrong = new RemoteProxy(stub, "test.IOther", 0);
        assertThrows(SecurityException.class, () -> wrong.transact(1, wrong.newInterfaceParcel()));
        assertEquals(List.of(1, 2), log);
    }

    /**
     * Writes value into a fresh parcel, or, for null, just an empty SafeParcel object header, then
     * rewinds and reads it back. The empty header leaves every field at its default.
     */
    private static <T> T read(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        if (value != null) {
            value.writeToParcel(parcel, 0);
        } else {
            SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
        }
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    static class Listener extends Binder implements IDeviceOrientationListener {
        /**
         * Attaching its own interface makes this a local binder, so it comes back from a parcel in
         * the same process as the very same object.
         */
        Listener() { attachInterface(this, "com.google.android.gms.location.IDeviceOrientationListener"); }

        @Override public IBinder asBinder() { return this; }
    }

    @Test
    public void orientationParcelablesRoundTrip() {
        DeviceOrientationRequestInternal request = new DeviceOrientationRequestInternal(
                new DeviceOrientationRequest(), List.of(new ClientIdentity(7, "pkg")), "tag");
        DeviceOrientationRequestInternal back = read(request, DeviceOrientationRequestInternal.CREATOR);
        assertEquals(request, back);
        // Here the tag alone decides inequality: the same request and clients with a null tag are
        // not equal.
        assertNotEquals(request, new DeviceOrientationRequestInternal(request.request, request.clients, null));
        assertEquals("DeviceOrientationRequestInternal{deviceOrientationRequest=" + request.request
                + ", clients=" + request.clients + ", tag='tag'}", back.toString());
        back = read(null, DeviceOrientationRequestInternal.CREATOR);
        // From an empty header, the request and clients are the shared defaultRequest and
        // emptyClients instances rather than new copies, and the tag is null.
        assertSame(DeviceOrientationRequestInternal.defaultRequest, back.request);
        assertSame(DeviceOrientationRequestInternal.emptyClients, back.clients);
        assertNull(back.tag);

        Listener listener = new Listener();
        IBinder remote = new RemoteStub("x");
        DeviceOrientationUpdateRequest update = read(
                new DeviceOrientationUpdateRequest(3, request, listener, remote), DeviceOrientationUpdateRequest.CREATOR);
        assertEquals(3, update.version);
        assertEquals(request, update.request);
        assertSame(listener, update.listener);
        assertSame(remote, update.callback.asBinder());
        update = read(null, DeviceOrientationUpdateRequest.CREATOR);
        assertEquals(1, update.version);
        assertNull(update.request);
        assertNull(update.listener);
    }

    private ThreadLocal<String> local(String name) {
        return new ThreadLocal<String>() {
            // Logs each set as name=value, so the test sees every install and restore in order.
            @Override public void set(String value) { log.add(name + "=" + value); super.set(value); }
        };
    }

    @Test
    public void threadContextInstallAndRestoreOrder() {
        CoroutineContext none = new CoroutineName("n");
        // A context with no thread elements gets the shared NO_THREAD_ELEMENTS marker and no state
        // object.
        assertSame(ThreadContextKtKt.NO_THREAD_ELEMENTS, ThreadContextKtKt.prepareThreadContext(none, null));
        CoroutineContext one = ThreadContextElementKt.asContextElement(local("a"), "1");
        // With one element, prepare sets a to 1, and update with that result puts back the earlier
        // null.
        ThreadContextKtKt.updateThreadContext(one, ThreadContextKtKt.prepareThreadContext(one, null));
        CoroutineContext two = one.plus(none).plus(ThreadContextElementKt.asContextElement(local("b"), "2"));
        // Two elements with a plain element between them need a ThreadContextState. Installs go a
        // then b, and restores undo b before a.
        Object state = ThreadContextKtKt.prepareThreadContext(two, null);
        assertTrue(state instanceof ThreadContextState);
        ThreadContextKtKt.updateThreadContext(two, state);
        assertEquals(Arrays.asList("a=1", "a=null", "a=1", "b=2", "b=null", "a=null"), log);
    }

    public static class Model extends ViewModel {
        @Override protected void onCleared() { cleared = true; }

        boolean cleared;
    }

    public static class Other extends Model {
    }

    @Test
    public void viewModelProviderGetAndCreate() {
        // Logs the key that arrives through extras and every model passed to onRequery, and builds
        // models through NewInstanceFactory.
        class Factory extends ViewModelProvider.OnRequeryFactory implements ViewModelProvider.Factory {
            @Override public <T extends ViewModel> T create(Class<T> c) { return new ViewModelProvider.NewInstanceFactory().create(c); }

            @Override public <T extends ViewModel> T create(Class<T> c, CreationExtras extras) {
                log.add(extras.get(androidx.lifecycle.ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY));
                return create(c);
            }

            @Override public void onRequery(ViewModel model) { log.add(model); }
        }
        ViewModelStore store = new ViewModelStore();
        ViewModelProvider provider = new ViewModelProvider(store, new Factory(), CreationExtras.Empty.INSTANCE);
        Model first = provider.get("k", Model.class);
        // A second get with the same key and class returns the stored model and hands it to
        // onRequery instead of creating a new one.
        assertSame(first, provider.get("k", Model.class));
        // The same key with another class replaces the stored model, clearing the old one, and
        // creates a new model, so the key is logged again.
        Other other = provider.get("k", Other.class);
        assertTrue(first.cleared);
        assertSame(other, store.map.get("k"));
        assertEquals(List.of("k", first, "k"), log);
        Model made = provider.create(Model.class);
        assertSame(made, store.map.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + Model.class.getCanonicalName()));
        class Local extends ViewModel {
        }
        // A local class has no canonical name, so no default key can be built, and create throws.
        assertThrows(IllegalArgumentException.class, () -> provider.create(Local.class));
    }

    /** Accepts, refuses or (null) runs out of input. */
    class Sniffer implements androidx.media3.extractor.Extractor {
        final Boolean answer;

        Sniffer(Boolean answer) { this.answer = answer; }

        @Override public boolean sniff(androidx.media3.extractor.ExtractorInput input) throws java.io.IOException {
            log.add(this);
            // Peeking moves the peek position, which the test later finds back at the start of the
            // input.
            input.advancePeekPosition(3);
            if (answer == null) throw new EOFException();
            return answer;
        }

        @Override public void init(androidx.media3.extractor.ExtractorOutput output) { log.add(output); }

        @Override public int read(androidx.media3.extractor.ExtractorInput input, androidx.media3.extractor.PositionHolder seekPosition) {
            throw new UnsupportedOperationException();
        }

        @Override public void seek(long position, long timeUs) { }

        @Override public void release() { }
    }

    @Test
    public void extractorSelectorAndResultCallback() throws Exception {
        Uri uri = Uri.parse("file:///a.mp3");
        androidx.media3.extractor.ExtractorOutput out = androidx.media3.extractor.ExtractorOutput.PLACEHOLDER;
        androidx.media3.common.DataReader zeros = (buffer, offset, length) -> length;
        Sniffer eof = new Sniffer(null), no = new Sniffer(false), yes = new Sniffer(true), late = new Sniffer(true);
        // eof runs out of input, no refuses, yes accepts, and late would accept but comes after
        // yes.
        ExtractorSelector selector = new ExtractorSelector(() -> new androidx.media3.extractor.Extractor[]{eof, no, yes, late});
        assertEquals(-1, selector.getPosition());
        // The first extract at 10 sniffs eof, no and yes in order, never tries late, and inits
        // yes; its input's peek position is back at 10.
        selector.extract(zeros, uri, null, 10, 100, out);
        assertEquals(10, ((androidx.media3.extractor.ExtractorInput) selector.state).getPeekPosition());
        // A second extract at 50 reuses yes, with no sniff or init logged again, and the position
        // moves to 50.
        selector.extract(zeros, uri, null, 50, 100, out);
        assertEquals(List.of(eof, no, yes, out), log);
        assertEquals(50, selector.getPosition());
        log.clear();
        // A lone candidate is initialised without sniffing, even though it would refuse.
        new ExtractorSelector(() -> new androidx.media3.extractor.Extractor[]{no}).extract(zeros, uri, null, 0, 1, out);
        assertEquals(List.of(out), log);
        ExtractorSelector none = new ExtractorSelector(() -> new androidx.media3.extractor.Extractor[]{no, eof});
        // When every candidate refuses or runs out of input, the error names each one by its
        // simple class name.
        assertEquals("None of the available extractors (Sniffer, Sniffer) could read the stream."
                        + " {contentIsMalformed=false, dataType=1}",
                assertThrows(androidx.media3.exoplayer.source.UnrecognizedInputFormatException.class,
                        () -> none.extract(zeros, uri, null, 0, 100, out)).getMessage());

        ads.sdk.WorkItem item = new ads.sdk.WorkItem() {};
        // onSuccess reaches the listener as onItemDone with the item the callback was built for,
        // and onFailure reaches it as onItemFailed with the error.
        ResultCallback callback = new ResultCallback(new ads.sdk.WorkOwner(new ads.sdk.WorkOwner.Listener() {
            @Override public void onItemDone(ads.sdk.WorkItem done) { log.add(done); }
            @Override public void onItemFailed(ads.sdk.WorkItem failed, Throwable error) { log.add(error.getMessage()); }
        }), item);
        log.clear();
        callback.onSuccess("r");
        callback.onFailure(new RuntimeException("boom"));
        assertEquals(List.of(item, "boom"), log);
    }

    @Test
    public void mainThreadHandlerAndChipOutline() {
        // The handler marks the messages it sends as asynchronous only when asked to.
        for (boolean async : new boolean[]{true, false}) {
            Message message = Message.obtain();
            MainThreadHandler.createHandler(Looper.getMainLooper(), async).sendMessage(message);
            assertEquals(async, message.isAsynchronous());
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light);
        Chip chip = new Chip(context);
        chip.getChipDrawable().setBounds(0, 0, 120, 40);
        Outline outline = new Outline();
        new ChipOutlineProvider(chip).getOutline(chip, outline);
        Rect rect = new Rect();
        // The outline copies the chip drawable's 120x40 bounds; getRect returns true only for a
        // rect or rounded-rect outline.
        assertTrue(outline.getRect(rect));
        assertEquals(new Rect(0, 0, 120, 40), rect);
    }
}
