/*
 * Client side of a binder interface. newRequestParcel starts a request with the descriptor token
 * that BinderStub.onTransact checks, and transactRemote sends the request and returns the reply.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    
    public final IBinder remote;
    public final String descriptor;
    
    public RemoteProxy(final IBinder remote, final String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
    
    public final Parcel newRequestParcel() {
        final Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * Takes ownership of data, which is recycled on every path, while the caller owns the returned
     * reply and must recycle it. readException rethrows an exception that the remote side wrote.
     */
    public final Parcel transactRemote(final Parcel data, final int code) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (final RuntimeException | RemoteException e) {
            // The reply is recycled before the exception is rethrown, so it does not leak.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
