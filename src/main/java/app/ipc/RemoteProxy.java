package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client end of a binder interface; every request parcel starts with the descriptor token.
 */
public class RemoteProxy implements IInterface {

    public final IBinder binder;

    public final String descriptor;

    /**
     * Both branches are alike, so type never changes the parcel.
     */
    public final Parcel newInterfaceParcel()
    {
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

    /**
     * The request parcel is always recycled here; the reply is recycled only on a
     * RuntimeException, otherwise the caller owns it and must recycle it.
     */
    public Parcel transact(int i, Parcel parcel) throws RemoteException
    {
        Parcel parcel1 = Parcel.obtain();
        try {
            binder.transact(i, parcel, parcel1, 0);
            // Rethrows an exception that the remote side wrote into the reply.
            parcel1.readException();
        } catch (RuntimeException runtimeexception) {
            parcel1.recycle();
            throw runtimeexception;
        } finally {
            parcel.recycle();
        }
        return parcel1;
    }

    /**
     * Same as transact, but checked exceptions pass through undeclared.
     */
    public Parcel transactUnchecked(int i, Parcel parcel)
    {
        try {
            Parcel parcel1 = Parcel.obtain();
            try {
                binder.transact(i, parcel, parcel1, 0);
                parcel1.readException();
            } catch (RuntimeException runtimeexception) {
                parcel1.recycle();
                throw runtimeexception;
            } finally {
                parcel.recycle();
            }
            return parcel1;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Flags are 0, so the call still waits for the reply; both parcels are recycled here and
     * nothing is returned.
     */
    public void transactOneway(int i, Parcel parcel)
    {
        try {
            Parcel parcel1 = Parcel.obtain();
            try {
                binder.transact(i, parcel, parcel1, 0);
                parcel1.readException();
            } finally {
                parcel.recycle();
                parcel1.recycle();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

	public final int type;

    public RemoteProxy(IBinder ibinder, String s, int type)
    {
        this.type = type;
    	binder = ibinder;
        descriptor = s;
    }
}
