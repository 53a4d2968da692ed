/*
 * Registers through the router an app-lifecycle hook at priority 0. On create it initializes
 * Fresco with the application, and on terminate it shuts down every Fresco instance in the
 * process.
 */
package com.evtanix.android.imageviewer;

import android.app.Application;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.evtanix.router.annotation.RouterService;

import unnamed.IAppLike;

@RouterService(interfaces = IAppLike.class)
public class ImageViewerAppLike implements IAppLike {

    @Override
    public void onCreate(@NonNull Application app) {
        Fresco.initialize(app);
    }

    @Override
    public void onTerminate() {
        // 这里会关闭当前进程所有Fresco实例，除非你必须要做这个操作，否则不要调用该方法
        Fresco.shutDown();
    }

    @Override
    public int getPriority() {
        return 0;
    }

}
