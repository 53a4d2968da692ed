/*
 * Bridges the app's communication service to the push channel: it picks a server path
 * (news-manager push or a stored session/address/port), opens and closes the push service, and
 * registers Xiaomi push ids with a backend. A caller gets the singleton, calls setupPushConnect
 * with the service, and then calls connect; later server updates, auth callbacks and user-name
 * changes flow back through the same instance. The instance fields mAddr, mPort, mSessionID,
 * mRegId and mUserid are loaded from PushFileCache at setup and written back whenever they change,
 * so the cache and the fields stay in step. Screen-on receiver registration is tied to connect and
 * heartbeat, and is removed only in destory.
 */
package com.evtanix.android.service.push;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.PushReceiver;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.PushFileCache;
import unnamed.CbasTracker;
import unnamed.UserInfoListener;
import unnamed.ThreadPoolManager;

/**
 * Singleton listener for user-info changes; its state lives in public fields that are read and
 * written across the push methods.
 */
public class PushConnect implements UserInfoListener {
    public static final String UNBINDPUSH_KEY_CODE = "code";
    public static final String UNBINDPUSH_KEY_MSG = "msg";
    /**
     * Created lazily by getInstance, which is synchronized; the other methods do no locking of
     * their own.
     */
    public static PushConnect mInstance = null;
    public static final String TAG = "AM_PUSH";
    public static final String ACTION_HEXIN_SCREEN_ON = "com.evtanix.plat.android.screen_on";
    /**
     * Selects the news-manager push path when true; it is only ever set to true (here and in
     * connect), so a later non-10000 push_type does not switch it back.
     */
    public static boolean isPushTypeQS = false;
    public static final String ALLUSER_XIAOMIPUSH = "alluser";

    /**
     * Re-evaluates push_type on every call, so getting the instance can also flip isPushTypeQS; a
     * missing FunctionManager counts as 10000 and selects the news-manager path.
     */
    public static synchronized PushConnect getInstance() {
        if (mInstance == null) {
            mInstance = new PushConnect();
        }
        FunctionManager func = MiddlewareProxy.getFunctionManager();
        int pushtype = 10000;
        if (func != null) {
            pushtype = func.getFunctionValue("push_type", 0);
        }
        if (pushtype == 10000) {
            isPushTypeQS = true;
        }
        return mInstance;
    }

    // the following members are for sessionID/ip/port include
    public String mSessionID = null;
    /**
     * Server address, port and session id are parsed from the cache in setupPushConnect and
     * replaced only by updatePushServer, which needs all three to be valid.
     */
    public String mAddr = null;
    public int mPort = 0;
    public CommunicationService mCommunicationService = null;
    public PushFileCache mPushFileManager = null;
    public PushReceiver.ScreenOnReceiver mScreenReceiver = null;

    /**
     * Last Xiaomi registration id and user id sent to the bind endpoint; compared in onUpdateRegId
     * to skip repeat bind requests.
     */
    public String mRegId = null;
    public String mUserid = null;


    /**
     * Lazily creates the cache so updatePushServer can save even when setupPushConnect skipped
     * creating it on the news-manager path.
     */
    public PushFileCache getPushFileManager() {
        if (mPushFileManager == null) {
            mPushFileManager = new PushFileCache();
        }
        return mPushFileManager;
    }

    /**
     * Must run before connect, because connect and most other methods return early while
     * mCommunicationService is null.
     */
    public void setupPushConnect(CommunicationService CommunicationService) {
        Logger2.log(TAG, "PushConnect_setupPushConnect");
        if (CommunicationService == null) {
            return;
        }

        mCommunicationService = CommunicationService;
        PushService.getInstance().init(mCommunicationService);

        // Stored server info and Xiaomi ids are loaded only on the non-news path; on the news path
        // mPushFileManager stays null until getPushFileManager is called.
        if (!isPushTypeQS) {
            mPushFileManager = new PushFileCache();
            // Missing keys leave the fields as they were, so an empty cache gives mAddr null and
            // mPort 0, which later makes connect return without connecting.
            parseServerInfo(mPushFileManager.getPushServerInfo(mCommunicationService));
            if (mSessionID == null) {
                mSessionID = "";
            }
            mRegId = mPushFileManager.getXiaomiRegId(mCommunicationService);
            mUserid = mPushFileManager.getXiaomiUserId(mCommunicationService);
            if (mRegId == null) {
                mRegId = "";
            }
            if (mUserid == null) {
                mUserid = "";
            }
            CommunicationService.getCommunicationManager().setCbasOpenSessionId(mSessionID);
        }
        // getUserInfo

        registerUserchange();
    }

