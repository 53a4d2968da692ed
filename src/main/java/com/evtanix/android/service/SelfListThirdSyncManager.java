/*
 * Imports a watchlist supplied from outside into the local self-selected stock list.
 * showSyncSelfCodeDialog asks the user for confirmation; on confirm, getReqStr encodes the code
 * and market pairs and syncToServerInBackGound posts them. The server's table reply reaches
 * receive, which replaces the local list and shows a toast through myHandler. One shared instance
 * is kept in a static field, and a fresh registry id is taken for each request.
 */
package com.evtanix.android.service;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ContainerComponent;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.IntentAppInstallChecker;
import unnamed.Logger2;
import unnamed.StuffBaseStruct;

public class SelfListThirdSyncManager implements ContainerComponent, DataReceiver {

    public static final int SYNC_SELFCODE_SUCCESS = 1;

    public static SelfListThirdSyncManager instance;

    public static SelfListThirdSyncManager getInstance() {
        if (instance == null) {
            instance = new SelfListThirdSyncManager();
        }
        return instance;
    }

    /**
     * Each call adds a new registration, and -1 is returned when the registry is full.
     * Registrations are removed only in onAppExit.
     */
    public int getInstanceId() {
        int selfSelectId = -1;
        try {
            selfSelectId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return selfSelectId;
    }

    @Override
    public void onAppExit() {
        InstanceRegistry.unregister(this);
    }

    /**
     * The local list is cleared only once the reply validates. A reply that is not a table, or
     * that has mismatched columns, therefore leaves the list as it was.
     */
    @Override
    public void receive(StuffBaseStruct wl) {
        if (wl instanceof StuffTableStruct) {
            StuffTableStruct tb = (StuffTableStruct) wl;
            String[] title = tb.getData(4);
            String[] title2 = tb.getData(55);
            String[] title3 = tb.getData(34338);
            // Columns 4, 55 and 34338 must all be present and of equal length before anything is
            // changed.
            if(title != null && title2 != null && title.length == title2.length && title3 != null && title3.length == title.length){
                MiddlewareProxy.clearSelfCodeList();
                MiddlewareProxy.syncSelfStock(title, title2, title3);
                // The toast is shown from myHandler rather than directly in receive.
                myHandler.sendEmptyMessage(SYNC_SELFCODE_SUCCESS);
            }
        }

    }

    @Override
    public void request() {

    }

    /**
     * selfcodelist[0] holds codes and selfcodelist[1] their markets, read at the same index. Codes
     * ["A","B"] with valid markets ["m1","m2"] give "A|B|,m1|m2|". Once any market fails
     * isMarketIdAvailable, success stays false, and the whole market part is left off.
     */
    public String getReqStr(String[][] selfcodelist) {
        if (selfcodelist == null || selfcodelist.length != 2) {
            return null;
        }
        StringBuffer selfcodesb = new StringBuffer();
        StringBuffer marketsb = new StringBuffer();
        int len = selfcodelist[0].length;
        boolean success = true;
        for (int i = 0; i < len; i++) {
            selfcodesb.append(selfcodelist[0][i]);
            selfcodesb.append("|");
            if(success && HexinUtils.isMarketIdAvailable(selfcodelist[1][i])){
                marketsb.append(selfcodelist[1][i]);
                marketsb.append("|");
            }else{
                success = false;
            }
        }
        if(success && marketsb.length() > 0){
            selfcodesb.append(",");
            selfcodesb.append(marketsb);
        }
        return selfcodesb.toString();
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates this instance.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SYNC_SELFCODE_SUCCESS:
                    Toast.makeText(HexinApplication.getHxApplication(), "已同步自选股", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    public void syncToServerInBackGound(String selfstr) {
        // A null selfstr is sent as an empty control value.
        String str = "\r\n" + "pageList=1254\r\n" + "reqPage=1254\r\n"
                + "reqPageCount=1\r\n" + "ctrlcount=1\r\n"
                + "ctrlvalue_0=" + (selfstr == null ? "" : selfstr) + "\r\n"
                + "reqctrl=4555";
        MiddlewareProxy.request(2228, 1254, getInstanceId(), str);
    }

    public void showSyncSelfCodeDialog(final String[][] selfcodelist) {
        // Builds a confirmation dialog of type TYPE_SYSTEM_ALERT. It is shown only when the top
        // activity belongs to the com.evtanix.plat.android package; otherwise nothing appears.
        Logger2.w("AM_LOGIN", "SelfListSyncManager showSyncSelfCodeDialog=" + selfcodelist);
        if (selfcodelist == null) {
            return;
        }
        final HexinApplication happ = HexinApplication.getHxApplication();
        CharSequence togo = happ.getResources().getString(R.string.third_sync_selfcode_tips);
        String cancel = happ.getResources().getString(R.string.button_cancel);
        String ok = happ.getResources().getString(R.string.third_sync_selfcode_button);
        HexinDialog confirm = DialogFactory.createMessageDialog(happ, "提示", togo,
                cancel, ok);

        final Dialog dialog = confirm;
        confirm.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.saveBehaviorStr("third.sync.cancel");
                dialog.dismiss();
            }
        });
        confirm.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog, records the choice and then sends the encoded
                // list.
                dialog.dismiss();
                MiddlewareProxy.saveBehaviorStr("third.sync.ok");
                syncToServerInBackGound(getReqStr(selfcodelist));
            }
        });

        dialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        Activity topActivity = IntentAppInstallChecker.getTopActivity();
        if (topActivity != null && topActivity.getPackageName().equals("com.evtanix.plat.android")) {
            confirm.show();
        }
    }

}
