/*
 * Binder interface that carries one optional Status from the push service back to the caller.
 * PushCallbackProxy parcels onResult, and the stub's onTransact unpacks it and calls the local
 * onResult. Proxy and stub share the descriptor "com.torsazo.android.push.internal.IPushCallback"
 * and transaction code 1. The concrete callbacks in this package extend the stub, so each can be
 * passed to the service as a binder and invoked from there.
 */
package com.torsazo.android.push.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

public interface PushCallback extends IInterface {

    public static abstract class PushCallbackStub extends Binder implements PushCallback {

        public static class PushCallbackProxy implements PushCallback {

            public IBinder remote;

            public PushCallbackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(Status status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushCallback");
                    // A leading int marks presence: 1 is followed by the parcelled Status, and 0
                    // stands for null, so the receiver knows whether to read one.
                    if (status != null) {
                        data.writeInt(1);
                        status.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Synchronous call with flags 0; readException rethrows any exception the
                    // remote onResult raised.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static PushCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.torsazo.android.push.internal.IPushCallback");
            // A same-process binder returns the local stub itself, so onResult runs directly
            // without parceling.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof PushCallback)) {
                return new PushCallbackProxy(iBinder);
            }
            return (PushCallback) queryLocalInterface;
        }

        public PushCallbackStub() {
            attachInterface(this, "com.torsazo.android.push.internal.IPushCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.torsazo.android.push.internal.IPushCallback");
                    return true;
                case 1:
                    data.enforceInterface("com.torsazo.android.push.internal.IPushCallback");
                    // Mirrors the proxy: a nonzero flag means a Status follows and is rebuilt with
                    // Status.CREATOR; otherwise onResult receives null.
                    onResult(data.readInt() != 0 ? Status.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onResult(Status status) throws RemoteException;
}
