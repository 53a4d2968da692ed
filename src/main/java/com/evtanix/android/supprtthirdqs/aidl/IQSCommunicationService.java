/*
 * Defines a Binder IPC contract with six calls. A server-side Stub unpacks incoming transactions
 * and dispatches them to the abstract methods. A client-side Proxy packs arguments into a Parcel,
 * sends them through the remote IBinder and unpacks the reply. Both sides share DESCRIPTOR and the
 * TRANSACTION_ codes, so each call's code number and the order of values written and read must
 * stay identical on both ends. Two calls carry a byte array that the service may alter and send
 * back, overwriting the caller's array in place.
 */
package com.evtanix.android.supprtthirdqs.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQSCommunicationService extends IInterface {
    void qsLoginSuccess() throws RemoteException;

    boolean notifyRemoteApproveSucc(String s) throws RemoteException;

    boolean notifyRemoteApproveEncryptSucc(byte[] bytes) throws RemoteException;

    String getQsDataInfo() throws RemoteException;

    String getQsEncryptDataInfo() throws RemoteException;

    void notifyQsEncryptDataInfo(byte[] bytes) throws RemoteException;

    /**
     * A service implements this abstract Binder by supplying the six methods; onTransact turns
     * each incoming transaction code into one of those calls.
     */
    abstract class Stub extends Binder implements IQSCommunicationService {

        public static final String DESCRIPTOR = "com.evtanix.android.supprtthirdqs.aidl.IQSCommunicationService";

        /**
         * When the binder lives in the same process, queryLocalInterface returns the Stub itself
         * and calls go straight to it without parceling. Otherwise every call is wrapped in a
         * Proxy, and a null binder yields null.
         */
        public static IQSCommunicationService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterfaceQueryLocalInterface != null && (iInterfaceQueryLocalInterface instanceof IQSCommunicationService)) {
                return (IQSCommunicationService) iInterfaceQueryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * These numbers are the wire identifiers matched by onTransact and sent by Proxy.
         * Renumbering one side alone would route calls to the wrong method.
         */
        public static final int TRANSACTION_getQsDataInfo = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_getQsEncryptDataInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_notifyRemoteApproveSucc = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_notifyRemoteApproveEncryptSucc = IBinder.FIRST_CALL_TRANSACTION + 3;

        public static final int TRANSACTION_qsLoginSuccess = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_notifyQsEncryptDataInfo = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Registering the descriptor here is what lets queryLocalInterface in asInterface find
         * this object in-process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int i, Parcel p1, Parcel p2, int i2) throws RemoteException {
            String result;
            switch (i) {
                // Answers the framework's descriptor query, which needs no interface token.
                case INTERFACE_TRANSACTION:
                    p2.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getQsDataInfo:
                    // Rejects parcels whose leading token, written by writeInterfaceToken in
                    // Proxy, does not name this interface.
                    p1.enforceInterface(DESCRIPTOR);
                    result = this.getQsDataInfo();
                    // The reply must start with the no-exception header because Proxy calls
                    // readException before reading any result.
                    p2.writeNoException();
                    p2.writeString(result);
                    return true;
                case TRANSACTION_getQsEncryptDataInfo:
                    p1.enforceInterface(DESCRIPTOR);
                    result = this.getQsEncryptDataInfo();
                    p2.writeNoException();
                    p2.writeString(result);
                    return true;
                case TRANSACTION_notifyRemoteApproveSucc:
                    p1.enforceInterface(DESCRIPTOR);
                    String approveInfo = p1.readString();
                    boolean approved = this.notifyRemoteApproveSucc(approveInfo);
                    p2.writeNoException();
                    // Parcel has no boolean primitive here, so true travels as 1 and false as 0,
                    // and Proxy treats any non-zero int as true.
                    p2.writeInt((approved ? 1 : 0));
                    return true;
                case TRANSACTION_notifyRemoteApproveEncryptSucc:
                    p1.enforceInterface(DESCRIPTOR);
                    byte pteData[] = p1.createByteArray();
                    approved = this.notifyRemoteApproveEncryptSucc(pteData);
                    p2.writeNoException();
                    p2.writeInt((approved ? 1 : 0));
                    // The array goes back after the flag so the service's changes to the bytes
                    // reach the caller. Proxy reads the int first and then the array, matching
                    // this order.
                    p2.writeByteArray(pteData);
                    return true;
                case TRANSACTION_qsLoginSuccess:
                    p1.enforceInterface(DESCRIPTOR);
                    this.qsLoginSuccess();
                    p2.writeNoException();
                    return true;
                case TRANSACTION_notifyQsEncryptDataInfo:
                    p1.enforceInterface(DESCRIPTOR);
                    byte encryptData[] = p1.createByteArray();
                    this.notifyQsEncryptDataInfo(encryptData);
                    p2.writeNoException();
                    // Sends the possibly modified array back for Proxy to copy into the caller's
                    // array.
                    p2.writeByteArray(encryptData);
                    return true;
                default:
                    // Codes this interface does not define go to Binder's default handling.
                    return super.onTransact(i, p1, p2, i2);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IQSCommunicationService {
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
            public void qsLoginSuccess() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that blocks until the service has written
                    // the reply.
                    this.mRemote.transact(TRANSACTION_qsLoginSuccess, p1, p2, 0);
                    p2.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public boolean notifyRemoteApproveSucc(String s) throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                boolean result = false;
                try {
                    p1.writeInterfaceToken(DESCRIPTOR);
                    p1.writeString(s);
                    this.mRemote.transact(TRANSACTION_notifyRemoteApproveSucc, p1, p2, 0);
                    p2.readException();
                    // Any non-zero int counts as true, so for example 1 from the Stub becomes
                    // true.
                    result = p2.readInt() != 0;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
                return result;
            }

            @Override
            public boolean notifyRemoteApproveEncryptSucc(byte[] bytes) throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                boolean result = false;
                try {
                    p1.writeInterfaceToken(DESCRIPTOR);
                    p1.writeByteArray(bytes);
                    this.mRemote.transact(TRANSACTION_notifyRemoteApproveEncryptSucc, p1, p2, 0);
                    p2.readException();
                    result = p2.readInt() != 0;
                    // Copies the service's returned bytes into the caller's array in place. Parcel
                    // rejects the reply if its length differs from bytes.length.
                    p2.readByteArray(bytes);
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
                return result;
            }

            @Override
            public String getQsDataInfo() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getQsDataInfo, p1, p2, 0);
                    p2.readException();
                    // The return runs before finally, so the string is read out before the reply
                    // parcel is recycled.
                    return p2.readString();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }


            @Override
            public String getQsEncryptDataInfo() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getQsEncryptDataInfo, p1, p2, 0);
                    p2.readException();
                    return p2.readString();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public void notifyQsEncryptDataInfo(byte[] pteData) throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken(DESCRIPTOR);
                    p1.writeByteArray(pteData);
                    this.mRemote.transact(TRANSACTION_notifyQsEncryptDataInfo, p1, p2, 0);
                    p2.readException();
                    // The caller's array is overwritten with whatever bytes the service sent back.
                    p2.readByteArray(pteData);
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

        }

    }

}
