package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server end of a binder interface: it registers itself under the given descriptor, and subclasses
 * handle calls in handleTransaction.
 */
public class RemoteStub extends Binder implements IInterface {

	@Override
    public final IBinder asBinder()
    {
        return this;
    }

    /**
     * The default handles no codes; false marks the code as unknown.
     */
    public boolean handleTransaction(int i, Parcel parcel, Parcel parcel1, int j)
    {
    	return false;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
        throws RemoteException
    {
        // codes above the last user transaction code go to the base binder first
        if(i > 0xffffff)
        {
	        if(super.onTransact(i, parcel, parcel1, j))
	            return true;
        } else
            parcel.enforceInterface(getInterfaceDescriptor());
        // User codes arrive here only after enforceInterface accepted the token; system codes the
        // base binder left unhandled also fall through.
        return handleTransaction(i, parcel, parcel1, j);
    }

    public RemoteStub(String s)
    {
        attachInterface(this, s);
    }
}
