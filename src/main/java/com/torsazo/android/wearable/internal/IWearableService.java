/*
 * Defines a Binder IPC contract for a wearable service, together with a client-side proxy that
 * turns each call into a parcel and a server-side stub that turns incoming parcels back into
 * calls. A caller passes a service binder to asInterface and gets back either the in-process
 * implementation or a proxy. Each proxy method writes the interface token, the callback's binder
 * and its arguments in a fixed order, then sends them under a numeric transaction code. The stub's
 * onTransact checks the token, reads the values back in the same order, calls the matching method
 * on the concrete subclass and writes an exception-free reply header. The proxy and stub work only
 * while both use identical codes and field order for each method.
 */
package com.torsazo.android.wearable.internal;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;

/**
 * Each of the fourteen operations takes a WearableCallback first and returns nothing, so the reply
 * parcel carries only the exception status of the call; every method maps to one transaction code
 * from 1 to 14 in the stub and proxy below.
 */
public interface IWearableService extends IInterface {
  public void addListener(WearableCallback wearableCallback,
      AddListenerRequest addListenerRequest) throws RemoteException;

  public void connect(WearableCallback wearableCallback,
      ConnectionConfiguration connectionConfiguration) throws RemoteException;

  public void disconnect(WearableCallback wearableCallback) throws RemoteException;

  public void getConnectedNodes(WearableCallback wearableCallback) throws RemoteException;

  public void getDataItems(WearableCallback wearableCallback) throws RemoteException;

  public void getLocalNode(WearableCallback wearableCallback) throws RemoteException;

  public void getStorageInfo(WearableCallback wearableCallback) throws RemoteException;

  public void putAsset(WearableCallback wearableCallback, Asset asset) throws RemoteException;

  public void putDataItem(WearableCallback wearableCallback,
      PutDataRequest putDataRequest) throws RemoteException;

  public void receiveFile(WearableCallback wearableCallback, Uri uri) throws RemoteException;

  public void removeListener(WearableCallback wearableCallback,
      RemoveListenerRequest removeListenerRequest) throws RemoteException;

  public void requestFile(WearableCallback wearableCallback, Uri uri) throws RemoteException;

  public void sendFile(WearableCallback wearableCallback, Uri uri) throws RemoteException;

  public void sendMessage(WearableCallback wearableCallback, String targetNodeId, String path,
      byte[] data) throws RemoteException;

  /**
   * A service implements the interface methods in a concrete subclass; incoming transactions reach
   * those methods through onTransact, which decides which one to run from the transaction code.
   */
  public static abstract class IWearableServiceStub extends Binder implements IWearableService {
    /**
     * Client-side marshaller: every method obtains a request and a reply parcel, fills the
     * request, makes a blocking transact on the remote binder and recycles both parcels in a
     * finally block, so the parcels go back to the pool even when the transaction throws.
     */
    public static class IWearableServiceProxy implements IWearableService {
      /**
       * The binder handed to asInterface; all calls are sent through it and asBinder returns it
       * unchanged.
       */
      public IBinder remoteBinder;

      public IWearableServiceProxy(IBinder remote) {
        this.remoteBinder = remote;
      }

      @Override
      public void addListener(WearableCallback callback, AddListenerRequest request)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          // The token must equal the string checked by enforceInterface in onTransact; if they
          // differ the stub rejects the call before reading any arguments.
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          // A null callback is sent as a null binder rather than failing here, so the stub may
          // receive a missing callback.
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          // A presence flag precedes the parcelable: 1 means the object's fields follow, 0 means
          // null. The stub reads this int and only calls the CREATOR when it is nonzero, so a null
          // request arrives as null instead of corrupting the read position.
          if (request != null) {
            data.writeInt(1);
            request.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Code 13 is matched by case 13 in onTransact; flag 0 makes this a two-way call that
          // waits for the reply parcel.
          this.remoteBinder.transact(13, data, reply, 0);
          // Rethrows on this side any exception the remote side recorded in the reply; if the
          // remote call succeeded, only the no-exception header is consumed.
          reply.readException();
        } finally {
          // Recycled in reverse order of obtaining; neither parcel may be touched after this
          // point.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IBinder asBinder() {
        // Returns the remote binder, not this proxy, so passing the result back into asInterface
        // yields a new proxy over the same binder.
        return this.remoteBinder;
      }

