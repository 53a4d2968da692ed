package com.evtanix.android.remoteconnect.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.DlwtServiceStub;
import unnamed.DlwtServiceInterface;

/**
 * Bound service that hands every client the same stub, created with the service.
 */
public class RemoteServiceForDLWT extends Service {
	private DlwtServiceInterface binder = new DlwtServiceStub(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
