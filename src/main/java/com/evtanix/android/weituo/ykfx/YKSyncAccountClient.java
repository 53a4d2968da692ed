/*
 * Syncs account check info with a data server through the middleware. Each request variant
 * registers this receiver, and the single-account and multi-account variants also arm a 20-second
 * timeout. receive cancels the timeout and then handles a control struct, which sets the customer
 * id and starts a per-account sync, or a JSON resource, which updates and saves accounts, reports
 * the init status to YKManager and may start a background user-data load. After any received
 * struct the listener fires and is cleared, and the client unregisters and removes itself from
 * YKManager. A timeout does the same cleanup without calling the listener.
 */
package com.evtanix.android.weituo.ykfx;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.AppLogger;
import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.StuffBaseStruct;

public class YKSyncAccountClient implements DataReceiver {

    public static final int HANDLER_TIME_OUT = 1;

    public static final int HANDLER_SYNC_SUCC = 2;

    /**
     * Called by receive, then cleared, so it does not fire again unless set anew; a timeout never
     * calls it.
     */
    public InitSuccessListener initSuccessListener;

    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Cleanup without setting an init status or calling the listener.
                case HANDLER_TIME_OUT:
                    AppLogger.logError("ykfx_", "YKSyncAccountClient timeout");
                    CbasTracker.logEventObjects(new Object[] { "yk.sync.timeout" });
                    onRemoveInstance();
                    YKManager.getInstance().removeSyncAccountClient(
                            YKSyncAccountClient.this);
                    break;
                case HANDLER_SYNC_SUCC:
                    YKManager.getInstance().notifyYKSyncAccountSucc();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void request() {
    }

    /**
     * Single-account body; "011" is the flag value passed to YKManager's base-string builder.
     */
    private String getRequestStr(AccountCheckInfo accountInfo) {
        String flagValues = "011";
        StringBuffer buffer = new StringBuffer();
        buffer.append("Host=dataserver_function\n");
        buffer.append(
                YKManager.getInstance().getNewRequestBaseStr(accountInfo, flagValues));
        buffer.append("\nflag=post");
        return buffer.toString();
    }

    public void request(AccountCheckInfo accountInfo) {
        AppLogger.logDebug("ykfx_", "YKSyncAccountClient request");
        MiddlewareProxy.request(2150, 1101,
                getInstanceId(), getRequestStr(accountInfo), true, true, false,
                Integer.MAX_VALUE);
        // Armed after sending; receive removes it on any response.
        mHandler.sendEmptyMessageDelayed(HANDLER_TIME_OUT, 20000);
    }

