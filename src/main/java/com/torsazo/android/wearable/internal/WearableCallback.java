/*
 * Defines the six reply methods that the wearable service calls on a client, plus the binder
 * plumbing behind them. The proxy turns each call into a transaction whose code (1 to 6, in
 * declaration order) is followed by the interface token, a presence flag and the Parcelable. The
 * stub's onTransact checks the token, reads the flag, rebuilds the value with the matching CREATOR
 * and then calls the abstract method. Both sides must agree on the codes and on the
 * flag-then-value layout, or replies reach the wrong method or are misread.
 */
package com.torsazo.android.wearable.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

/**
 * 服务向客户端回送应答的接口；每个应答为一个可为 null 的 Parcelable
 */
public interface WearableCallback extends IInterface {
  void onStatus(Status status) throws RemoteException;

  void onDataHolder(DataHolder dataHolder) throws RemoteException;

  void onGetDataItemResponse(GetDataItemResponse response) throws RemoteException;

  void onGetFdForAssetResponse(GetFdForAssetResponse response) throws RemoteException;

  void onGetLocalNodeResponse(GetLocalNodeResponse response) throws RemoteException;

  void onGetConnectedNodesResponse(GetConnectedNodesResponse response) throws RemoteException;

  /**
   * Subclasses implement the six methods to receive replies. The constructor attaches this object
   * under the descriptor, so asInterface in the same process returns it directly instead of a
   * proxy.
   */
  abstract class WearableCallbackStub extends Binder implements WearableCallback {
    public WearableCallbackStub() {
      this.attachInterface(this, "com.torsazo.android.wearable.internal.IWearableCallback");
    }

    /**
     * Returns null for a null binder, or the local object when the binder lives in this process
     * and implements WearableCallback. Otherwise it returns a proxy that marshals calls across
     * processes.
     */
    public static WearableCallback asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface iInterface = binder.queryLocalInterface("com.torsazo.android.wearable.internal.IWearableCallback");
      if (iInterface instanceof WearableCallback) {
        return (WearableCallback) iInterface;
      }
      return new WearableCallbackProxy(binder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        // Answers the system's descriptor query without reading any payload.
        case INTERFACE_TRANSACTION:
          reply.writeString("com.torsazo.android.wearable.internal.IWearableCallback");
          return true;
        case 1:
          // enforceInterface rejects a Parcel whose token is not this descriptor, before any field
          // is read.
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
          // Flag 0 delivers null; flag 1 rebuilds a Status from the remaining bytes. For example,
          // send(1, null) writes the token and then 0, and this branch calls onStatus(null).
          onStatus(data.readInt() != 0 ? Status.CREATOR.createFromParcel(data) : null);
          // writeNoException lets the proxy's readException return normally; every handled case
          // does this after its callback returns.
          reply.writeNoException();
          return true;
        case 2:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
          onDataHolder(data.readInt() != 0 ? DataHolder.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        case 3:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
          onGetDataItemResponse(data.readInt() != 0 ? GetDataItemResponse.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        case 4:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
          onGetFdForAssetResponse(data.readInt() != 0 ? GetFdForAssetResponse.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        case 5:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
          onGetLocalNodeResponse(data.readInt() != 0 ? GetLocalNodeResponse.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        case 6:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
          onGetConnectedNodesResponse(data.readInt() != 0 ? GetConnectedNodesResponse.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        default:
          // Unknown codes fall through to Binder's default handling, which returns false for codes
          // it does not recognise.
          return super.onTransact(code, data, reply, flags);
      }
    }

    /**
     * The caller's side of a remote WearableCallback. Each method only forwards its argument to
     * send with a fixed code.
     */
    public static class WearableCallbackProxy implements WearableCallback {
      public final IBinder remote;

      public WearableCallbackProxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      /**
       * Writes the token, then the flag (1 plus the value's fields, or 0 for null). The transact
       * call with flags 0 waits for the other side to finish, and readException rethrows any
       * exception reported in the reply. Both Parcels are recycled in finally, so they go back to
       * the pool even if transact or readException throws.
       */
      private void send(int code, android.os.Parcelable value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableCallback");
          if (value != null) {
            data.writeInt(1);
            value.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          remote.transact(code, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onStatus(Status status) throws RemoteException {
        // Each code here must equal the case number that onTransact uses for the same method.
        send(1, status);
      }

      @Override
      public void onDataHolder(DataHolder dataHolder) throws RemoteException {
        send(2, dataHolder);
      }

      @Override
      public void onGetDataItemResponse(GetDataItemResponse response) throws RemoteException {
        send(3, response);
      }

      @Override
      public void onGetFdForAssetResponse(GetFdForAssetResponse response) throws RemoteException {
        send(4, response);
      }

      @Override
      public void onGetLocalNodeResponse(GetLocalNodeResponse response) throws RemoteException {
        send(5, response);
      }

      @Override
      public void onGetConnectedNodesResponse(GetConnectedNodesResponse response) throws RemoteException {
        send(6, response);
      }

    }
  }
}
