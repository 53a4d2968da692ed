// Stand-in for the Baidu map SDK (com.baidu.mapapi / com.baidu.platform, served by no registry; a native engine; the
// app holds some of its own pieces in these packages). The map service and engine are not reached from this build: hands the messages of the map engine to the BMapManager; the engine sends none here.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MapHandler extends Handler {

    private final BMapManager mManager;

    MapHandler(BMapManager manager) {
        super(Looper.getMainLooper());
        mManager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        mManager.handleManagerMessage(msg);
    }
}
