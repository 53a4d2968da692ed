package com.torsazo.android.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.NearbyEntity;
import unnamed.NodeMessage;

/**
 * 可穿戴设备事件的接收服务：子类覆盖关心的回调。
 * 本应用不绑定可穿戴服务，没有事件送达时各回调不会被调用。
 */
public abstract class WearableListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** 数据项变化 */
    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    /** 收到消息 */
    public void onMessageReceived(NodeMessage message) {
    }

    /** 设备连上 */
    public void onPeerConnected(NearbyEntity peer) {
    }

    /** 设备断开 */
    public void onPeerDisconnected(NearbyEntity peer) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 服务端回调进入本服务的通道，service 为接收事件的服务
     */
    public static class Binder extends android.os.Binder {
        public final WearableListenerService service;

        public Binder(WearableListenerService service) {
            this.service = service;
        }
    }
}
