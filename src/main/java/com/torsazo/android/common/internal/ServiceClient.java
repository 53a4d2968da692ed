/*
 * Base for clients that bind a service in their own package and wait for its broker to hand over
 * the real service. connect binds the action from getStartServiceAction, and the connection's
 * callback checks that the binder is a local ServiceBroker. The subclass then asks that broker for
 * its service in getServiceFromBroker. The broker's reply is reposted onto the client's Looper,
 * where onPostInitHandler either stores the interface and reports onConnected, or unbinds and
 * reports failure. The connecting flag and service together keep connect from binding twice, and
 * disconnect clears both and unbinds.
 */
package com.torsazo.android.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.torsazo.android.common.api.TorsazoApiClient;

import unnamed.ApiClientSpec;
import unnamed.WearableConnectionResult;

/**
 * 绑定设备上服务的客户端基类：以 getStartServiceAction 绑定服务端入口(ServiceBroker)，
 * 由子类向入口要具体服务，拿到后在 onPostInitHandler 中连上并回调；服务不存在或出错时回调连接失败
 */
public abstract class ServiceClient implements ApiClientSpec.ApiClient {

    /** 服务不可用 */
    public static final int SERVICE_MISSING = 1;
    /** 服务内部错误 */
    public static final int INTERNAL_ERROR = 8;

    /**
     * 服务端交出服务后的回调
     */
    public interface BrokerCallback {
        void onPostInitComplete(int statusCode, IBinder binder, Bundle extras);
    }

    private final Context context;
    private final Looper looper;
    private final Handler handler;
    private final TorsazoApiClient.ConnectionCallbacks connectionCallback;
    private final TorsazoApiClient.OnConnectionFailedListener connectionListener;
    public final String[] scopes;
    /**
     * Set only while a bind is outstanding or held; disconnect uses it to know whether there is
     * anything to unbind.
     */
    private ServiceConnection connection;
    /**
     * Volatile because the binder thread clears it on disconnection while other threads read it
     * through isConnected and getService.
     */
    private volatile IInterface service;
    private volatile boolean connecting;

    public ServiceClient(Context context, Looper looper,
            TorsazoApiClient.ConnectionCallbacks connectionCallback,
            TorsazoApiClient.OnConnectionFailedListener connectionListener, String[] scopes) {
        this.context = context;
        // A null looper falls back to the main thread, so callbacks and the broker's reply are
        // always delivered on some Looper.
        this.looper = looper != null ? looper : Looper.getMainLooper();
        this.handler = new Handler(this.looper);
        this.connectionCallback = connectionCallback;
        this.connectionListener = connectionListener;
        this.scopes = scopes;
    }

    public abstract IInterface createServiceInterface(IBinder iBinder);

    public abstract String getServiceDescriptor();

    public abstract String getStartServiceAction();

    public abstract void getServiceFromBroker(ServiceBroker broker, BrokerCallback callback)
            throws RemoteException;

    public Context getContext() {
        return context;
    }

    @Override
    public Looper getLooper() {
        return looper;
    }

    /**
     * @return 已连上的服务，未连上时为 null
     */
    public IInterface getService() {
        return service;
    }

    @Override
    public boolean isConnected() {
        return service != null;
    }

    @Override
    public synchronized void connect() {
        // Guards against a second bind: a call made while a bind is pending, or after the service
        // is set, does nothing.
        if (connecting || service != null) {
            return;
        }
        connecting = true;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                onBrokerConnected(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service is dropped here; the binding stays registered, so the system
                // may reconnect and call onServiceConnected again.
                service = null;
                if (connectionCallback != null) {
                    connectionCallback.onConnectionSuspended(1);
                }
            }
        };
        // The intent is limited to the caller's own package, so only a service declared by this
        // application can answer the action.
        Intent intent = new Intent(getStartServiceAction()).setPackage(context.getPackageName());
        boolean bound = false;
        try {
            // bindService returns false when nothing matches the intent, and it can throw
            // SecurityException when binding is refused. Both cases end in the same
            // SERVICE_MISSING path below.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        // Resetting connecting and connection lets a later connect try again from scratch.
        if (!bound) {
            connecting = false;
            connection = null;
            notifyFailed(SERVICE_MISSING);
        }
    }

    /**
     * 入口必须是本进程内的 ServiceBroker；拿不到时按服务不可用处理
     */
    private void onBrokerConnected(IBinder binder) {
        // queryLocalInterface yields an object only when the broker lives in this process. A
        // remote or null binder therefore fails the instanceof check and is reported as
        // SERVICE_MISSING.
        IInterface local = binder != null ? binder.queryLocalInterface(ServiceBroker.DESCRIPTOR) : null;
        if (!(local instanceof ServiceBroker)) {
            disconnect();
            notifyFailed(SERVICE_MISSING);
            return;
        }
        try {
            getServiceFromBroker((ServiceBroker) local, new BrokerCallback() {
                @Override
                public void onPostInitComplete(final int statusCode, final IBinder serviceBinder, final Bundle extras) {
                    // The broker may answer on a binder thread, so the result is moved to the
                    // client's handler, and connection callbacks run on the client's Looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPostInitHandler(statusCode, serviceBinder, extras);
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            disconnect();
            notifyFailed(INTERNAL_ERROR);
        }
    }

    /**
     * 服务端交出服务之后(在客户端的 Looper 上)：statusCode 为 0 时连上并回调 onConnected，否则回调失败
     */
    public void onPostInitHandler(int statusCode, IBinder binder, Bundle extras) {
        // Cleared before either branch, so after any reply connect is no longer blocked by a
        // pending flag.
        connecting = false;
        if (statusCode == 0 && binder != null) {
            service = createServiceInterface(binder);
            if (connectionCallback != null) {
                connectionCallback.onConnected(extras);
            }
        } else {
            disconnect();
            // A zero status with a null binder is still a failure, and it is reported as
            // INTERNAL_ERROR. A non-zero status is passed to the listener unchanged.
            notifyFailed(statusCode != 0 ? statusCode : INTERNAL_ERROR);
        }
    }

    @Override
    public synchronized void disconnect() {
        connecting = false;
        service = null;
        // unbindService throws IllegalArgumentException for a connection that is not registered,
        // and that exception is swallowed so disconnect can be called repeatedly.
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // 未绑定
            }
            connection = null;
        }
    }

    private void notifyFailed(int statusCode) {
        if (connectionListener != null) {
            connectionListener.onConnectionFailed(new WearableConnectionResult(statusCode));
        }
    }
}
