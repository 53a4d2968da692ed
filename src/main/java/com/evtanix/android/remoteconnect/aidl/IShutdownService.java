/*
 * Binder interface whose single remote call returns a shutdown flag.
 */
package com.evtanix.android.remoteconnect.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IShutdownService extends IInterface {
	
	public boolean checkShutdown() throws RemoteException;
}
