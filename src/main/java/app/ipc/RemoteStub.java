/*
 * Server-side binder base: the constructor registers this object under the descriptor, and
 * onTransact checks the descriptor token on app-defined codes before passing each call to
 * handleTransaction, which subclasses override; the default returns false, marking the code as
 * unknown.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

	@Override
    public final IBinder asBinder()
    {
        return this;
    }

    public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags)
    {
    	return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        // system codes go to the base binder first
        if(code > IBinder.LAST_CALL_TRANSACTION)
        {
	        if(super.onTransact(code, data, reply, flags))
	            return true;
        } else
            data.enforceInterface(getInterfaceDescriptor());
        // A system code the base binder did not handle also reaches here, with no token check.
        return handleTransaction(code, data, reply, flags);
    }

    public RemoteStub(String descriptor)
    {
        attachInterface(this, descriptor);
    }
}
