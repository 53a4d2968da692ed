/*
 * No-op base for the wearable service's callback stub. Every response method is overridden to do
 * nothing, so a subclass implements only the responses its call expects, and any others are
 * ignored.
 */
package com.torsazo.android.wearable.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

/**
 * 服务回调的基类：子类只覆盖它关心的应答，其余应答不需要处理
 */
public abstract class BaseWearableCallback extends WearableCallback.WearableCallbackStub {

  /**
   * Ignoring the call here means a subclass that does not override it never sees plain status
   * replies.
   */
  @Override
  public void onStatus(Status status) throws RemoteException {
  }

  @Override
  public void onDataHolder(DataHolder dataHolder) throws RemoteException {
  }

  @Override
  public void onGetDataItemResponse(GetDataItemResponse response) throws RemoteException {
  }

  @Override
  public void onGetFdForAssetResponse(GetFdForAssetResponse response) throws RemoteException {
  }

  @Override
  public void onGetLocalNodeResponse(GetLocalNodeResponse response) throws RemoteException {
  }

  @Override
  public void onGetConnectedNodesResponse(GetConnectedNodesResponse response) throws RemoteException {
  }
}
