/*
 * Adapts future completion to a work listener: on success or failure it reports the stored
 * WorkItem to the WorkOwner's holder listener, passing the error on failure.
 */
package app.media2;

import ads.sdk.CallbackMarker;
import ads.sdk.CustomEventMediationListener;
import ads.sdk.WorkItem;
import ads.sdk.WorkOwner;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.common.util.concurrent.FutureCallback;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * The fields hold a different pair for each constructor; onFailure and onSuccess work only with
 * the WorkOwner and WorkItem pair.
 */
public final class ResultCallback implements CallbackMarker, FutureCallback<Object> {

    public final Object item;
    public final Object owner;

    @Override
    public void onFailure(Throwable error) {
        ((WorkOwner) this.owner).holder.listener.onItemFailed((WorkItem) this.item, error);
    }

    /**
     * The result value is not forwarded, only the item.
     */
    @Override
    public void onSuccess(Object result) {
        ((WorkOwner) this.owner).holder.listener.onItemDone((WorkItem) this.item);
    }

    /**
     * Wraps a ByteArrayOutputStream with an initial capacity of 512 bytes in a DataOutputStream,
     * so data written through owner collects in item.
     */
    public ResultCallback() {
        this.item = new ByteArrayOutputStream(512);
        this.owner = new DataOutputStream((OutputStream) this.item);
    }

    public ResultCallback(WorkOwner owner, WorkItem item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Stores the adapter as item and the listener as owner.
     */
    public ResultCallback(CustomEventAdapter customEventAdapter, CustomEventMediationListener listener) {
        this.item = customEventAdapter;
        this.owner = listener;
    }
}
