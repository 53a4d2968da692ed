/*
 * Client-side connection to the push service. The framework supplies the remote binder, which
 * createServiceInterface turns into a PushService2. The operations then call register,
 * addListener, removeListener and unregister here, and each call wraps its PushOperation in a
 * callback that completes it. The listeners map holds one PushListenerTransport per
 * PushMessageListener and is guarded by its own monitor. After a successful connection,
 * onPostInitHandler sends every stored transport to the service, so listeners added earlier are
 * registered again.
 */
package com.torsazo.android.push.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.internal.ServiceBroker;
import com.torsazo.android.common.internal.ServiceClient;
import com.torsazo.logging.Logger;

import java.util.HashMap;
import java.util.Map;

import unnamed.PushMessageListener;

public class PushServiceAdapter extends ServiceClient {
    /**
     * Keyed by the caller's listener object, so a listener must be removed with an instance that
     * HashMap finds equal to the one it was added with.
     */
    public final Map<PushMessageListener, PushListenerTransport> listeners = new HashMap<>();

    public PushServiceAdapter(Context context,
            Looper looper,
            TorsazoApiClient.ConnectionCallbacks connectionCallback,
            TorsazoApiClient.OnConnectionFailedListener connectionListener) {
        super(context, looper, connectionCallback, connectionListener, new String[0]);
    }

    @Override
    public IInterface createServiceInterface(IBinder iBinder) {
        return asPushService(iBinder);
    }

    public PushService2 asPushService(IBinder iBinder) {
        return PushService2.PushServiceStub.asInterface(iBinder);
    }

    @Override
    public String getServiceDescriptor() {
        return "com.torsazo.android.push.internal.IPushService";
    }

    @Override
    public String getStartServiceAction() {
        return "com.torsazo.android.push.BIND";
    }

    @Override
    public void onPostInitHandler(int statusCode, IBinder binder, Bundle extras) {
        Logger.debug("PushServiceAdapter", "on post init handler, statusCode = " + statusCode);
        // Only status 0 goes on to re-add listeners and call super; any other status returns here
        // without calling super.
        if (statusCode != 0) {
            return;
        }
        try {
            Logger.debug("PushServiceAdapter", "on post init handler, service = " + binder);
            PushService2 service = PushService2.PushServiceStub.asInterface(binder);
            synchronized (this.listeners) {
                for (PushListenerTransport transport : this.listeners.values()) {
                    Logger.debug("PushServiceAdapter",
                            "on post init handler, adding push listener = " + transport);
                    // NoOpPushCallback discards the result because no operation waits on re-adds.
                    // A RemoteException stops the remaining transports and is only logged.
                    service.addListener(new NoOpPushCallback(this), transport);
                }
            }
        } catch (RemoteException e) {
            Logger.debug("PushServiceAdapter",
                    "on post init handler, error while adding listener = ", e);
        }
        Logger.debug("PushServiceAdapter", "on post init handler finished.");
        super.onPostInitHandler(statusCode, binder, extras);
    }

    @Override
    public void getServiceFromBroker(ServiceBroker broker, ServiceClient.BrokerCallback callback)
            throws RemoteException {
        // Asks the broker for the push service, passing the callback that receives the binder, 0,
        // and this app's package name.
        broker.getPushService(callback, 0, getContext().getPackageName());
    }

    public void register(PushOperation<Status> operation, String token) throws RemoteException {
        ((PushService2) getService()).register(new RegisterCallback(this, operation), token);
    }

    public void addListener(
            final PushOperation<Status> operation, PushMessageListener listener, final Looper looper) throws RemoteException {
        Logger.debug("PushServiceAdapter", "add push listener start. listener = " + listener + ".");
        synchronized (this.listeners) {
            // A listener already in the map makes this call a no-op. Only a new listener gets a
            // transport on the given Looper, is stored, and is sent to the service.
            PushListenerTransport transport = this.listeners.get(listener);
            if (transport == null) {
                transport = new PushListenerTransport(listener, looper);
                // Stored before the remote call, so if addListener throws RemoteException the
                // transport stays in the map, and onPostInitHandler sends it on the next
                // successful connection.
                this.listeners.put(listener, transport);
                ((PushService2) getService()).addListener(new AddListenerCallback(this, operation), transport);
                Logger.debug("PushServiceAdapter", "add push listener " + transport + " added");
            }
        }
    }

    public void removeListener(PushOperation<Status> operation,
            PushMessageListener listener) throws RemoteException {
        synchronized (this.listeners) {
            // Removed from the map first; the service is told only if the listener had been added,
            // and it receives the same transport binder.
            PushListenerTransport transport = this.listeners.remove(listener);
            if (transport != null) {
                ((PushService2) getService()).removeListener(new RemoveListenerCallback(this, operation), transport);
            }
        }
    }

    public void unregister(PushOperation<Status> operation) throws RemoteException {
        ((PushService2) getService()).unregister(new UnregisterCallback(this, operation));
    }
}
