/*
 * Starts the push stack when the open callback reports push as enabled. It configures IPush from
 * the PushSdkFactory singleton, registers PushServiceCompat as processor, then starts PushManager.
 * A failed start is logged, not thrown.
 */
package com.evtanix.android.service.push;

import android.app.Application;

import com.evtanix.service.push.IPush;

import unnamed.Logger2;
import unnamed.PushManager;
import unnamed.OpenListener;

public class DefalutPushOpenAction implements OpenListener {

    public Application app;

    public DefalutPushOpenAction(Application app) {
        this.app = app;
    }

    @Override
    public void open(boolean isEnable) {
        PushSdkFactory factory = PushSdkFactory.getInstance();
        // Disabled input does nothing here; nothing already started is stopped.
        if (isEnable) {
            IPush.configure(app, factory.createConfig(app));
            IPush.registerProcessor(PushServiceCompat.getInstance());
            if (Logger2.DEBUG) {
                PushManager.enableLog();
            }
            try {
                PushManager.start(app, factory.createNotificationBuilder(app));
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

}
