/*
 * Bound Android service that exposes IShutdownService. Every bind returns the same stub, whose
 * checkShutdown answers with MiddlewareProxy.isAppExiting(). The abstract Binder base decodes
 * incoming transactions, checks the interface token, calls checkShutdown and writes back a
 * no-exception marker followed by 1 or 0, which is how a remote caller receives the boolean.
 */
package com.evtanix.android.remoteconnect.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.evtanix.middleware.MiddlewareProxy;

public class RemoteServiceForDLWT extends Service {
	/**
	 * One stub per service instance, created with the service and returned from every onBind.
	 */
	private DlwtServiceInterface binder = new DlwtServiceStub(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * IShutdownService 的服务端：把远端的 checkShutdown 调用交给子类
	 */
	public static abstract class DlwtServiceInterface extends Binder implements IShutdownService {
		public static final String DESCRIPTOR = "com.evtanix.android.remoteconnect.aidl.IShutdownService";
		public static final int TRANSACTION_checkShutdown = IBinder.FIRST_CALL_TRANSACTION;

		public DlwtServiceInterface() {
			// Registers this object under DESCRIPTOR so a caller in the same process gets it back
			// directly from queryLocalInterface.
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_checkShutdown:
					// Throws if the caller did not write DESCRIPTOR as the interface token.
					data.enforceInterface(DESCRIPTOR);
					boolean result = checkShutdown();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}
	}

	/**
	 * 本服务交给远端的接口：客户端正在退出时回答需要关闭
	 */
	public static class DlwtServiceStub extends DlwtServiceInterface {
		public RemoteServiceForDLWT service;

		public DlwtServiceStub(RemoteServiceForDLWT service) {
			this.service = service;
		}

		@Override
		public boolean checkShutdown() {
			return MiddlewareProxy.isAppExiting();
		}
	}
}