    /**
     * Closes push without the close request, destroys the push service, then removes the screen
     * receiver; it does nothing if setup never ran.
     */
    public void destory() {
        Logger2.log(TAG, "PushConnect_destory");

        if (mCommunicationService == null) {
            return;
        }
        stopPushButNotSendReq();
        PushService.destroy();
        unRegisterScreenOnReceiver();
    }

    /**
     * Opens push and starts the heartbeat only if push is off; the Xiaomi registration runs every
     * time when Xiaomi push is enabled.
     */
    public void openPush() {
        if (!PushService.getInstance().isPushOn()) {
            Logger2.log(TAG, "PushConnect_openPush");
            PushService.getInstance().openPush();
            PushService.getInstance().startHeartbeat();
        }

        if (MiddlewareProxy.isUseXiaoPush(CommunicationService.getCommunicationService())) {
            MiPushClient.registerPush(mCommunicationService, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }

    /**
     * Passes true to closePush, unlike stopPushButNotSendReq which passes false; this is the
     * public path for a full stop.
     */
    public void stopPush() {
        Logger2.log(TAG, "PushConnect_stopPush");
        if (mCommunicationService == null) {
            return;
        }
        if (PushService.getInstance().isPushOn()) {
            PushService.getInstance().closePush(true);
        }

        if (MiddlewareProxy.isUseXiaoPush(CommunicationService.getCommunicationService())) {
            MiPushClient.unregisterPush(mCommunicationService);
        }
    }

    private void stopPushButNotSendReq() {
        Logger2.log(TAG, "PushConnect_stopPushButNotSendReq");
        if (mCommunicationService == null) {
            return;
        }
        if (PushService.getInstance().isPushOn()) {
            PushService.getInstance().closePush(false);
        }
    }

    /**
     * Re-reads push_type so a later configuration of 10000 moves to the news-manager path before
     * connecting.
     */
    public void connect() {

        FunctionManager funcManager = MiddlewareProxy.getFunctionManager();
        if ((funcManager != null ? funcManager.getFunctionValue("push_type", 0) : 10000) == 10000) {
            isPushTypeQS = true;
        }
        Logger2.log(TAG, "PushConnect_connect");
        // Registered before the null check, though registerScreenOnReceiver itself returns false
        // when there is no service.
        registerScreenOnReceiver();

        if (mCommunicationService == null || mCommunicationService.getNewsCommunicationManager() == null) {
            return;
        }

        // The news path connects without checking address or session; the other path needs all
        // stored server info.
        if (isPushTypeQS) {
            mCommunicationService.getNewsCommunicationManager().connectCbasServer();
        } else {
            CommunicationManager manager = mCommunicationService.getCommunicationManager();
            Logger2.log(TAG, "PushConnect_connect:connect mAddr=" + mAddr + ", mPort=" + mPort);
            // Connects only when address, port above 0 and session id are set, and session 1 is
            // either absent or in status 7; any other status means the connection attempt is
            // skipped.
            if (mAddr == null || mPort <= 0 || mSessionID == null || manager == null
                    || (manager.getSession(1) != null && manager.getSession(1).getSessionStatus() != 7)) {
                Logger2.log(TAG, "PushConnect_connect:info=return");
                return;
            }
            manager.connectCbasServer();
        }
        // Reached only after a connection attempt, so an early return above also skips the Xiaomi
        // registration.
        if (MiddlewareProxy.isUseXiaoPush(CommunicationService.getCommunicationService())) {
            MiPushClient.registerPush(mCommunicationService, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }

    /**
     * Stores the new server info, then reconnects: always if neither manager has session 1,
     * otherwise only when the address or port differs from before.
     */
    public void updatePushServerAndStartPush(String ip, int port, String session) {

        if (mCommunicationService == null || mCommunicationService.getCommunicationManager() == null ||
                mCommunicationService.getNewsCommunicationManager() == null) {
            return;
        }

        Logger2.log(TAG, "PushConnect_updatePushServerAndStartPush:ip=" + ip + ",port=" + port + ",sessionId="
                + session);

        // Saved before updatePushServer overwrites the fields, so the change check below compares
        // with the previous server.
        String oldAddr = mAddr;
        int oldPort = mPort;
        updatePushServer(ip, port, session);
        if (mCommunicationService.getCommunicationManager().getSession(1) == null
                && mCommunicationService.getNewsCommunicationManager().getSession(1) == null) {
            stopPushButNotSendReq();
            connect();
        } else {
            // A new session id alone does not trigger a reconnect; for example the same address
            // and port with a different id keeps the existing session.
            if (oldAddr == null || !oldAddr.equals(ip) || oldPort != port) {
                Logger2.log(TAG, "PushConnect_updatePushServerAndStartPush:info=different source");
                // Push is closed and the old push session dropped on the matching manager before
                // connect opens a new one.
                stopPushButNotSendReq();
                if (isPushTypeQS) {
                    mCommunicationService.getNewsCommunicationManager().closeCbasSession();
                } else {
                    mCommunicationService.getCommunicationManager().closeCbasSession();
                }
                connect();
            }
        }
    }

    /**
     * After authentication push is always (re)opened; if already on, it is first closed without
     * the close request so openPush starts fresh.
     */
    public void notifyPushAuthSuccess() {
        Logger2.log(TAG, "PushConnect_notifyPushAuthSuccess");
        if (!PushService.getInstance().isPushOn()) {
            Logger2.log(TAG, "PushConnect_notifyPushAuthSuccess:info=push is not on");
            PushService.getInstance().openPush();
        } else {
            Logger2.log(TAG, "PushConnect_notifyPushAuthSuccess:info=push is on");
            stopPushButNotSendReq();
            PushService.getInstance().openPush();
        }
    }

    /**
     * Also makes sure the screen receiver is registered, since heartbeats can arrive before
     * connect ran.
     */
    public void heartBeat(boolean isCheckTime) {
        registerScreenOnReceiver();
        PushService.getInstance().heartbeat(isCheckTime);
    }

    /**
     * Ignores the update unless ip is non-null, port is above 0 and sessionId is non-null, so
     * partial info never overwrites good values.
     */
    private void updatePushServer(String ip, int port, String sessionId) {

        if (ip != null && port > 0 && sessionId != null) {
            Logger2.log(TAG, "PushConnect_updatePushServer:ip=" + ip + ",port=" + port + ",sessionId=" + sessionId);
            mAddr = ip;
            mPort = port;
            mSessionID = sessionId;
            // Only the non-news path needs the session id set on the communication manager before
            // connecting.
            if (!isPushTypeQS) {
                mCommunicationService.getCommunicationManager().setCbasOpenSessionId(mSessionID);
            }
            getPushFileManager().savePushServerInfo(mCommunicationService, ip, port, sessionId);
        }
    }

    /**
     * Reads semicolon-separated key=value pairs; for example "SessId=abc;Addr=host;Port=8080" sets
     * mSessionID to abc, mAddr to host and mPort to 8080.
     */
    private void parseServerInfo(String info) {
        if (info == null) {
            return;
        }
        final String PushSessionIdKey = "SessId=";
        final String PushIpKey = "Addr=";
        final String PushPortKey = "Port=";

        String[] str = info.split(";");

        for (int i = 0; i < str.length; ++i) {
            if (str[i] == null || str[i].length() == 0) {
                continue;
            }
            int index = str[i].indexOf(PushSessionIdKey);
            if (index >= 0) {
                // The value is cut after the key length, not after the match position, so a key
                // must start its segment to parse correctly.
                mSessionID = str[i].substring(PushSessionIdKey.length());
                continue;
            }
            index = str[i].indexOf(PushIpKey);
            if (index >= 0) {
                mAddr = str[i].substring(PushIpKey.length());
                continue;
            }
            index = str[i].indexOf(PushPortKey);
            if (index >= 0) {
                // A non-numeric port makes Integer.valueOf throw NumberFormatException, which is
                // not caught here.
                mPort = Integer.valueOf(str[i].substring(PushPortKey.length()));
                continue;
            }
        }
    }

    /**
     * Registers at most one receiver for screen on, screen off and user present; returns true only
     * when it registered one on this call.
     */
    private boolean registerScreenOnReceiver() {

        Logger2.log(TAG, "PushConnect_registerScreenOnReceiver");
        if (mCommunicationService == null) {
            return false;
        }

        if (mScreenReceiver == null) {
            Logger2.log(TAG, "PushConnect_registerScreenOnReceiver:info=true");
            IntentFilter filterOn = new IntentFilter();
            filterOn.addAction(Intent.ACTION_SCREEN_ON);
            filterOn.addAction(Intent.ACTION_SCREEN_OFF);
            filterOn.addAction(Intent.ACTION_USER_PRESENT);

            mScreenReceiver = new PushReceiver.ScreenOnReceiver();
            mCommunicationService.registerReceiver(mScreenReceiver, filterOn);
            return true;
        } else {
            Logger2.log(TAG, "PushConnect_registerScreenOnReceiver:info=false");
            return false;
        }
    }

    /**
     * Clears the field after unregistering, so a later connect or heartbeat can register a new
     * receiver.
     */
    private void unRegisterScreenOnReceiver() {
        if (mCommunicationService == null) {
            return;
        }

        try {
            if (mScreenReceiver != null) {
                mCommunicationService.unregisterReceiver(mScreenReceiver);
                mScreenReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerUserchange() {
        Logger2.log(TAG, "PushConnect_registerUserchange:info=1");
        UserInfo info = mCommunicationService.getUserInfo();
        if (info != null) {
            Logger2.log(TAG, "PushConnect_registerUserchange:info=2");
            info.addListener(this);
        }
    }

    @Override
    public String getUserLicense() {
        return "PushConnect";
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void onSidChanged(String arg0, String arg1) {

    }

    /**
     * Reacts only to a real change between two non-null names; push is closed without the close
     * request and the push session on the active manager is dropped.
     */
    @Override
    public void onNameChanged(String oldName, String newName) {
        Logger2.log(TAG, "PushConnect_onNameChanged:oldUser=" + oldName + ",newUser=" + newName);

        if (oldName == null || newName == null || oldName.equals(newName)) {
            return;
        }
        if (mCommunicationService == null || mCommunicationService.getCommunicationManager() == null ||
                mCommunicationService.getNewsCommunicationManager() == null) {
            return;
        }

        stopPushButNotSendReq();
        if (isPushTypeQS) {
            mCommunicationService.getNewsCommunicationManager().closeCbasSession();
        } else {
            mCommunicationService.getCommunicationManager().closeCbasSession();
        }
    }

    /**
     * Sends the unbind request for the given user id on the thread pool; only a failure that
     * carries a message is tracked.
     */
    private void unregisterXiaoMiPush(String userid) {
        if (mUserid == null || mCommunicationService == null) {
            return;
        }

        try {
            final String temp = userid;
            String Userid  = URLEncoder.encode(temp, "utf-8");
            // The resource string is a format pattern taking the URL-encoded user id as its one
            // argument.
            final String url = String.format(this.mCommunicationService.getResources().getString(R.string.xiaomi_push_regid_unbind), Userid);
            Runnable runnable  = new Runnable() {
                public void run() {
                    String jsonString = HexinUtils.requestJsonString(url);
                    // 1 when the server reports code 0 (unbind succeeded)
                    int unbindCode = 0;
                    String unbindMsg = "";
                    if (jsonString != null && jsonString.length() > 0) {
                        try {
                            JSONObject object = new JSONObject(jsonString);
                            // A code of 0 counts as success; a missing code, a non-zero code or
                            // unparsable JSON all leave unbindCode at 0.
                            if (object.has(UNBINDPUSH_KEY_CODE) && object.getInt(UNBINDPUSH_KEY_CODE) == 0) {
                                unbindCode = 1;
                            }
                            if (object.has(UNBINDPUSH_KEY_MSG)) {
                                unbindMsg = object.getString(UNBINDPUSH_KEY_MSG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // For example a reply with code 1 and msg "x" logs the event pushunbindfail.x;
                    // a failure with no message logs nothing.
                    if (unbindCode == 0 && unbindMsg.length() > 0) {
                        CbasTracker.logEventIfNotEmpty("pushunbindfail." + unbindMsg, 13);
                    }
                }
            };

            ThreadPoolManager.getExecutor().execute(runnable);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the Xiaomi alias for the given user id when Xiaomi push is in use.
     */
    public void onUpdateUserid(String newUserId) {
        if(newUserId == null || mCommunicationService == null) {
            return;
        }
        Logger2.d("XIAOMI_TAG", "PushConnect_onUpdateUserid:");
        if (MiddlewareProxy.isUseXiaoPush(mCommunicationService)) {
            Logger2.d("XIAOMI_TAG", "PushConnect_onUpdateUserid:1");
            MiPushClient.unsetAlias(mCommunicationService, newUserId, null);
        }
    }

    /**
     * Needs the cache loaded by setupPushConnect; on the news path mPushFileManager may be null
     * and the whole update is skipped.
     */
    public void onUpdateRegId(String regId) {
        if (mCommunicationService == null || regId == null || mPushFileManager == null) {
            return;
        }
        Logger2.d("XIAOMI_TAG", "PushConnect_onUpdateRegId:");

        // Subscribes to the topic shared by all users on every call, even when the bind request
        // below is skipped.
        MiPushClient.subscribe(mCommunicationService, ALLUSER_XIAOMIPUSH, null);

        String userid = null;
        String userName = null;
        if (MiddlewareProxy.getUserInfo() != null) {
            // A null user id or name becomes an empty string, so userid stays null only when there
            // is no UserInfo.
            userid = MiddlewareProxy.getUserInfo().getUserId() == null ? "" : MiddlewareProxy.getUserInfo().getUserId().trim();
            userName = MiddlewareProxy.getUserInfo().getUserName() == null ? "" : MiddlewareProxy.getUserInfo().getUserName();
            if (null != userid) {
                MiPushClient.setAlias(mCommunicationService, userid, null);
            }
        }
        // Binds only when the registration id or user id changed and a user id exists; for example
        // the same regId and userid as stored returns here with no request.
        if ((!TextUtils.equals(regId, mRegId) || !TextUtils.equals(userid, mUserid)) && null != userid) {
            mRegId = regId;
            mUserid = userid;
            mPushFileManager.saveXiaomiRegId(mCommunicationService, mRegId);
            mPushFileManager.saveXiaomiUserId(mCommunicationService, mUserid);
        } else {
            return;
        }
        try {
            // The bind pattern takes three URL-encoded arguments in order: user id, registration
            // id and user name.
            final String url = String.format(mCommunicationService.getResources().getString(R.string.xiaomi_push_regid_bind), URLEncoder.encode(userid, "utf-8"), URLEncoder.encode(regId, "utf-8"), URLEncoder.encode(userName, "utf-8"));
            Logger2.d("XIAOMI_TAG", "PushConnect_onUpdateRegId:1,url=" + url);
            // The bind request runs off the caller thread and its reply is ignored; the ids were
            // already saved before it was sent.
            Runnable runnable = new Runnable() {
                public void run() {
                    HexinUtils.requestJsonString(url);
                }
            };
            ThreadPoolManager.getExecutor().execute(runnable);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}