      @Override
      public void connect(WearableCallback callback, ConnectionConfiguration config)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          if (config != null) {
            data.writeInt(1);
            config.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Code 1 corresponds to the connect case; the configuration travels with the same 1/0
          // presence flag as other parcelable arguments.
          this.remoteBinder.transact(1, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void disconnect(WearableCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          // Only the token and callback are written, matching case 2, which reads nothing after
          // the binder.
          this.remoteBinder.transact(2, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void getConnectedNodes(WearableCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          // Code 9; like disconnect, the request holds only the token and the callback binder.
          this.remoteBinder.transact(9, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void getDataItems(WearableCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          // Code 12 is dispatched to getDataItems in onTransact.
          this.remoteBinder.transact(12, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void getLocalNode(WearableCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          // Code 10 is dispatched to getLocalNode in onTransact.
          this.remoteBinder.transact(10, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void getStorageInfo(WearableCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        // imagePath serves as the reply parcel in this method; it is read and recycled exactly
        // like reply in the others.
        Parcel imagePath = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          // Code 11 is dispatched to getStorageInfo in onTransact.
          this.remoteBinder.transact(11, data, imagePath, 0);
          imagePath.readException();
        } finally {
          imagePath.recycle();
          data.recycle();
        }
      }

      @Override
      public void putAsset(WearableCallback callback, Asset asset) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          if (asset != null) {
            data.writeInt(1);
            // Written with flags 0, and the stub rebuilds it through Asset.CREATOR after seeing
            // the flag value 1.
            asset.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Code 8 is dispatched to putAsset in onTransact.
          this.remoteBinder.transact(8, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void putDataItem(WearableCallback callback, PutDataRequest request)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          if (request != null) {
            data.writeInt(1);
            request.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Code 5 is dispatched to putDataItem, which rebuilds the request with
          // PutDataRequest.CREATOR.
          this.remoteBinder.transact(5, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void receiveFile(WearableCallback callback, Uri fileUri) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          if (fileUri != null) {
            data.writeInt(1);
            // Uri parceling is paired with Uri.CREATOR in cases 4, 6 and 7, so the three file
            // methods share one wire layout and differ only in code.
            fileUri.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Code 6 is dispatched to receiveFile in onTransact.
          this.remoteBinder.transact(6, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void removeListener(WearableCallback callback, RemoveListenerRequest request)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          if (request != null) {
            data.writeInt(1);
            request.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Code 14 is dispatched to removeListener in onTransact.
          this.remoteBinder.transact(14, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void requestFile(WearableCallback callback, Uri fileUri) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          if (fileUri != null) {
            data.writeInt(1);
            fileUri.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Code 7 is dispatched to requestFile in onTransact.
          this.remoteBinder.transact(7, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void sendFile(WearableCallback callback, Uri fileUri) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          data.writeStrongBinder(iBinder);
          if (fileUri != null) {
            data.writeInt(1);
            fileUri.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Code 4 is dispatched to sendFile in onTransact.
          this.remoteBinder.transact(4, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void sendMessage(WearableCallback callback, String targetNodeId, String path,
          byte[] data) throws RemoteException {
        Parcel parcelData = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          parcelData.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
          IBinder iBinder;
          if (callback != null) {
            iBinder = callback.asBinder();
          } else {
            iBinder = null;
          }
          parcelData.writeStrongBinder(iBinder);
          // Two strings then a byte array, in exactly the order case 3 reads them back; swapping
          // targetNodeId and path here would swap them at the receiver without any error. A null
          // array is written as length -1 and comes back as null from createByteArray.
          parcelData.writeString(targetNodeId);
          parcelData.writeString(path);
          parcelData.writeByteArray(data);
          // Code 3 is dispatched to sendMessage in onTransact.
          this.remoteBinder.transact(3, parcelData, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          parcelData.recycle();
        }
      }
    }

    /**
     * Returns null for a null binder. When the binder lives in this process, queryLocalInterface
     * hands back the stub itself, so calls skip parceling altogether; otherwise the binder is
     * wrapped in a new proxy.
     */
    public static IWearableService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.torsazo.android.wearable.internal.IWearableService");
      // The instanceof check guards against a local object registered under this descriptor that
      // does not implement this interface, so that case is wrapped in a proxy instead of cast.
      if (iin == null || !(iin instanceof IWearableService)) {
        return new IWearableServiceProxy(obj);
      }
      return (IWearableService) iin;
    }

    /**
     * Returns true for each handled code after the implementation method returns. An exception
     * thrown by that method skips writeNoException for that call.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case 1:
          // Rejects the transaction when the caller's token differs, before any arguments are
          // read.
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          // Java evaluates arguments left to right, so the callback binder is read before the
          // presence flag and the configuration, matching the order the proxy wrote them.
          connect(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()), data
              .readInt() != 0 ? ConnectionConfiguration.CREATOR.createFromParcel(data) : null);
          // Writes the header that the proxy's readException consumes; the reply carries no return
          // value.
          reply.writeNoException();
          return true;
        case 2:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          disconnect(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 3:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          // The first readString yields targetNodeId and the second yields path, following the
          // write order in the proxy's sendMessage.
          sendMessage(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()),
              data.readString(), data.readString(), data.createByteArray());
          reply.writeNoException();
          return true;
        case 4:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          // A zero flag yields a null Uri without reading further; a nonzero flag makes
          // Uri.CREATOR consume the Uri's fields.
          sendFile(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()), data
              .readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        case 5:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          putDataItem(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()), data
              .readInt() != 0 ? PutDataRequest.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        case 6:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          receiveFile(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()), data
              .readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        case 7:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          requestFile(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()), data
              .readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        case 8:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          // Rebuilt from the same position the proxy's putAsset wrote, right after the presence
          // flag.
          putAsset(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()), data
              .readInt() != 0 ? Asset.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        case 9:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          // Codes 9 through 12 each carry only the callback binder after the token.
          getConnectedNodes(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 10:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          getLocalNode(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 11:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          getStorageInfo(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 12:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          getDataItems(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 13:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          // The same flag-then-object layout as connect, with AddListenerRequest.CREATOR reading
          // the object's fields.
          addListener(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()), data
              .readInt() != 0 ? AddListenerRequest.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        case 14:
          data.enforceInterface("com.torsazo.android.wearable.internal.IWearableService");
          // The same flag-then-object layout, with RemoveListenerRequest.CREATOR reading the
          // object's fields.
          removeListener(WearableCallback.WearableCallbackStub.asInterface(data.readStrongBinder()), data
              .readInt() != 0 ? RemoveListenerRequest.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        // For this code the stub writes only the descriptor string, with no token check and no
        // exception header, and calls no interface method.
        case 1598968902:
          reply.writeString("com.torsazo.android.wearable.internal.IWearableService");
          return true;
        default:
          // Codes not listed above go to the Binder base class, which decides how to handle them.
          return super.onTransact(code, data, reply, flags);
      }
    }
  }
}
