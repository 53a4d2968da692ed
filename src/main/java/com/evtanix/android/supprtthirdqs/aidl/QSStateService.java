/*
 * Serves the state contract to bound clients, answering login queries and exit requests from the
 * app-wide instance held by AppContext.
 */
package com.evtanix.android.supprtthirdqs.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.RuntimeDataManager;

public class QSStateService extends Service {

    /**
     * Created once per Service instance, so every client that binds receives this same Stub.
     */
    public IQSStateService.Stub mBinder = new IQSStateService.Stub() {
        @Override
        public void exitQsAM() throws RemoteException {

            // A null instance makes the exit request do nothing.
            AppFrame appFrame = AppContext.getInstance();
            if (appFrame != null) {
                appFrame.exitApp();
            }
        }

        @Override
        public boolean getQsLoginState() throws RemoteException {
            RuntimeDataManager runtime = AppContext.getInstance().getRuntimeDataManager();
            // Without a runtime data manager the client is told it is not logged in, which it
            // receives as 0.
            if (runtime == null) {
                return false;
            }
            return runtime.isLoginState();
        }

    };

    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }

}
