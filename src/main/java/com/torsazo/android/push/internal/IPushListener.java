/*
 * Binder interface that carries one message and a cached flag across processes. PushListenerProxy
 * writes the call into a Parcel, and the stub's onTransact reads it back and calls onPushMessage.
 * Both sides use the descriptor "com.torsazo.android.push.internal.IPushListener" and transaction
 * code 1, so changing either on one side breaks the other.
 */
package com.torsazo.android.push.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPushListener extends IInterface {

    public static abstract class PushListenerStub extends Binder implements IPushListener {

        public static class PushListenerProxy implements IPushListener {

            public IBinder remote;

            public PushListenerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onPushMessage(String message, boolean isCached) throws RemoteException {
                int i = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushListener");
                    data.writeString(message);
                    // The boolean travels as an int, 1 for true and 0 for false; the stub treats
                    // any nonzero value as true.
                    if (isCached) {
                        i = 1;
                    }
                    data.writeInt(i);
                    // Flags 0 makes the call synchronous, so the reply can carry back an exception
                    // from the remote onPushMessage, which readException rethrows here.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IPushListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.torsazo.android.push.internal.IPushListener");
            // A binder from this process yields its own local stub and skips parceling; a remote
            // binder is wrapped in a proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IPushListener)) {
                return new PushListenerProxy(iBinder);
            }
            return (IPushListener) queryLocalInterface;
        }

        public PushListenerStub() {
            attachInterface(this, "com.torsazo.android.push.internal.IPushListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.torsazo.android.push.internal.IPushListener");
                    return true;
                case 1:
                    data.enforceInterface("com.torsazo.android.push.internal.IPushListener");
                    // Reads must follow the proxy's write order: the string first, then the int
                    // flag.
                    onPushMessage(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onPushMessage(String message, boolean isCached) throws RemoteException;
}
