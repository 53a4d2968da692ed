/*
 * Routes parsed packet structs to the receivers registered under their instance id, and turns raw
 * bytes into structs through the connection manager. dispatch first lets the processor list claim
 * a struct before any receiver sees it. It then offers the struct to the processors again for each
 * receiver, and calls receive only when no processor claims it. parse and dispatch share the
 * connection manager, and the processor list starts with one DesignateStructProcess.
 */
package com.evtanix.middleware.session;

import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import java.util.Iterator;
import java.util.Vector;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.PackageDeliverer;
import unnamed.PackageRouter;
import unnamed.StructProcessor;
import unnamed.StuffBaseStruct;

/**
 * 默认的<code>PackageDeliverer</code>实现。
 * 
 * @see com.evtanix.middleware.session.AMConnectionManager
 */
public class SimplePackageDeliverer extends PackageDeliverer {

	/**
	 * 主站连接管理器
	 */
	public AMConnectionManager connectionManager;

	/**
	 * Processors are tried in list order; the first whose processDesignateStruct returns true
	 * claims the struct, and later processors are not asked.
	 */
	public Vector<StructProcessor> iDesignateStructProcessList = new Vector<StructProcessor>();

	public SimplePackageDeliverer(AMConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
		iDesignateStructProcessList.add(new DesignateStructProcess());
	}

	/**
	 * 自动处理结构，
	 * 
	 * @param c：分发的目标对象，首次处理时为null。
	 * @return 是否已被处理
	 */
	private boolean processDesignateStruct(StuffBaseStruct data, DataReceiver c) {
		boolean returnValue = false;
		for (StructProcessor p : iDesignateStructProcessList) {
			if (p.processDesignateStruct(data, c)) {
				returnValue = true;
				break;
			}
		}
		return returnValue;
	}

	@Override
	public void dispatch(StuffBaseStruct stuffResultM) {
		if (stuffResultM == null) {
			return;
		}
		DataReceiver client;
		Logger2.log(PackageRouter.getInstance().getRouteName(
				stuffResultM.getPackageId()), stuffResultM.getPageId(),
				stuffResultM.getInstanceId(), 9,
				"FRAME_DATA_PARSE_FINISH");
		if (Logger2.isDebug()) {
			Logger2.log("info", -1, stuffResultM.getInstanceId(),
					stuffResultM.getPackageId(),
					"SimplePackageDeliverer_dispatch::info=enter");
		}
		Logger2.debug("SimplePackageDeliverer", "dispatch"
				+ stuffResultM.getInstanceId() + ",packageId="
				+ stuffResultM.getPackageId());

		// First pass with a null receiver: if a processor claims the struct here, dispatch ends
		// before the registry is consulted.
		if (processDesignateStruct(stuffResultM, null)) {
			return;
		}

		Vector<DataReceiver> receivers = InstanceRegistry
				.getClients(stuffResultM.getInstanceId());
		if (Logger2.isDebug()) {
			Logger2.log(
					"info",
					-1,
					-1,
					-1,
					"SimplePackageDeliverer_dispatch::getInstanceId="
							+ stuffResultM.getInstanceId() + ",clients="
							+ receivers);
		}
		if (receivers != null) {
			for (Iterator iterator = receivers.iterator(); iterator.hasNext();) {
				client = (DataReceiver) iterator.next();
				if (client != null) {
					// A claim made for any receiver ends dispatch at once, so receivers later in
					// the list get neither a processor pass nor a receive call.
					if(processDesignateStruct(stuffResultM, client)){
						return;
					}else{
						client.receive(stuffResultM);
					}

					if (Logger2.isDebug()) {
						Logger2.log(
								"info",
								-1,
								-1,
								-1,
								"SimplePackageDeliverer_dispatch::getInstanceId="
										+ stuffResultM.getInstanceId()
										+ ",client="
										+ client.getClass().getSimpleName());
					}
				}
			}
		} else {
			// Only a null client list reaches this branch; an empty list skips it. Example:
			// instance id 0 with a StuffResourceStruct of type 1 goes to switchOrRelogin, and the
			// end-of-method log is skipped.
			if (stuffResultM.getInstanceId() == 0) {
				if (stuffResultM instanceof StuffResourceStruct) {
					StuffResourceStruct dataM = (StuffResourceStruct) stuffResultM;
					if (dataM.getType() == 1) {
						WeituoSwitchAccountManager.getInstance().switchOrRelogin(dataM);
						return;
					}
				}
			}
			

		}

		if (Logger2.isDebug()) {
			Logger2.log("info", -1, -1, -1,
					"SimplePackageDeliverer_dispatch::info=method end");
		}
	}

	@Override
	public StuffBaseStruct parse(byte[] data, int kind) {
		// Kinds other than 0 and 1 yield null without touching the connection manager; accepted
		// data is handed over whole, from offset 0 to data.length.
		if (kind != 0 && kind != 1) {
			return null;
		}
		return connectionManager.dataReceived(data, 0, data.length, kind, this);
	}
}
