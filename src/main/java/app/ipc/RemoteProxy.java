/*
 * Wraps a remote IBinder and its interface descriptor for client-side calls. A call starts with
 * newInterfaceParcel, which writes the descriptor token so the receiving stub can check it. The
 * filled parcel then goes to transact, transactUnchecked or transactOneway. Each of these sends
 * synchronously, turns an exception reported in the reply into a thrown one, and recycles the data
 * parcel in a finally block, so callers must not reuse it. A returned reply belongs to the caller
 * to recycle.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    public final IBinder binder;

    public final String descriptor;

    public final Parcel newInterfaceParcel()
    {
    	// Both branches build the same parcel, so type does not change the result.
    	switch(this.type) {
	    	case 0:
		        Parcel parcel = Parcel.obtain();
		        parcel.writeInterfaceToken(descriptor);
		        return parcel;
	    	default:
		        Parcel parcel2 = Parcel.obtain();
		        parcel2.writeInterfaceToken(descriptor);
		        return parcel2;
    	}
    }

    @Override
    public final IBinder asBinder()
    {
        switch(this.type) {
        	case 0:
                return binder;
        	default:
                return binder;
        }
    }

    public Parcel transact(int code, Parcel data) throws RemoteException
    {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a blocking call; readException throws if the remote side wrote an
            // exception, and the reply is recycled before that error moves on.
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    public Parcel transactUnchecked(int code, Parcel data)
    {
        try {
            Parcel reply = Parcel.obtain();
            try {
                binder.transact(code, data, reply, 0);
                reply.readException();
            } catch (RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
            return reply;
        } catch (Throwable throwable) {
            // Checked exceptions such as RemoteException leave through sneakyThrow unwrapped,
            // although this method declares none.
            throw sneakyThrow(throwable);
        }
    }

    public void transactOneway(int code, Parcel data)
    {
        try {
            Parcel reply = Parcel.obtain();
            try {
                // Flags are 0 here too, so this waits for the reply and rethrows any reported
                // exception; the reply is recycled here because nothing is returned.
                binder.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException only so callers can write throw sneakyThrow(...); it
        // always throws and never returns.
        throw (T) thrown;
    }

	/**
	 * Chosen at construction and read by the switches in newInterfaceParcel and asBinder.
	 */
	public final int type;

    public RemoteProxy(IBinder binder, String descriptor, int type)
    {
        this.type = type;
    	this.binder = binder;
        this.descriptor = descriptor;
    }
}
