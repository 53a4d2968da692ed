/*
 * Defines a two-call Binder IPC contract: one call queries a login flag and the other triggers an
 * exit, with a Stub on the service side and a Proxy on the client side. Stub.onTransact and Proxy
 * agree on DESCRIPTOR and the two TRANSACTION_ codes, and asInterface chooses between the local
 * Stub and a Proxy. Both calls are synchronous and carry no arguments.
 */
package com.evtanix.android.supprtthirdqs.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQSStateService extends IInterface {
    boolean getQsLoginState() throws RemoteException;

    void exitQsAM() throws RemoteException;

    abstract class Stub extends Binder implements IQSStateService {
        public static final String DESCRIPTOR = "com.evtanix.android.supprtthirdqs.aidl.IQSStateService";
        /**
         * Shared call numbers. The Proxy sends them and onTransact switches on them, so both sides
         * must keep the same values.
         */
        public static final int TRANSACTION_getQsLoginState = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_exitQsAM = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Attaching the descriptor lets queryLocalInterface hand this same object back to
         * in-process callers.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when it lives in the caller's process,
         * and a Proxy wrapping the binder otherwise.
         */
        public static IQSStateService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterfaceQueryLocalInterface != null && (iInterfaceQueryLocalInterface instanceof IQSStateService)) {
                return (IQSStateService) iInterfaceQueryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // The reply holds the no-exception header and then the flag as an int, 1 for true
                // and 0 for false. Proxy reads it back in that order.
                case TRANSACTION_getQsLoginState:
                    data.enforceInterface(DESCRIPTOR);
                    boolean loginState = this.getQsLoginState();
                    reply.writeNoException();
                    reply.writeInt((loginState ? 1 : 0));
                    return true;
                case TRANSACTION_exitQsAM:
                    data.enforceInterface(DESCRIPTOR);
                    this.exitQsAM();
                    reply.writeNoException();
                    return true;
                default:
                    // Unrecognized codes fall through to Binder's built-in handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Wraps a remote binder so that callers can use IQSStateService methods as if they were
         * local.
         */
        public static class Proxy implements IQSStateService {
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean getQsLoginState() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                // Starts at 0 so that the method's only return path, after finally, yields false
                // unless a reply int was read.
                int result = 0;
                try {
                    p1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getQsLoginState, p1, p2, 0);
                    p2.readException();
                    result = p2.readInt();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
                return result != 0;
            }

            @Override
            public void exitQsAM() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(DESCRIPTOR);
                    // Even though nothing is returned, the blocking call and readException let the
                    // caller see exceptions the service reported.
                    this.mRemote.transact(TRANSACTION_exitQsAM, p1, p2, 0);
                    p2.readException();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }
        }
    }
}
