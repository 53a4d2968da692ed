/*
 * Binder interface to the remote push service, with four calls: add an IPushListener, remove one,
 * register a token, and unregister. Each call carries a PushCallback through which the service
 * reports its Status. PushServiceProxy turns each call into a Parcel, and
 * PushServiceStub.onTransact decodes it and dispatches to the implementing method. Transaction
 * codes 1 to 4 map to addListener, removeListener, register and unregister in that order. Both
 * sides use the descriptor "com.torsazo.android.push.internal.IPushService", which
 * PushServiceAdapter also returns from getServiceDescriptor, so all three must stay in step.
 */
package com.torsazo.android.push.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PushService2 extends IInterface {

    public static abstract class PushServiceStub extends Binder implements PushService2 {

        public static class PushServiceProxy implements PushService2 {

            /**
             * Binder of the remote service; every proxy call goes through transact on it.
             */
            public IBinder remote;

            public PushServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void addListener(PushCallback callback, IPushListener listener) throws RemoteException {
                // Stays null when listener is null, so writeStrongBinder sends a null binder,
                // which the stub turns back into a null listener through asInterface.
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
                    // Callbacks travel as live binders, not copies, so the service calls back
                    // through them to the object created in this process.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // Code 1 selects addListener in onTransact. Flags 0 waits for the reply, so
                    // readException can rethrow a remote failure.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeListener(PushCallback callback, IPushListener listener) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // Code 2 selects removeListener; the parcel layout is the same as
                    // addListener's, callback binder first and listener binder second.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void register(PushCallback callback, String token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // The token is written after the callback binder, matching the read order in
                    // case 3 of onTransact.
                    data.writeString(token);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregister(PushCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 4 selects unregister and carries only the callback binder.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static PushService2 asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.torsazo.android.push.internal.IPushService");
            // Returns the local implementation when the binder lives in this process; otherwise
            // wraps it in PushServiceProxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof PushService2)) {
                return new PushServiceProxy(iBinder);
            }
            return (PushService2) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.torsazo.android.push.internal.IPushService");
                    return true;
                case 1:
                    data.enforceInterface("com.torsazo.android.push.internal.IPushService");
                    // Binders are read in the order the proxy wrote them, callback first. Each is
                    // converted by its own asInterface, which yields either the local object or a
                    // proxy.
                    addListener(com.torsazo.android.push.internal.PushCallback.PushCallbackStub.asInterface(data.readStrongBinder()), com.torsazo.android.push.internal.IPushListener.PushListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.torsazo.android.push.internal.IPushService");
                    removeListener(com.torsazo.android.push.internal.PushCallback.PushCallbackStub.asInterface(data.readStrongBinder()), com.torsazo.android.push.internal.IPushListener.PushListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.torsazo.android.push.internal.IPushService");
                    register(com.torsazo.android.push.internal.PushCallback.PushCallbackStub.asInterface(data.readStrongBinder()), data.readString());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.torsazo.android.push.internal.IPushService");
                    unregister(com.torsazo.android.push.internal.PushCallback.PushCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder.onTransact, which handles the
                    // framework's own codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void addListener(PushCallback pushCallback, IPushListener iPushListener) throws RemoteException;

    void removeListener(PushCallback pushCallback, IPushListener iPushListener) throws RemoteException;

    void register(PushCallback pushCallback, String token) throws RemoteException;

    void unregister(PushCallback pushCallback) throws RemoteException;
}
