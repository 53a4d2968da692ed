/*
 * Binder interface of the on-device entry point, in which each method asks for one service on
 * behalf of a package at a given client version. The result comes back through the supplied
 * BrokerCallback rather than as a return value.
 */
package com.torsazo.android.common.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 设备上服务端的入口：按应用包名交出所请求的服务，结果经 BrokerCallback 返回
 */
public interface ServiceBroker extends IInterface {

    /**
     * ServiceClient looks for this descriptor with queryLocalInterface on the bound binder to
     * recognise the broker.
     */
    String DESCRIPTOR = "com.torsazo.android.common.internal.IServiceBroker";

    void getPushService(ServiceClient.BrokerCallback callback, int version, String packageName)
            throws RemoteException;

    void getSearchService(ServiceClient.BrokerCallback callback, int version, String packageName)
            throws RemoteException;

    void getWearableService(ServiceClient.BrokerCallback callback, int version, String packageName)
            throws RemoteException;
}
