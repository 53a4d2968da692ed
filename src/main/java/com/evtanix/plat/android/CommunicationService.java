/*
 * Runs as an Android service that owns the app's network sessions. On creation it picks a session
 * type from a stored preference and the function manager. It then builds communicationManager,
 * newsCommunicationManager or both, and attaches each to one shared AMConnectionManager through a
 * package deliverer with its own work thread. The managers are linked to the auth managers before
 * their server resources are initialised. Callers reach the instance through the binder or the
 * static field, and most public methods simply forward to one of the two managers; network events
 * are routed by sessionType, and appPhase with isScreemOn tracks foreground, background and exit
 * state.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.stockdiary.StockDiaryManager;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.service.push.PushConnect;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.weituo.apply.notification.WeituoApplyNotificationAlarmManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.common.net.NewsServerManager;
import com.evtanix.common.net.ServerManager;
import com.evtanix.lib.uiframework.node.EQPageNode;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.AMConnectionManager;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.middleware.session.BootstrapCommunicationManager;
import com.evtanix.middleware.session.CBASPackageDeliverer;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.HangqingAuthManager;
import com.evtanix.middleware.session.NewsAuthManager;
import com.evtanix.middleware.session.NewsCommunicationManager;
import com.evtanix.middleware.session.SimplePackageDeliverer;
import com.lorberia.WConnectionManager;

import java.util.List;

import unnamed.BundleUtils;
import unnamed.Logger2;
import unnamed.SpeedRecordManager;
import unnamed.AuthProcessListener;
import unnamed.StatusChangeListener;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.ErrorLogger;
import unnamed.PackageDeliverer;
import unnamed.ThreadPoolManager;

public class CommunicationService extends Service {
    /**
     * Set to this instance near the start of onCreate and cleared in onDestroy, so it is null
     * before the service is created and after it is destroyed.
     */
    public static CommunicationService communicationService;


    public static final String TAG = "CommunicationService";
    public static final String WEBVIEW_ACTIVITY = "WebViewActivity";
    public static final int ACTIVITY_START = 1;

    public static final int ACTIVITY_STOP = 2;

    public class Entry {
        public String name;
        public int value;
    }

    /**
     * Phase codes stored in appPhase; isAppExit treats EXITING and EXITED alike as exited.
     */
    public class AppPhase {

        public final static int INIT = 1;

        public final static int FOREGROUND = 2;

        public final static int BACKGROUND = 3;
        public final static int EXITING = 4;
        public final static int EXITED = 5;
    }


    /**
     * Binder handed to bound clients; getService returns the enclosing service, so every binder
     * created by onBind leads to the same instance.
     */
    public class CommunicationServiceBinder extends Binder {

        public CommunicationService getService() {
            return CommunicationService.this;
        }

    }

    /**
     * Created in onCreate for every session type except 4 and left null for type 4, so the
     * forwarding methods that call it without a null check assume a session type that creates it.
     */
    public CommunicationManager communicationManager;

    /**
     * Created for session type 4 and the combined branch, and null for session type 1; requestNews
     * with compressState checks for null, the other news calls do not.
     */
    public NewsCommunicationManager newsCommunicationManager;

    /**
     * One connection manager shared by every package deliverer built in onCreate; onDestroy closes
     * it and sets it to null, after which notifyCurrentActivity does nothing.
     */
    public AMConnectionManager amConnectionManager;

    /**
     * Created lazily by getUserBehaviorAnalysis and stopped in onDestroy only if it was ever
     * created.
     */
    public UserBehaviorAnalysis userBehaviorAnalysis;

    public PushService pushService;

    /**
     * Starts as EXITED; a background notification cannot change EXITED or EXITING, but a
     * foreground one with the screen on moves it to FOREGROUND.
     */
    public int appPhase = AppPhase.EXITED;

    /**
     * Gate for entering FOREGROUND; updated by setScreemOn, including on every call of the
     * two-argument activityStateChangeNotify.
     */
    public boolean isScreemOn = true;

    /**
     * Selects the onCreate branch and the network-event routing: 1 uses only communicationManager,
     * 4 only newsCommunicationManager, any other value both.
     */
    public int sessionType = 1;

    public HangqingAuthManager hangqingAuthManager;

    public NewsAuthManager newsAuthManager;

    public int mobileType;




    /**
     * Creation time in milliseconds, recorded in onCreate; getLiftTime measures elapsed time from
     * it.
     */
    public long lifeTime = 0;

    @Override
    public IBinder onBind(Intent arg0) {

        // A fresh binder per bind call; all of them hand back this same service.
        return new CommunicationServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Done before any manager is built, so the handler is in place for the rest of setup.
        registerExceptionHandler();
        lifeTime = System.currentTimeMillis();
        // Published before the branches below, because they call setCurrentMobileType, startAuth
        // and startNewsAuth through this static field and initPushService passes it on; assigning
        // it later would leave those calls with null.
        communicationService = this;

        // The service is running now, so the pending restart alarm is cancelled.
        removeServiceStartAlarm(this);

        InstanceRegistry.init();

        // The stored value, defaulting to 1, is kept as is when no function manager is available.
        sessionType = PreferenceHelper.getInt(this, "sp_cbas_session_info", "_key_session_type", 1);

        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            // Mapping: 10000 gives session type 4, 0 gives 1, and any other value gives 5. For
            // example, session_type 3 gives 5. The result is stored so a later start without a
            // function manager reuses it.
            int session_type = functionManager.getInt("session_type", 0);

            if (session_type == 10000) {
                sessionType = 4;

            } else if (session_type == 0) {
                sessionType = 1;

            } else {
                sessionType = 5;

            }
            PreferenceHelper.putInt(this, "sp_cbas_session_info", "_key_session_type", sessionType);
        }

        Logger2.info(
                TAG,
                "sessionType=" + sessionType);
        PackageDeliverer pdeliverer;
        if (sessionType == 1) {
            if (null == communicationManager)
                communicationManager = createCommunicationManager();
            // In this branch newsCommunicationManager has not been created, so it is passed as
            // null.
            amConnectionManager = new AMConnectionManager(this, communicationManager, newsCommunicationManager, sessionType);
            pdeliverer = new SimplePackageDeliverer(amConnectionManager);
            // Each deliverer's work thread is started before the deliverer is attached to its
            // manager.
            pdeliverer.startWorkThread();
            communicationManager.setPackageDeliverer(pdeliverer);

            // Must exist before startAuth, which calls into it.
            hangqingAuthManager = new HangqingAuthManager(this);

            HXNetworkManager hnm = new HXNetworkManager(this);
            hnm.setConnectionManager(amConnectionManager);
            // The mobile type is recorded before auth and resource initialisation, which run after
            // it.
            communicationService.setCurrentMobileType(HXNetworkManager.getMobileType());
            communicationService.startAuth();
            // 1 for Wi-Fi, a subtype-derived value for mobile networks, 0 otherwise; see
            // getNetworkType.
            int type = getNetworkType(hnm);


            // Resources are initialised last, once the deliverer, the auth link and the network
            // type are all in place.
            communicationManager.initResource(getServerManager(), type, hnm);

        } else if (sessionType == 4) {
            if (null == newsCommunicationManager)
                newsCommunicationManager = new NewsCommunicationManager();
            // Here communicationManager has not been created, so the connection manager receives
            // null for it.
            amConnectionManager = new AMConnectionManager(this, communicationManager, newsCommunicationManager, sessionType);
            pdeliverer = new SimplePackageDeliverer(amConnectionManager);
            pdeliverer.startWorkThread();
            newsCommunicationManager.setPackageDeliverer(pdeliverer);

            // startAuth below hands this auth manager the current communicationManager, which this
            // branch does not create.
            hangqingAuthManager = new HangqingAuthManager(this);

            /*
             * 初始化网络数据
             */
            HXNetworkManager hnm = new HXNetworkManager(this);
            hnm.setConnectionManager(amConnectionManager);
            communicationService.setCurrentMobileType(HXNetworkManager.getMobileType());
            communicationService.startAuth();
            int type = getNetworkType(hnm);


            // The news server manager is built from its loaded configuration before the news
            // manager initialises its resources.
            newsCommunicationManager.initResource(getNewsServerManager(type, HXNetworkManager.getMobileType()), type, hnm);
        } else {
            // Combined branch, taken for any session type other than 1 and 4, which is 5 under the
            // mapping above; it builds both managers.
            if (null == communicationManager)
                communicationManager = createCommunicationManager();
            if (null == newsCommunicationManager)
                newsCommunicationManager = new NewsCommunicationManager();

            amConnectionManager = new AMConnectionManager(this,
                    communicationManager, newsCommunicationManager, sessionType);

            //报文发送器
            pdeliverer = new SimplePackageDeliverer(amConnectionManager);
            pdeliverer.startWorkThread();
            communicationManager.setPackageDeliverer(pdeliverer);

            //新闻的发送器
            pdeliverer = new CBASPackageDeliverer(amConnectionManager);
            pdeliverer.startWorkThread();
            newsCommunicationManager.setPackageDeliverer(pdeliverer);

            hangqingAuthManager = new HangqingAuthManager(this);
            // Created only in this branch, so startNewsAuth and removeNewsAuthProcessListener only
            // find it for combined sessions.
            newsAuthManager = new NewsAuthManager(this);

            /*
             * 初始化网络数据
             */
            HXNetworkManager hnm = new HXNetworkManager(this);
            hnm.setConnectionManager(amConnectionManager);
            communicationService.setCurrentMobileType(HXNetworkManager.getMobileType());
            // The network type is computed once and shared by both managers' initResource calls.
            int type = getNetworkType(hnm);

            /*
             * current auth
             */
            communicationService.startAuth();
            communicationManager.initResource(getServerManager(), type, hnm);

            /*
             * news auth
             */
            communicationService.startNewsAuth();
            newsCommunicationManager.initResource(getNewsServerManager(type, HXNetworkManager.getMobileType()), type, hnm);

        }

        // Push setup runs after the managers exist and uses the static instance assigned above.
        initLocalService();
        ZXManager.getInstance();
    }

    /**
     * Returns a BootstrapCommunicationManager only when a function manager exists and its
     * use_best_site value is exactly 10000; any other value, or no function manager, gives a plain
     * CommunicationManager.
     */
    private CommunicationManager createCommunicationManager() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            int use_best_site = functionManager.getInt("use_best_site", 0);
            if (use_best_site == 10000) {
                return new BootstrapCommunicationManager();
            }
        }

        return new CommunicationManager();
    }

    /**
     * Returns null before onCreate has run and after onDestroy.
     */
    public static CommunicationService getCommunicationService() {
        return communicationService;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(TAG, "onDestroy()");

        // Teardown order: push first, then the shared connection, then behaviour recording; the
        // static instance is cleared, and the thread pool is shut down last.
        PushConnect.getInstance().destory();
        if (amConnectionManager != null) {
            amConnectionManager.close();
            amConnectionManager = null;
        }
        if (communicationManager != null) {
            communicationManager = null;
        }
        if(userBehaviorAnalysis != null){
            userBehaviorAnalysis.stopRecordUserOperation(true);
        }
        // After this, getCommunicationService returns null.
        communicationService = null;
        ThreadPoolManager.shutdown();
    }

    private void startUserBehaviorAnalysis() {
        userBehaviorAnalysis = new UserBehaviorAnalysis();
        userBehaviorAnalysis.open(getApplicationContext());
    }

    /**
     * The first call creates the analysis and opens it with the application context; later calls
     * return the same object.
     */
    public UserBehaviorAnalysis getUserBehaviorAnalysis(){
        if(userBehaviorAnalysis == null){
            startUserBehaviorAnalysis();
        }
        return userBehaviorAnalysis;
    }

    /**
     * 活动状态改变处理
     */
    public void activityStateChangeNotify(boolean isBackGroud, boolean screenOn) {

        // The screen flag is updated before the foreground check, so it changes even when nothing
        // is forwarded.
        setScreemOn(screenOn);
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(ACTIVITY_SERVICE);

        boolean isForeground = false;
        if (null != activityManager) {
            // Only the first entry of the running task list is examined, and its top activity's
            // package decides whether the app is in front.
            List<ActivityManager.RunningTaskInfo> taskList = activityManager
                    .getRunningTasks(2);
            ActivityManager.RunningTaskInfo rti = taskList.get(0);
            ComponentName cn = rti.topActivity;
            String currentActivity = null;
            if (null != cn) {
                currentActivity = cn.getPackageName();
            }
            // A null top activity leaves currentActivity null, so the comparison fails and nothing
            // is forwarded; a null ActivityManager has the same result.
            if ("com.evtanix.plat.android".equals(currentActivity)) {
                isForeground = true;
            }
        }

        if (isForeground)
            activityStateChangeNotify(isBackGroud);
    }

    /**
     * 当前activity状态改变
     */
    public void activityStateChangeNotify(boolean isBackGroud) {
        // Going to foreground needs a phase other than FOREGROUND and the screen on; going to
        // background is refused while EXITING or EXITED. For example, EXITED with isBackGroud
        // false and the screen on becomes FOREGROUND, while EXITING with isBackGroud true stays
        // EXITING.
        if (!isBackGroud) {

            if (appPhase != AppPhase.FOREGROUND) {
                if (isScreemOn) {
                    setAppPhaseStatus(AppPhase.FOREGROUND);
                }
            }

        } else {

            if (appPhase != AppPhase.BACKGROUND) {
                if (appPhase != AppPhase.EXITING && appPhase != AppPhase.EXITED) {
                    setAppPhaseStatus(AppPhase.BACKGROUND);
                }
            }

        }

    }

    /**
     * Logs the base activity class of up to ten running tasks, one per line, under the widget tag;
     * no state is changed.
     */
    public void checkCurrentActivity() {
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
                .getRunningTasks(10);
        StringBuilder builder = new StringBuilder();
        for (ActivityManager.RunningTaskInfo info : runningTasks) {
            builder.append(info.baseActivity.getClassName());
            builder.append("\n");
        }
        Logger2.debug("widget", builder.toString());
    }

    public void onNetworkConnected(int netWorkType) {
        // Routing follows sessionType: 1 notifies only communicationManager, 4 only
        // newsCommunicationManager, and anything else both.
        if (sessionType == 1) {
            communicationManager.onNetworkConnected(netWorkType);
        } else if (sessionType == 4) {
            newsCommunicationManager.onNetworkConnected(netWorkType);
        } else {
            communicationManager.onNetworkConnected(netWorkType);
            newsCommunicationManager.onNetworkConnected(netWorkType);
        }
    }

    /**
     * 网络断开时，通知通信管理器 做连接断开处理
     */
    public void onNetWorkDisConnedted(int netWorkType) {
        // Same routing by sessionType as onNetworkConnected.
        if (sessionType == 1) {
            communicationManager.onNetWorkDisConnedted(netWorkType);
        } else if (sessionType == 4) {
            newsCommunicationManager.onNetWorkDisConnedted(netWorkType);
        } else {
            communicationManager.onNetWorkDisConnedted(netWorkType);
            newsCommunicationManager.onNetWorkDisConnedted(netWorkType);
        }
    }

    /**
     * 退出应用时断开连接
     */
    public void disconnectWhenExitApp() {

        // Only communicationManager is disconnected; the news manager's connection is not touched
        // here.
        communicationManager.disconnect(true);
    }

    public void reconnect() {
        // The existing connections are dropped before all servers are reconnected.
        communicationManager.disconnect(true);
        communicationManager.reConnectAllServer(7);
    }

    public void clearRequestPageList() {
        if (communicationManager != null)
            communicationManager.clearRequestPageList();
    }

    public void clearRequestPageList(int lastBuyCount){
        if (communicationManager != null) {
            // Passes -1 as the manager's second argument.
            communicationManager.clearRequestPageList(lastBuyCount,-1);
        }
    }

    public String getServerIp() {
        return communicationManager.getConnectIp();
    }

    public void request(int moduleId, int requestId, int transactionId,
                        int sessionId, String requestContent, boolean isRealTime, boolean isRealRequest) {
        // Both trailing flags are false; the overload taking isCbasRequset passes that flag
        // through, and requestByHxBase64Encode also sets the last flag to true.
        communicationManager.request(moduleId, requestId, transactionId,
                sessionId, requestContent, isRealTime, isRealRequest, false, false);
    }

    public void requestByHxBase64Encode(int moduleId, int requestId, int transactionId,
                                        int sessionId, String requestContent, boolean isRealTime, boolean isRealRequest, boolean isCbasRequset) {
        // Differs from the eight-argument request only in passing true as the manager's final
        // flag.
        communicationManager.request(moduleId, requestId, transactionId,
                sessionId, requestContent, isRealTime, isRealRequest, isCbasRequset, true);
    }

    public void requestNews(int packet, int moduleId, int fid, byte[] params,
                            int transactionId, int sessionId, boolean isRealtime,
                            boolean smartMoveListFlag) {
        // No null check, so this overload needs a session type that creates
        // newsCommunicationManager.
        newsCommunicationManager.request(packet, moduleId, fid, params,
                transactionId, sessionId, isRealtime, smartMoveListFlag);
    }

    /**
     * 把请求信息发送给保存请求数据
     **/

    public void addRequestToBuffer(int id, int fid, int transactionID,
                                   String businessInfo) {
        // This buffer method and the ones that follow forward directly to communicationManager
        // with their arguments unchanged.
        communicationManager.addRequestToBuffer(id, fid, transactionID, businessInfo);
    }

    public void requestFlushTempReqbuf(boolean isRealReq, int lastBuyCount, boolean isSoftReRequest) {
        communicationManager.requestFlushTempReqbuf(isRealReq, lastBuyCount, isSoftReRequest);
    }

    public void removeRequestStruct(int id, int fid, int transactionid) {
        communicationManager.removeRequestStruct(id, fid, transactionid);
    }

    public void justAddRequestToTempBufferForRealdata(int id, int fid, int transactionID, String businessInfo) {
        communicationManager.justAddRequestToTempBufferForRealdata(id, fid, transactionID, businessInfo);
    }

    public void justClearTempRequestForRealdata() {
        communicationManager.justClearTempRequestForRealdata();
    }

    public void justAddRequestToBufferForRealdata(int id, int fid, int transactionID, String businessInfo) {
        communicationManager.justAddRequestToBufferForRealdata(id, fid, transactionID, businessInfo);
    }

    public void justClearTempRequestList(int fid, int transactionid) {
        communicationManager.justClearTempRequestList(fid, transactionid);
    }

    public void justClearTempRequestListForRealdata() {
        communicationManager.justClearTempRequestListForRealdata();
    }

    public void registerStatusChangeListener(StatusChangeListener statusChangeListener) {
        // Does nothing when there is no communicationManager (session type 4), so the listener is
        // not registered.
        if (communicationManager != null)
            communicationManager.registerStatusChangeListener(statusChangeListener);
    }

    public void unregisterStatusChangeListener(StatusChangeListener statusChangeListener) {
        if (communicationManager != null)
            communicationManager.unregisterStatusChangeListener(statusChangeListener);
    }

    public void requestFlush(boolean isRealReq) {
        communicationManager.requestFlush(isRealReq);
    }

    public void requestStopRealTimeData() {
        communicationManager.requestStopRealTimeData();
    }

    public void requestStopRealTimeData(EQPageNode node) {
        communicationManager.requestStopRealTimeData(node);
    }

    public void requestStopRealTimeData(int lastBuyCount) {
        communicationManager.requestStopRealTimeData(lastBuyCount);
    }

    /**
     * 刷新passport
     */
    public void refreshPassport() {
        // Unlike restAppState, this has no null check on the auth manager.
        hangqingAuthManager.refreshPassport();
    }

    /**
     * 重置账号类型的相关标志
     */
    public void restAppState() {
        if (hangqingAuthManager != null) {
            hangqingAuthManager.resetHqAndWtState();
        }
    }

    public String getAppConfig() {
        return hangqingAuthManager.getAppConfig();
    }


    /**
     * Calls the manager directly, whereas isConnectToServer returns false when there is no
     * manager.
     */
    public boolean hasConnected() {
        return communicationManager.hasConnected();
    }

    public boolean isConnectToServer() {
        if (null != communicationManager)
            return communicationManager.isConnectToServer();
        return false;
    }

    /**
     * Asks communicationManager about its CBAS connection, not the news manager, and returns false
     * when communicationManager is null.
     */
    public boolean isConnectToCBAS() {
        if (null != communicationManager) {
            return communicationManager.isCbasConnectToServer();
        }

        return false;
    }


    /**
     * The task is handed to hangqingAuthManager, which onCreate creates in every branch.
     */
    public void submitAuthNetWorkClientTask(AuthNetWorkClientTask client) {
        hangqingAuthManager.addNetWorkClientTask(client);
    }

    public void requestWidget(int fid, int functionId, int requestSeq, int[] widgetIds, int what, String reqeustContent) {
        // The final flag is always true for widget requests.
        communicationManager.requestWidget(fid, functionId, requestSeq, widgetIds, what, reqeustContent, true);
    }

    public void addAuthProcessListener(AuthProcessListener l) {
        hangqingAuthManager.addAuthProcessListener(l);
    }

    public void removeAllAuthProcessListener() {
        if (hangqingAuthManager != null)
            hangqingAuthManager.removeAllAuthProcessListener();
    }

    public void removeAuthProcessListener(AuthProcessListener l) {
        if (hangqingAuthManager != null)
            hangqingAuthManager.removeAuthProcessListener(l);
    }

    public void removeNewsAuthProcessListener(AuthProcessListener l) {
        if (newsAuthManager != null)
            newsAuthManager.removeAuthProcessListener(l);
    }

    /**
     * Links the current communicationManager to the auth manager; it must run after
     * hangqingAuthManager is created.
     */
    public void startAuth() {
        hangqingAuthManager.setCommunicationManager(communicationManager);
    }

    /**
     * Needs newsAuthManager, which only the combined-session branch of onCreate creates.
     */
    public void startNewsAuth() {
        newsAuthManager.setCommunicationManager(newsCommunicationManager);
    }

    public void request(int moduleId, int requestId, int transactionId,
                        int sessionId, String requestContent, boolean isRealTime, boolean isRealRequest, boolean isCbasRequset) {
        communicationManager.request(moduleId, requestId, transactionId,
                sessionId, requestContent, isRealTime, isRealRequest, isCbasRequset, false);
    }

    public void request(int packet, int moduleId, int fid, byte[] params,
                        int transactionId, int sessionId, boolean isRealtime,
                        boolean isRealRequest, boolean isCbasRequset) {
        communicationManager.request(packet, moduleId, fid, params,
                transactionId, sessionId, isRealtime, isRealRequest, isCbasRequset);
    }

    public void request(int packet, int moduleId, int fid, byte[] params,
                        int transactionId, int sessionId, boolean isRealtime,
                        boolean isRealRequest, boolean isCbasRequset,
                        int compressState) {
        communicationManager.request(packet, moduleId, fid, params,
                transactionId, sessionId, isRealtime, isRealRequest, isCbasRequset, compressState);
    }

    public void requestNews(int packet, int moduleId, int fid, byte[] params,
                            int transactionId, int sessionId, boolean isRealtime,
                            boolean isRealRequest, boolean isCbasRequset,
                            int compressState) {
        if (newsCommunicationManager != null) {
            // Silently drops the request when newsCommunicationManager is null, unlike the
            // eight-argument requestNews.
            newsCommunicationManager.request(packet, moduleId, fid, params,
                    transactionId, sessionId, isRealtime, isRealRequest, isCbasRequset, compressState);
        }
    }

    public void requestInBackGround(int moduleId, int requestId, int transactionId,
                                    int sessionId, String requestContent, boolean isRealRequest) {
        communicationManager.requestInBackGround(moduleId, requestId, transactionId,
                sessionId, requestContent, isRealRequest);
    }

    /**
     * 获取应用阶段状态
     */
    public int getAppPhaseStatus() {
        return appPhase;
    }

    /**
     * 设置应用阶段状态
     */
    public void setAppPhaseStatus(int appPhase) {
        // Stores the value as given with none of the transition checks that
        // activityStateChangeNotify applies.
        this.appPhase = appPhase;
    }

    /**
     * 注册异常捕获器
     */
    private void registerExceptionHandler() {
        ErrorLogger.install(getBaseContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Android passes a null intent when it recreates a START_STICKY service; only the push
        // connection is restored in that case.
        if(intent == null){
            Logger2.info(TAG,"hexin_connect_push_flag");
            PushConnect.getInstance().connect();
            return START_STICKY;
        }
        // Each flag is read from its own extra key and checked in order, and only the first match
        // runs.
        String flag = intent.getStringExtra("hexin_connect_hangqing_flag_key");
        if ("hexin_connect_hangqing_flag".equals(flag)) {
            Logger2.info(TAG,"hexin_connect_hangqing_flag");
            communicationManager.initConnect();
        }  else if ("hexin_connect_hangqing_watch_flag".equals(intent.getStringExtra("hexin_connect_hangqing_watch_flag_key"))) {
            WConnectionManager wConnectionManager = MiddlewareProxy.getWearConnectionManager();
            if (wConnectionManager != null) {
                Logger2.warn("AM_WEAR", "CommunicationService_onStartCommand():..HEXIN_CONNECT_HANGQING_WATCH_FLAG...add Auth Listener");
                wConnectionManager.addAuthProcessListener();
            }

            communicationManager.initConnect();
        } else if ("hexin_connect_push_flag".equals(intent.getStringExtra("hexin_connect_push_flag_key"))) {
            Logger2.info(TAG,"hexin_connect_push_flag");
            PushConnect.getInstance().connect();
        }else if ("hexin_connect_stock_diary_flag".equals(intent.getStringExtra("hexin_connect_stock_diary_key"))) {
            StockDiaryManager.receiveStockDiaryClock(intent);
        }else if ("hexin_connect_apply_notice_flag".equals(BundleUtils.getSafeStringExtra(intent, "hexin_connect_apply_notice_key"))) {
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            if (functionManager != null) {
                // The apply notice is handled only when a function manager exists and its value is
                // exactly 10000; otherwise the intent is ignored.
                int newStockThreeNoticeOpen = functionManager.getInt("new_stock_three_notice_open", 0);
                if (newStockThreeNoticeOpen == 10000) {
                    WeituoApplyNotificationAlarmManager.getInstance().receiveStockApplyClock(intent);
                }
            }
        }

        // Checked after the flag dispatch and independently of it, so one intent can both trigger
        // a branch and send a push heartbeat.
        String heartbeat = intent.getStringExtra("pushservice_heartbeat");
        if ("heartbeat".equals(heartbeat)) {
            PushConnect.getInstance().heartBeat(true);
        }

        // Sticky, so the system may restart the service later with the null intent handled above.
        return START_STICKY;
    }

    /**
     * 初始化推送服务
     */
    private void initLocalService() {
        initPushService();
    }


    private void initPushService() {
        // Relies on the static instance, which onCreate assigns before calling initLocalService.
        PushConnect.getInstance().setupPushConnect(communicationService);
    }

    public void notifyCurrentActivity(Activity activity) {
        if (amConnectionManager != null) {
            amConnectionManager.notifyCurrentActivity(activity);
        }
    }

    /**
     * Both managers append to the same buffer, communicationManager first and the news manager
     * only when it exists.
     */
    public String getNetworkInfo() {
        StringBuffer sb = new StringBuffer();
        communicationManager.getNetworkInfo(sb);
        if (newsCommunicationManager != null) {
            newsCommunicationManager.getNetworkInfo(sb);
        }
        return sb.toString();
    }

    public String getNetConnectType() {

        return communicationManager.getNetworkName();
    }

    /**
     * 网络管理
     */
    public CommunicationManager getCommunicationManager() {
        return communicationManager;
    }

    /**
     * 新闻网络管理
     */
    public NewsCommunicationManager getNewsCommunicationManager() {
        return newsCommunicationManager;
    }

    public UserInfo getUserInfo() {
        if (hangqingAuthManager == null) {
            return null;
        }
        return hangqingAuthManager.getUserInfo();
    }

    public boolean isScreemOn() {
        return isScreemOn;
    }

    public void clearUserInfo() {
        if (hangqingAuthManager == null) {
            return;
        }
        hangqingAuthManager.clearUserInfo();
    }

    /**
     * 用于设置是否亮屏
     */
    public void setScreemOn(boolean isScreemOn) {
        this.isScreemOn = isScreemOn;
    }

    public ServerManager getServerManager() {
        // Builds a new ServerManager on every call.
        return new ServerManager(this);
    }

    public NewsServerManager getNewsServerManager(int netWorkType,int mobileType) {

        NewsServerManager newsServerManager =new NewsServerManager();
        // Any Throwable from loadConfig is printed and swallowed, so the caller always gets a
        // manager object.
        try {
            newsServerManager.loadConfig(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return newsServerManager;
    }

    /**
     * Returns 0 when there is no connectivity service, no active network, no type name, or a type
     * that is neither Wi-Fi nor mobile. For example, "WIFI" gives 1 because the match ignores
     * case, and "mobile_supl" contains "mobile", so it uses the subtype mapping.
     */
    public int getNetworkType(HXNetworkManager hnm) {
        int type = 0;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (null != info) {
                String typename = info.getTypeName();
                if (null != typename) {
                    if (typename.equalsIgnoreCase("wifi")) {
                        type = 1;
                    } else if (typename.toLowerCase().indexOf("mobile") >= 0) {
                        type = HXNetworkManager.getNetworkType(HXNetworkManager.getNetworkSubtype(info));
                    }
                }
            }
        }
        return type;
    }

    /**
     * 保存最新的网络连接
     */
    public int saveNetworkInfo(int mobileId, NetworkInfo currentNetworkIfo) {
        // Goes through the HXNetworkManager held by communicationManager.
        return communicationManager.getHnetworkManager().saveNetworkInfo(mobileId, currentNetworkIfo);
    }

    public int getCurrentMobileType() {
        return mobileType;
    }

    public void setCurrentMobileType(int mobileType) {
        this.mobileType = mobileType;
    }

    /**
     * Milliseconds since onCreate; for example, created at 1000 and read at 6000 gives 5000.
     */
    public long getLiftTime() {
        return System.currentTimeMillis() - lifeTime;
    }

    public boolean isAppExit() {
        if (appPhase == AppPhase.EXITED || appPhase == AppPhase.EXITING) {
            return true;
        }
        return false;
    }

    /**
     * 取消服务启动闹钟
     */
    private void removeServiceStartAlarm(Context context) {

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent restartAlarm = Hexin.getCommunicationServiceStartAction(context);
        // AlarmManager.cancel removes any alarm matching this PendingIntent and does nothing if
        // none is set.
        am.cancel(restartAlarm);
    }

    public void startSpeedRecordTask() {
        SpeedRecordManager speedRecordManager = SpeedRecordManager.getInstance();
        // Recording is started with the application context, not the service itself.
        speedRecordManager.startRecord(getApplicationContext());
    }

}
