/*
 * Turns raw bytes into structs through the connection manager for session types 0 and 1, then
 * dispatches each struct. Text ids 3000, 1000, 1001, 1012 and 1013 are handled here and never
 * forwarded: 3000 opens the login frame 2602 and clears user info, and the others sync self-stocks
 * and show a toast. Every other struct goes to each DataReceiver registered under its instance id.
 * An unclaimed instance-0 resource struct of type 1 also opens the login frame.
 */
package com.evtanix.middleware.session;

import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import java.util.Iterator;
import java.util.Vector;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.PackageDeliverer;
import unnamed.ProtocolRegistry;
import unnamed.RuntimeDataManager;
import unnamed.StuffBaseStruct;

/**
 *         包处理类。根据instance-id分发。
 */
public class CBASPackageDeliverer extends PackageDeliverer {
    /**
     * Performs the actual byte parsing in parse.
     */
    private AMConnectionManager connectionManager;

    public CBASPackageDeliverer(AMConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }


    @Override
    public void dispatch(StuffBaseStruct wl) {// 包分发
        if (wl != null) {
            Logger2.log(ProtocolRegistry.getInstance().getName(wl.getPackageId()), wl.getPageId(), wl.getInstanceId(), 9, "FRAME_DATA_PARSE_FINISH");
            if (Logger2.isEnabled()) {
                Logger2.log("info", -1, wl.getInstanceId(), wl.getPackageId(), "SimplePackageDeliverer_dispatch::info=enter");
            }
            Logger2.debug("SimplePackageDeliverer", "dispatch" + wl.getInstanceId() + ",packageId=" + wl.getPackageId());
            if (wl instanceof StuffTextStruct) {
                StuffTextStruct textStruct = (StuffTextStruct) wl;
                int textId = textStruct.getId();
                if (Logger2.isEnabled()) {
                    Logger2.log("info", -1, -1, -1, "SimplePackageDeliverer_dispatch::textId=" + textId);
                }
                // Each handled text id returns here, so it skips receiver dispatch.
                switch (textId) {
                    case 3000:
                        gotoWeituoLoginFirst(textStruct);
                        XNUserInfoManager.getInstance().clearUserInfo();
                        return;
                    case 1000:
                    case 1012:
                    case 1001:
                    case 1013:
                        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                        if (mRuntimeDataManager != null) {
                            // Only 1000 adds and 1001 deletes the synced stock; 1012 and 1013 only
                            // show the toast, which also appears when the runtime data manager is
                            // null.
                            if (textId == 1000) {
                                MiddlewareProxy.addSelfStock(mRuntimeDataManager.getSyncSelfStockCode(), mRuntimeDataManager.getSyncSelfStockName(), mRuntimeDataManager.getSyncSelfMarketCode());
                            } else if (textId == 1001) {
                                MiddlewareProxy.deleteSelfStock(mRuntimeDataManager.getSyncSelfStockCode(), mRuntimeDataManager.getSyncSelfMarketCode());
                            }
                        }
                        showSyncSelfStockToast(textStruct.getContent());
                        return;
                }
            }

            // Receivers registered under the struct's instance id are called in order.
            Vector<DataReceiver> clients = InstanceRegistry.getClients(wl.getInstanceId());
            if (Logger2.isEnabled()) {
                Logger2.log("info", -1, -1, -1, "SimplePackageDeliverer_dispatch::getInstanceId=" + wl.getInstanceId() + ",clients=" + clients);
            }
            if (clients != null) {
                Iterator<?> dico = clients.iterator();
                while (dico.hasNext()) {
                    DataReceiver receiver = (DataReceiver) dico.next();
                    // Null entries in the vector are skipped.
                    if (receiver != null) {
                        receiver.receive(wl);
                        if (Logger2.isEnabled()) {
                            Logger2.log("info", -1, -1, -1, "SimplePackageDeliverer_dispatch::getInstanceId=" + wl.getInstanceId() + ",client=" + receiver.getClass().getSimpleName());
                        }
                    }
                }
            } else {// 根据instanceid 找不到对应的client
                // This fallback runs only when no client list exists; an empty list counts as
                // present and does nothing.
                if (wl.getInstanceId() == 0) {
                    if (wl instanceof StuffResourceStruct) {
                        StuffResourceStruct res = (StuffResourceStruct) wl;
                        if (res.getType() == 1) {
                            gotoWeituoLoginFirst(res);
                            return;
                        }

                    }
                }
            }
            if (Logger2.isEnabled()) {
                Logger2.log("info", -1, -1, -1, "SimplePackageDeliverer_dispatch::info=method end");
            }
        }
    }

    @Override
    public StuffBaseStruct parse(byte[] data, int sessionType) {
        // Session types other than 0 and 1 return null, and data must be non-null.
        switch (sessionType) {
            case 0:
                return connectionManager.cbasDataReceived(data, 0, data.length, 0, this);
            case 1:
                return connectionManager.cbasDataReceived(data, 0, data.length, 1, this);
            default:
                return null;
        }
    }

    /**
     * Both overloads build the same goto action to frame 2602 and carry the received struct as its
     * parameter.
     */
    private void gotoWeituoLoginFirst(StuffTextStruct text) {

        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        gotoFrameAction.setParam(new EQGotoParam(0, text));
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    private void gotoWeituoLoginFirst(StuffResourceStruct res) {

        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        gotoFrameAction.setParam(new EQGotoParam(0, res));
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * 显示自选股同步通知
     */
    private void showSyncSelfStockToast(String content) {
        MiddlewareProxy.showToast(content, true, false);
    }
}
