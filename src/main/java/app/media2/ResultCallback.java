package app.media2;

import app.media.dn1;
import com.google.common.util.concurrent.FutureCallback;
import app.media.xm1;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;

import g3.m_2;

import app.media2.e_2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * The fields hold a different pair for each constructor; onFailure and onSuccess work only with
 * the dn1 and xm1 pair.
 */
public final class ResultCallback implements e_2, FutureCallback<Object> {

    public final Object item;
    public final Object owner;

    @Override
    public void onFailure(Throwable error) {
        ((dn1) this.owner).f.c.t0((xm1) this.item, error);
    }

    @Override
    public void onSuccess(Object result) {
        ((dn1) this.owner).f.c.j0((xm1) this.item);
    }

    /**
     * The no-argument form wraps a 512-byte buffer in a DataOutputStream, so bytes written through
     * owner collect in item.
     */
    public ResultCallback() {
        this.item = new ByteArrayOutputStream(512);
        this.owner = new DataOutputStream((OutputStream) this.item);
    }

    public ResultCallback(dn1 owner, xm1 item) {
        this.owner = owner;
        this.item = item;
    }

    public ResultCallback(CustomEventAdapter customEventAdapter, m_2 listener) {
        this.item = customEventAdapter;
        this.owner = listener;
    }
}
