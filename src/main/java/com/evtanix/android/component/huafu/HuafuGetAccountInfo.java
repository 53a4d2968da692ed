/*
 * Fetches key material and then the current account's identity details, and reports to a caller's
 * handler whether that account has been authorised. requestPubkey sends the first request, and its
 * StuffCtrlStruct reply is posted to myHandler on the main thread. There the DES, time, MD5 and
 * URL values are stored before request0 runs. request0 sends GetAccountNetWorkClientTask with this
 * object as delegate, or first opens the login frame when not logged in. receiveData bundles the
 * stored values with the account name and document fields and sends AUTH_SUCCESS or AUTH_FAILD to
 * mHandler. setHandler must be called before that reply arrives, or the result is dropped.
 */
package com.evtanix.android.component.huafu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.weituo.WeituoUserInfoManager;
import com.evtanix.android.weituo.xgsgnew.BaseNetWorkClient;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import unnamed.StuffBaseStruct;
import unnamed.DataReceiver2;
import unnamed.NetRequestClient;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefsHelper;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;

public class HuafuGetAccountInfo implements DataReceiver2 {


    /**
     * Control ids read from the first reply; TIME_KEY is also reused as a request parameter key in
     * mNetWorkClinet.request().
     */
    public static final int URL_KEY = 36826;
    public static final int DES_KEY =  37043 ;
    public static final int MD5_KEY =  37047 ;
    public static final int TIME_KEY =  37045 ;
    /**
     * msg.what used internally for the first reply; AUTH_SUCCESS and AUTH_FAILD are the what
     * values delivered to mHandler.
     */
    public static final int HANDLER_DYJR_CTRL_DATA = 1;
    public static final int AUTH_SUCCESS = 5;
    public static final int AUTH_FAILD = 6;
    public static final String DYJR_URL_KEY = "url_key";
    public String mPubkey;
    public String md5key;
    public String mUrl;
    public String mTime;
    public Handler mHandler;

