/*
 * Adapts ServiceClient to the wearable service. It supplies the bind action, the interface
 * descriptor, how to wrap the raw binder in an IWearableService caller, and the broker request for
 * the service. The context, looper and connection callbacks go straight to the base class,
 * together with an empty String array.
 */
package com.torsazo.android.wearable.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.internal.ServiceBroker;
import com.torsazo.android.common.internal.ServiceClient;

/**
 * 可穿戴服务的客户端：绑定可穿戴服务(IWearableService)，服务的应答经各 BaseWearableCallback 送回
 */
public class WearableAdapter extends ServiceClient {

  public WearableAdapter(Context context, Looper looper,
      TorsazoApiClient.ConnectionCallbacks connectionCallbacks,
      TorsazoApiClient.OnConnectionFailedListener failedListener) {
    super(context, looper, connectionCallbacks, failedListener, new String[0]);
  }

  @Override
  public IInterface createServiceInterface(IBinder iBinder) {
    // asInterface turns the binder received for the service into an IWearableService object that
    // callers can invoke.
    return IWearableService.IWearableServiceStub.asInterface(iBinder);
  }

  @Override
  public String getServiceDescriptor() {
    return "com.torsazo.android.wearable.internal.IWearableService";
  }

  @Override
  public String getStartServiceAction() {
    return "com.torsazo.android.wearable.BIND";
  }

  @Override
  public void getServiceFromBroker(ServiceBroker broker, ServiceClient.BrokerCallback callback)
      throws RemoteException {
    // Asks the broker for the wearable service, passing the callback, 0, and this app's package
    // name.
    broker.getWearableService(callback, 0, getContext().getPackageName());
  }
}