    /**
     * Returns -1 if the registry throws QueueFullException; each call registers again.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public void onRemoveInstance() {
        AppLogger.logDebug("ykfx_", "YKSyncAccountClient onRemoveInstance");
        InstanceRegistry.unregister(this);
    }

    public void setInitSuccessListener(InitSuccessListener initSuccessListener) {
        this.initSuccessListener = initSuccessListener;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        mHandler.removeMessages(HANDLER_TIME_OUT);
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct struct = (StuffCtrlStruct) stuffBaseStruct;
            // The control content is split on newlines and its second line becomes the customer
            // id, so it needs at least two lines, and the last login account must be non-null.
            String ctrlContent = struct.getCtrlContent(36795);
            if (ctrlContent != null) {
                String arr[] = ctrlContent.split("\n");
                WeituoAccountManager manager = WeituoAccountManager.getInstance();
                manager.getLastLoginAccountWithoutMoni().setCustomerId(arr[1]);
            }
            // Starts a sync for the current user, qsId and account, with an empty wtId and false
            // as the last argument.
            YKManager.getInstance().syncYKAccountInfo(
                    MiddlewareProxy.getUserInfo().getUserId(),
                    QsInfoManager.getInstance().qsId,
                    MiddlewareProxy.getCurrentAccount(), "",
                    false);
        } else if (stuffBaseStruct instanceof StuffResourceStruct) {
            StuffResourceStruct resource = (StuffResourceStruct) stuffBaseStruct;
            byte[] datas = resource.getBuffer();
            String reqReturnStr = new String(datas);
            try {
                AppLogger.logDebug("ykfx_", "ykSyncAccountClient receive reqReturnStr");
                JSONObject json = new JSONObject(reqReturnStr);
                String errorCode = json.optString("error_code");
                // Init status is reported as successful even when ex_data is empty or absent;
                // length 0 then does nothing more.
                if ("0".equals(errorCode)) {
                    YKManager.getInstance().setInitRequestStatus(true, null);
                    JSONArray array = json.optJSONArray("ex_data");
                    int length = array != null ? array.length() : 0;
                    if (length == 1) {
                        final AccountCheckInfo account = AccountCheckInfo.fromJson(
                                array.getJSONObject(0), false);
                        // Posted, so the update, save, success message and possible background
                        // load run on the main thread after this receive call has already fired
                        // the listener and removed the client.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CbasTracker.logEventObjects(new Object[] { "yk.sync.succ" });
                                AccountCheckManager.getInstance().updateAccount(account);
                                AccountCheckManager.getInstance().saveAccounts();
                                mHandler.sendEmptyMessage(HANDLER_SYNC_SUCC);
                                if (YKManager.getInstance().isCanLoadUserDataBackground(account)) {
                                    CbasTracker.logEventObjects(new Object[] { "yk.sync.autoload" });
                                    YKManager.getInstance().startLoadUserData(account);
                                }
                            }
                        });
                    } else if (length > 1) {
                        for (int i = 0; i < length; i++) {
                            AccountCheckInfo info = AccountCheckInfo.fromJson(
                                    array.getJSONObject(i), false);
                            AccountCheckManager.getInstance().updateAccount(info);
                        }
                        AccountCheckManager.getInstance().saveAccounts();
                        mHandler.sendEmptyMessage(HANDLER_SYNC_SUCC);
                    }
                } else {
                    // 请求完成，但同步结果失败
                    String errorMsg = json.getString("error_msg");
                    YKManager.getInstance().setInitRequestStatus(false, errorMsg);
                    // Looks up the current account with an empty wtId and marks the sync failed
                    // only if it exists.
                    AccountCheckInfo checkInfo = AccountCheckManager.getInstance().findAccount(
                            MiddlewareProxy.getUserId(),
                            QsInfoManager.getInstance().qsId,
                            MiddlewareProxy.getCurrentAccount(), "");
                    if (checkInfo != null) {
                        checkInfo.onSyncFailed();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs for every received struct, including unhandled types and JSON that failed to parse.
        if (initSuccessListener != null) {
            initSuccessListener.initSuccess();
        }
        initSuccessListener = null;
        // The registration is dropped after the first response, so a later request registers
        // again.
        onRemoveInstance();
        YKManager.getInstance().removeSyncAccountClient(this);
    }
    
    /**
     * Sends an empty body with the given data type and arms no timeout.
     */
    public void request(int dataType){
        MiddlewareProxy.request(2932, dataType, getInstanceId(), "");
    }

    /**
     * 账号中心同步
     * @param accountKey
     * @param dsNoList
     * @param operatorIDList
     *
     */
    public void request(String accountKey,
            ArrayList<String> dsNoList, ArrayList<String> operatorIDList) {
        AppLogger.logDebug("ykfx_", "YKSyncAccountClient request all");
        // Multi-account body built from the key and the two lists with flag value "013" and an
        // empty last argument.
        String flagValues = "013";
        StringBuffer buffer = new StringBuffer();
        buffer.append("Host=dataserver_function\n");
        buffer.append(YKManager.getInstance().getMultiUserAccountRequestInfo(
                        accountKey, dsNoList, operatorIDList, flagValues, ""));
        buffer.append("\nflag=post");

        MiddlewareProxy.request(2150, 1101,
                getInstanceId(), buffer.toString(), true, true, false,
                Integer.MAX_VALUE);
        // Same 20-second timeout as the single-account request.
        mHandler.sendEmptyMessageDelayed(HANDLER_TIME_OUT, 20000);
    }

    public interface InitSuccessListener {
        public void initSuccess();
    }
}
