/*
 * Defines the binder interface for sending a onebox search request together with a callback binder
 * for the reply. The proxy writes the callback binder, then a presence flag and the request, and
 * then transacts. The stub reads these in the same order, wraps the binder with
 * SearchCallbackStub.asInterface and calls search. The result comes back later through
 * SearchCallback, not in the reply parcel.
 */
package com.torsazo.android.search.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torsazo.android.search.OneboxRequest;

public interface SearchService extends IInterface {
  public void search(SearchCallback callback, OneboxRequest request) throws RemoteException;

  abstract class SearchServiceStub extends Binder implements SearchService {
    public static SearchService asInterface(final IBinder binder) {
      if (binder == null) {
        return null;
      }
      final IInterface iInterface = binder.queryLocalInterface("com.torsazo.android.search.internal.ISearchService");
      // Binders in the same process are returned directly; others are wrapped in a proxy.
      if (iInterface != null && iInterface instanceof SearchService) {
        return (SearchService) iInterface;
      }
      return new SearchServiceProxy(binder);
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
        throws RemoteException {
      switch (code) {
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.torsazo.android.search.internal.ISearchService");
        return true;
      case TRANSACTION_search:
        data.enforceInterface("com.torsazo.android.search.internal.ISearchService");
        // The callback binder is read before the flag and the request because the proxy writes it
        // first; a null binder becomes a null callback.
        this.search(SearchCallback.SearchCallbackStub.asInterface(data.readStrongBinder()),
            data.readInt() != 0 ?  OneboxRequest.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    public static class SearchServiceProxy implements SearchService {
      public IBinder remote;

      public SearchServiceProxy(final IBinder binder) {
        this.remote = binder;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override
      public void search(final SearchCallback callback, final OneboxRequest request) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.torsazo.android.search.internal.ISearchService");
          // A null callback is sent as a null binder rather than failing at this point.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // For example, a present request is written as int 1 followed by its fields, and a null
          // request as just int 0.
          if (request != null) {
            data.writeInt(1);
            request.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Flags of 0 make this a two-way call, so it waits for the reply before readException
          // runs.
          this.remote.transact(TRANSACTION_search, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  public static final int TRANSACTION_search = IBinder.FIRST_CALL_TRANSACTION;
}
