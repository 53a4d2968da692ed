/*
 * Defines the binder callback through which a search service returns a OneboxSearchResponse. The
 * stub decodes incoming transactions and calls onSearchResult locally. The proxy marshals a
 * response into a parcel and transacts it to a remote binder. Both sides use the same descriptor
 * string and transaction code, so they must stay in step.
 */
package com.torsazo.android.search.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SearchCallback extends IInterface {
  public void onSearchResult(OneboxSearchResponse response) throws RemoteException;

  abstract class SearchCallbackStub extends Binder implements SearchCallback {
    public SearchCallbackStub() {
      // Registering the descriptor lets asInterface return this object directly when the binder
      // lives in the same process.
      this.attachInterface(this, "com.torsazo.android.search.internal.ISearchCallback");
    }

    public static SearchCallback asInterface(final IBinder binder) {
      if (binder == null) {
        return null;
      }

      final IInterface iInterface = binder.queryLocalInterface("com.torsazo.android.search.internal.ISearchCallback");
      // A local implementation is used as is; any other binder gets a proxy that marshals the
      // calls.
      if (iInterface != null && iInterface instanceof SearchCallback) {
        return (SearchCallback) iInterface;
      }

      return new SearchCallbackProxy(binder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
        throws RemoteException {
      switch (code) {
      case INTERFACE_TRANSACTION:
        reply.writeString("com.torsazo.android.search.internal.ISearchCallback");
        return true;
      case TRANSACTION_onSearchResult:
        data.enforceInterface("com.torsazo.android.search.internal.ISearchCallback");
        // A leading int tells whether a response follows. A nonzero value means the parcel body is
        // read, and zero yields a null argument, matching the proxy's 1/0 prefix.
        final OneboxSearchResponse arg = data.readInt() != 0 ? OneboxSearchResponse.CREATOR.createFromParcel(data) : null;
        this.onSearchResult(arg);
        reply.writeNoException();
        return true;
      }

      return super.onTransact(code, data, reply, flags);
    }

    public static class SearchCallbackProxy implements SearchCallback {
      public IBinder remote;

      public SearchCallbackProxy(final IBinder binder) {
        this.remote = binder;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override
      public void onSearchResult(final OneboxSearchResponse result) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.search.internal.ISearchCallback");
          if (result != null) {
            data.writeInt(1);
            result.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }

          this.remote.transact(TRANSACTION_onSearchResult, data, reply, 0);
          // Rethrows any exception the remote side wrote in place of the no-exception marker.
          reply.readException();
        } finally {
          // Both parcels come from the shared pool and go back to it even when transact throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  public static final int TRANSACTION_onSearchResult = IBinder.FIRST_CALL_TRANSACTION;
}