    /**
     * The cast in handleMessage relies on receive() posting only StuffCtrlStruct objects under
     * HANDLER_DYJR_CTRL_DATA.
     */
    public Handler myHandler = new Handler(Looper.getMainLooper()) {


        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_DYJR_CTRL_DATA:
                    StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) msg.obj;
                    mPubkey = ctrlStruct.getCtrlContent(DES_KEY);
                    mTime = ctrlStruct.getCtrlContent(TIME_KEY);
                    md5key = ctrlStruct.getCtrlContent(MD5_KEY);
                    mUrl = ctrlStruct.getCtrlContent(URL_KEY);
                    // The four values are stored before request0 runs, so they are already present
                    // when receiveData builds its bundle.
                    request0();
                    break;
            }
        }
    };
    public NetRequestClient mNetWorkClinet = new BaseNetWorkClient() {
        public void request() {
            RequestParams paramMap = new RequestParams();
            paramMap.put(37044, "web_dyjr");
            paramMap.put(TIME_KEY, "1");
            // parseString serialises the two parameters into the request string sent with this
            // client's instance id.
            MiddlewareProxy.request(2603, 20496, this.getInstanceid(), paramMap.parseString());
        }

        // Non-StuffCtrlStruct replies are dropped, so the chain stops and request0 is not reached.
        public void receive(StuffBaseStruct data) {
            if (data instanceof StuffCtrlStruct) {
                Message msg = Message.obtain();
                msg.what = HANDLER_DYJR_CTRL_DATA;
                msg.obj = data;
                myHandler.sendMessage(msg);
            }
        }
    };

    @Override
    public void receiveData(StuffBaseStruct cachedData, NetWorkClientTask tast) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mPubkey)) {
            bundle.putString("dyjrpubkey", mPubkey);
        }
        if (!TextUtils.isEmpty(mTime)) {
            bundle.putString("bindingtime", mTime);
        }
        if (!TextUtils.isEmpty(md5key)) {
            bundle.putString("md5key", md5key);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            bundle.putString(DYJR_URL_KEY, mUrl);
        }
        // setData is called only in this branch, so when cachedData is not a StuffCtrlStruct the
        // message carries just its what code, without any bundle.
        if (cachedData instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) cachedData;
            String name = ctrlStruct.getCtrlContent(36838);
            String documenttype = ctrlStruct.getCtrlContent(36836);
            final String documentnumber = ctrlStruct.getCtrlContent(36818);
            // Null, "" and the literal text "null" all become "0"; e.g. a reply with documenttype
            // "null" yields documenttype "0" in the bundle.
            if (documenttype == null||documenttype.equals("")||documenttype.equals("null")) {
                documenttype =  "0";
            }
            bundle.putString("accountname", name);
            bundle.putString("documenttype", documenttype);
            bundle.putString("documentnum", documentnumber);
            msg.setData(bundle);
        }
        // The result depends only on stored preferences and the current account, not on
        // cachedData.
        boolean isAuthorish = isAuthorise();
        if (isAuthorish) {
            msg.what = AUTH_SUCCESS;
        } else {
            msg.what = AUTH_FAILD;
        }
        // With no handler set, the built message is discarded.
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Reads a stored string whose default is the key name itself and checks that it contains the
     * current account number; e.g. stored "111,222" with account "222" gives true.
     */
    private boolean isAuthorise() {
       boolean isAuth = false;
        String authaccount = SharedPrefsHelper.getString(MiddlewareProxy.getHexin(), "sp_haufu_yhxx_auth",
                "sp_haufu_yhxx_auth");
       String currentaccount= WeituoUserInfoManager.getInstance(MiddlewareProxy.getHexin()).getCurrentAccount().accountNumber;
       if(authaccount !=null&&authaccount.contains(currentaccount)){
            isAuth = true;
        }
        return isAuth;
    }

    public void request0() {
        RuntimeDataManager paramRuntimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        // When the runtime data manager is null nothing is sent, and mHandler never receives a
        // message.
        if (null != paramRuntimeDataManager) {
            if (paramRuntimeDataManager.isLoginState()) {
                GetAccountNetWorkClientTask getaccounttask = new GetAccountNetWorkClientTask();
                getaccounttask.registerDataHandleDelegat(this);
                getaccounttask.request();
            } else {
                EQGotoFrameAction localEQGotoFrameAction = new EQGotoFrameAction(1, 5003);
                localEQGotoFrameAction.setRuningInUIThread(false);
                // The listener passed here sends the account request once login succeeds,
                // continuing the same flow as the logged-in branch.
                RuntimeParam runtimeParam = new RuntimeParam(0, weituoLoginStateListener);
                runtimeParam.putExtraKeyValue("goback", false);
                localEQGotoFrameAction.setParam(runtimeParam);
                // 未登录时打开登录界面
                MiddlewareProxy.executorAction(localEQGotoFrameAction);
            }
        }
    }

    /**
     * Only login success continues the chain; on failure or other data nothing is sent, so
     * mHandler gets no message.
     */
    public WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener = new WeituoLoginManager.WeituoLoginStateListener() {
        @Override
        public void onWeituoLoginSuccess(String userId, String account, WeituoLoginInfo info) {
            GetAccountNetWorkClientTask getaccounttask = new GetAccountNetWorkClientTask();
            getaccounttask.registerDataHandleDelegat(HuafuGetAccountInfo.this);
            getaccounttask.request();
        }

        @Override
        public void handleReceiveData(StuffBaseStruct data, WeituoLoginInfo info) {
        }

        @Override
        public void onWeituoLoginFaild(String userId, String account, WeituoLoginInfo info) {
            //登录失败, no op.
        }
    };

    /**
     * Entry point of the whole flow; the later steps run from the replies.
     */
    public void requestPubkey() {
        if (mNetWorkClinet != null) {
            mNetWorkClinet.request();
        }
    }

    /**
     * Must be set before the account reply arrives, because receiveData sends only to the handler
     * present at that moment.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;

    }

}
