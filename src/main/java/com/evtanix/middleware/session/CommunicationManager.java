/*
 * Manages the client's socket sessions to its servers. It keeps one session per session type: type
 * 0 is called the hangqing session and type 1 the CBAS session. On failure it walks the server
 * list, and it runs a handshake and an auth step before queued requests may flow. Requests enter
 * through the request, requestWidget and flush methods, become a RequestInfo in _request, wait in
 * a queue, and are then framed, optionally DES- or Base64-encoded, and written by sendRequest and
 * sendBuffer. Session and data callbacks come back through the listener interfaces into the
 * handleHangqing and handleCBAS methods, which reconnect, report integer status codes to
 * StatusChangeListeners, or send the next queued request. Shared state includes statusFlag, the
 * request queues, the package id counters and the auth and handshake timers; initResource must run
 * before connecting, because connect and connectNext use the managers it stores.
 */
package com.evtanix.middleware.session;

import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.base.InteractManager;
import com.evtanix.app.QsConfigManager;
import com.evtanix.common.net.ServerManager;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.node.EQPageNode;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.ReceiveDataProcess;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.connection.OioSocketConnection;
import com.evtanix.plat.android.net.Socket;
import com.samsung.accessory.sagalleryprovider.backend.SASmartViewProviderImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AuthRequestSender;
import unnamed.BehaviorManager;
import unnamed.BigEndianDataOutput;
import unnamed.BufferedRequest;
import unnamed.CommunicationSession;
import unnamed.DataCipher;
import unnamed.DataSendNotifyListener;
import unnamed.DeviceUtil2;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.NetworkChangeListener;
import unnamed.PackageDeliverer;
import unnamed.PackageIdManager;
import unnamed.PacketHeader;
import unnamed.ReSendBufferManager;
import unnamed.RequestInfo;
import unnamed.RequestTextBuilder;
import unnamed.RsaEngine;
import unnamed.RsaKeyParameters;
import unnamed.RuntimeDataManager;
import unnamed.ServerInfo;
import unnamed.ServerInfoChangeListener;
import unnamed.SessionDataListener;
import unnamed.SessionStatusListener;
import unnamed.StatusChangeListener;
import unnamed.StringUtils2;
import unnamed.ThreadPoolManager;

public class CommunicationManager implements SessionDataListener, SessionStatusListener, NetworkChangeListener {
    /**
     * Bounds for the auth wait, in milliseconds: mAuthTimeOut starts at 6000 and connectHQNextTask
     * raises it by 2000 after each expiry, up to 12000.
     */
    public static final int AUTH_TIME_OUT_ADD = 2000;
    public static final int ENCRYPT = 1;
    public static final int MAX_AUTH_TIME_OUT = 12000;
    public static final int MAX_COUNT = 5;
    public static final int MIN_AUTH_TIME_OUT = 6000;
    /**
     * Equals the 3000 ms delay that startHandleShakeTimeoutTask schedules.
     */
    public static final int MIN_HANDLESHAKE_TIME_OUT = 3000;
    /**
     * _request stores this value as the page id of every RequestInfo, and the request builders use
     * it as the page list entry when no page id is given.
     */
    public static final int PAGEID_PROTOCOL_EQ = 65280;
    public static final int SENDREQUEST = 0;
    public static final String TAG = "CommunicationManager";
    /**
     * sendRequest searches these frame ids with Arrays.binarySearch, so the array must stay sorted
     * in ascending order; a matching send records its package id as the realtime fenshi package
     * id.
     */
    public static int[] fenshiZone = {2201, 2205, 2210, 2215, 2224, 2338, 2339, 2340, 2341, 2351, 2360, 2363, 2384, 2385, 4003, 4007};
    public static int[] klineZone = {2216, 2217, 2225, 2226, 2342, 2343, 2344, 2345, 2352, 2386, 2387, 4004, 4008};
    /**
     * Receives the auth request from notifySendAuthRequest; while it is null, no auth request is
     * sent and no auth timeout is started.
     */
    public AuthRequestSender authListener;
    public BehaviorManager behaviorManager;
    public String cbasOpenSessionId;
    /**
     * Holds the count returned by RequestTextBuilder.appendRequestData during the last flush; it
     * is passed on as that request's control count.
     */
    public int ctrlCount;
    public DataSendNotifyListener dataSendNotifyListener;
    /**
     * initDESEngine creates or rekeys it when a key request is sent, and resetDESEngine clears it;
     * encrypt applies DES only while it is non-null.
     */
    public DataCipher desEngine;
    public byte[] desKey;
    public HXNetworkManager hnetworkManager;
    public RequestInfo mIndexbarRequestBuff;
    public PackageDeliverer packageDeliverer;
    public ReSendBufferManager reSendBufferManager;
    public RsaEngine rsaEngine;
    public ServerInfoChangeListener serverInfoChangeListener;
    public ServerManager serverManager;
    public List<StatusChangeListener> statusChangeListeners;
    /**
     * Packed state: bits 0 to 3 hold the connection status (onNetworkConnected labels 1
     * disconnect, 2 connecting, 3 connected, 4 disconnecting), bits 4 to 11 the connect attempt
     * count, and bit 12 the has-connected flag.
     */
    public int statusFlag;
    public TimerTask timingRequestIndexTask;
    public TimerTask timingRequestTask;
    /**
     * Created lazily by startTimer and reused; the refresh task on it is cancelled and recreated
     * rather than the timer itself.
     */
    public Timer timingRequestTimer;
    public String usedIp;
    /**
     * Set to 0 on every timer tick and by clearRefreshQueue. While it equals 1, sendRequest may
     * start the refresh timer and sendReqeustInBuffer clears the outstanding package ids.
     */
    public int refreshQueueIndex = 0;
    /**
     * Counts timer starts and ticks; below 50 the refresh interval is 6000 ms, and from 50 on it
     * is 30000 ms.
     */
    public int timingRefreshCount = 0;
    /**
     * Keyed by session type, with at most one session per type; the synchronized wrapper lets
     * callbacks and request threads look up and replace sessions concurrently.
     */
    public Map<Integer, CommunicationSession> sessionsMap = Collections.synchronizedMap(new HashMap<Integer, CommunicationSession>());
    /**
     * _request resets it to -1 whenever it sees a new text containing klineperiod=;
     * generateRequestPackageId returns it for a prefix id of 0.
     */
    public int fenshiAppendPackid = -1;
    public String fenshiRequestText = "";
    /**
     * Auth timeout action armed by startAuthTimeoutTask. If session 0 has still not authenticated
     * when it fires, it drops the connection, reports status 10, lengthens the next wait and moves
     * on to the next server.
     */
    public Runnable connectHQNextTask = new Runnable() {
        @Override
        public void run() {
            // An authenticated session means the auth reply came in time, so the timeout has
            // nothing to do.
            if (CommunicationManager.this.getSessionAuthStatus(0)) {
                return;
            }
            if (CommunicationManager.this.serverManager != null) {
                ServerInfo cur_ServerInfo = CommunicationManager.this.serverManager.getCurrentServerInfo();
                if (cur_ServerInfo != null) {
                    Logger2.info("CommunicationManager", "CommunicationManager_connectNextTask:mAuthTimeOut=" + CommunicationManager.this.mAuthTimeOut + ",ip=" + cur_ServerInfo.getIp() + ",currentNetworkType=" + CommunicationManager.this.currentNetworkType);
                }
                // Drops queued requests and closes the session before status 10 is reported, so
                // the next server starts from empty queues.
                CommunicationManager.this.disconnect(true);
                CommunicationManager.this.notifyStatusChange(0, 10);
                // Backs off the wait: 6000 becomes 8000, then 10000, then 12000, and it stays at
                // 12000 after that.
                if (CommunicationManager.this.mAuthTimeOut < 12000) {
                    CommunicationManager communicationManager = CommunicationManager.this;
                    communicationManager.mAuthTimeOut = communicationManager.mAuthTimeOut + 2000;
                } else {
                    CommunicationManager.this.mAuthTimeOut = 12000;
                }
                CommunicationManager.this.connectNext();
            }
        }
    };
    /**
     * Pending handshake timeouts keyed by session type; startHandleShakeTimeoutTask adds one, and
     * stopHandleShakeTimeoutTask or the task itself removes it.
     */
    public SparseArray<ScheduledFuture<?>> mHandShakeTimeOutTasks = new SparseArray<>();
    public ScheduledFuture<?> mAuthTimeoutTask = null;
    /**
     * Read by startAuthTimeoutTask each time it is scheduled, so a change here takes effect on the
     * next auth request.
     */
    public int mAuthTimeOut = 6000;
    /**
     * saveConnectServerBehavior sets these timestamps from session status codes; the
     * end-minus-start differences become the domain parse and connect durations reported to user
     * behavior analysis.
     */
    public long startDomainParser = 0;
    public long endDomainParser = 0;
    public long startNetConnecting = 0;
    public long endNetConnected = 0;
    /**
     * Cleared when domain parsing starts (status 2), fails (12) or reports 13, and set when it
     * succeeds (14). The value carries over into later connect results, where it selects their
     * behavior type.
     */
    public boolean isDomainParseSuccess = true;
    /**
     * generateRequestPackageId increments it for each ordinary session 0 request, and
     * resetPackageId sets it back to 0.
     */
    public int packageId = 0;
    /**
     * Sequence for the CBAS session, wrapping from Integer.MAX_VALUE back to 0.
     */
    public int cbasPackageId = 0;
    public int currentNetworkType = 0;
    /**
     * setNetworkType moves the current type here before storing the new one; createAndOpenSession
     * compares the two.
     */
    public int lastConnectNetworkType = 0;
    /**
     * The last status given to notifyStatusChange for any session type. It starts at -1, and
     * registerStatusChangeListener replays it or acts on it for each new listener.
     */
    public int lastStatus = -1;
    /**
     * The frame that owns the buffered realtime requests in reqbuf; -1 means no owner. The add
     * methods clear every buffer when a different frame arrives.
     */
    public int frameid = -1;
    /**
     * Pending session 0 requests; sendReqeustInBuffer takes the highest-priority one.
     */
    public Vector<RequestInfo> m_Array_Request = new Vector<>();
    public Vector<RequestInfo> m_Array_Refresh_Request = new Vector<>();
    public Vector<RequestInfo> m_Array_Cbas_Request = new Vector<>();
    /**
     * The last five sent requests, with the oldest dropped first; isInPackageCheckList and
     * clearPackageIds search it.
     */
    public Vector<RequestInfo> packageCheckList = new Vector<>(5);
    /**
     * Buffered realtime subscriptions for frameid, which requestFlush rebuilds into one request.
     */
    public Vector<BufferedRequest> reqbuf = new Vector<>();
    public Vector<BufferedRequest> tempReqbuf = new Vector<>();
    /**
     * Distinct instance ids of the tempReqbuf entries, appended after the reqbuf ids in page
     * lists.
     */
    public Vector<Integer> tempReqbufList = new Vector<>();

    /**
     * Starts with connection status 1 and the has-connected bit clear, then loads the local config
     * file.
     */
    public CommunicationManager() {
        setConnectionStatus(1);
        setHasConnected(0);
        QsConfigManager.getInstance().loadLocalQsConfigFile();
    }

    public ServerManager getServerManager() {
        return this.serverManager;
    }

    /**
     * Maps the APN code from the network manager to a label for diagnostics; any code outside 1 to
     * 8 gives unknown.
     */
    private String getCurrentMobileApnType() {
        StringBuffer sbApnType = new StringBuffer();
        switch (this.hnetworkManager.getApnType()) {
            case 1:
                sbApnType.append("3gnet");
                break;
            case 2:
                sbApnType.append("3gwap");
                break;
            case 3:
                sbApnType.append("uninet");
                break;
            case 4:
                sbApnType.append("uniwap");
                break;
            case 5:
                sbApnType.append("cmnet");
                break;
            case 6:
                sbApnType.append("cmwap");
                break;
            case 7:
                sbApnType.append("ctnet");
                break;
            case 8:
                sbApnType.append("ctwap");
                break;
            default:
                sbApnType.append("unknown");
                break;
        }
        return sbApnType.toString();
    }

    private String getCurrentCommunicationName() {
        StringBuffer sbCommunicationName = new StringBuffer();
        sbCommunicationName.append("socket");
        return sbCommunicationName.toString();
    }

    /**
     * Operator codes 1 to 3 get labels; any other code falls to the default label.
     */
    private String getCurrentMobileType() {
        StringBuffer sbOperationType = new StringBuffer();
        int mobileType = HXNetworkManager.getOperatorType();
        switch (mobileType) {
            case 1:
                sbOperationType.append("cmcc");
                break;
            case 2:
                sbOperationType.append("unicom");
                break;
            case 3:
                sbOperationType.append("telecom");
                break;
            default:
                sbOperationType.append("unkown");
                break;
        }
        return sbOperationType.toString();
    }

    /**
     * Appends newline-separated key=value lines describing the session 0 connection, then the CBAS
     * auth state, server and port. Logging callers replace the newlines with commas. When no CBAS
     * session exists, its server and port are written as null.
     */
    public void getNetworkInfo(StringBuffer sbInfo) {
        sbInfo.append("\nserver=");
        sbInfo.append(getConnectIp());
        sbInfo.append("\nport=");
        sbInfo.append(getConnectPort());
        sbInfo.append("\nnettype=");
        sbInfo.append(getNetworkName());
        sbInfo.append("\noperatortype=");
        sbInfo.append(getCurrentMobileType());
        sbInfo.append("\napntype=");
        sbInfo.append(getCurrentMobileApnType());
        sbInfo.append("\ncommname=");
        sbInfo.append(getCurrentCommunicationName());
        sbInfo.append("\ndns=");
        sbInfo.append(getConnectDns("net.dns1"));
        sbInfo.append("\ncbasConnect=");
        sbInfo.append(getSessionAuthStatus(1));
        if (this.sessionsMap != null) {
            CommunicationSession session = this.sessionsMap.get(1);
            if (session != null) {
                sbInfo.append("\ncbasServer=");
                sbInfo.append(session.getConnectedIP());
                sbInfo.append("\ncbasPort=");
                sbInfo.append(getConnectCbasPort());
                return;
            }
            sbInfo.append("\ncbasServer=");
            sbInfo.append("null");
            sbInfo.append("\ncbasPort=");
            sbInfo.append("null");
        }
    }

    /**
     * Must run before connect, connectNext or initConnect, which call into serverManager and
     * hnetworkManager without checking for null.
     */
    public void initResource(ServerManager serverManager, int networkType, HXNetworkManager hnm) {
        this.serverManager = serverManager;
        this.behaviorManager = BehaviorManager.getInstance();
        this.reSendBufferManager = ReSendBufferManager.getInstance();
        this.currentNetworkType = networkType;
        this.hnetworkManager = hnm;
    }

    /**
     * Types 3 to 6 are the ones handleHangqingSessionStatusChanged treats as wap networks.
     */
    public String getNetworkName() {
        StringBuffer name = new StringBuffer();
        switch (this.currentNetworkType) {
            case 1:
                name.append("wifi");
                break;
            case 2:
                name.append("mobile_net");
                break;
            case 3:
                name.append("cm_wap");
                break;
            case 4:
                name.append("cu_wap");
                break;
            case 5:
                name.append("3g_wap");
                break;
            case 6:
                name.append("ct_wap");
                break;
            default:
                name.append("unknown");
                break;
        }
        return name.toString();
    }

    /**
     * Returns null when there is no session 0.
     */
    public String getConnectIp() {
        CommunicationSession hangqingSession = getSession(0);
        return hangqingSession != null ? hangqingSession.getConnectedIP() : null;
    }

    /**
     * Reads the TCP port from the server info of whichever of the two session classes backs
     * session 0; a missing session, any other class or a missing server info yields 0.
     */
    private int getConnectPort() {
        CommunicationSession hangqingSession = getSession(0);
        int port = 0;
        if (hangqingSession instanceof Socket) {
            Socket mSocket = (Socket) hangqingSession;
            if (mSocket.getServerInfo() != null) {
                port = mSocket.getServerInfo().getTcpPort();
            }
        } else if (hangqingSession instanceof OioSocketConnection) {
            OioSocketConnection mSocket2 = (OioSocketConnection) hangqingSession;
            if (mSocket2.getServerInfo() != null) {
                port = mSocket2.getServerInfo().getTcpPort();
            }
        }
        return port;
    }

    /**
     * Only a Socket-backed CBAS session with server info yields a port; otherwise the result is 0.
     */
    private int getConnectCbasPort() {
        CommunicationSession hangqingSession = getSession(1);
        if (hangqingSession == null || !(hangqingSession instanceof Socket)) {
            return 0;
        }
        Socket mSocket = (Socket) hangqingSession;
        if (mSocket.getServerInfo() != null) {
            return mSocket.getServerInfo().getTcpPort();
        }
        return 0;
    }

    public int getNetworkType() {
        return this.currentNetworkType;
    }

    public int getCurrentNetworkType() {
        return this.currentNetworkType;
    }

    public int getLastConnectNetworkType() {
        return this.lastConnectNetworkType;
    }

    public int getPackageId() {
        return this.packageId;
    }

    /**
     * Reads a system property through reflection, because android.os.SystemProperties is not part
     * of the public SDK; any failure is printed and null is returned.
     */
    public static String getConnectDns(String name) {
        String ret = null;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            ret = (String) getMethod.invoke(null, name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (InvocationTargetException e5) {
            e5.printStackTrace();
        } catch (Exception e6) {
            e6.printStackTrace();
        }
        return ret;
    }

    public ArrayList<Integer> getPackageIds() {
        return PackageIdManager.getInstance().getPackageIds();
    }

    public PackageDeliverer getPackageDeliverer() {
        return this.packageDeliverer;
    }

    public void setPackageDeliverer(PackageDeliverer packageDeliverer) {
        this.packageDeliverer = packageDeliverer;
    }

    /**
     * Restarts numbering so the next ordinary request gets package id 1, and forgets every
     * outstanding id.
     */
    public void resetPackageId() {
        this.packageId = 0;
        PackageIdManager.getInstance().clear();
    }

    public void resetDESEngine() {
        if (this.desEngine != null) {
            this.desEngine = null;
        }
    }

    public HXNetworkManager getHnetworkManager() {
        return this.hnetworkManager;
    }

    /**
     * True only once session 0 has authenticated, not merely when its socket is open.
     */
    public boolean isConnectToServer() {
        return getSessionAuthStatus(0);
    }

    public boolean isCbasConnectToServer() {
        return getSessionAuthStatus(1);
    }

    /**
     * Null and already registered listeners are ignored. A new listener gets the current state at
     * once: last status 4, 7 or 11 is replayed to it alone, and 5 triggers nothing. Any other
     * value, including the initial -1, restarts the connection to the whole server list with
     * notice 7, so the first registration can start connecting.
     */
    public void registerStatusChangeListener(StatusChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (this.statusChangeListeners == null) {
            this.statusChangeListeners = new ArrayList<>();
        }
        if (!this.statusChangeListeners.contains(listener)) {
            this.statusChangeListeners.add(listener);
            Logger2.info("CommunicationManager", "registerStatusChangeListener and notify last status:" + this.lastStatus);
            switch (this.lastStatus) {
                case 5:
                    return;
                case 4:
                case 7:
                case 11:
                    listener.onStatusChange(0, this.lastStatus);
                    return;
                default:
                    reConnectAllServer(7);
                    return;
            }
        }
    }

    public void unregisterStatusChangeListener(StatusChangeListener listener) {
        if (this.statusChangeListeners != null) {
            this.statusChangeListeners.remove(listener);
        }
    }

    /**
     * Stores the status as lastStatus before calling each listener, so a listener registered later
     * sees it.
     */
    public void notifyStatusChange(int sessionType, int status, int disConReson) {
        this.lastStatus = status;
        if (this.statusChangeListeners != null) {
            for (StatusChangeListener listener : this.statusChangeListeners) {
                listener.onStatusChange(sessionType, status);
            }
        }
    }

    public void notifyStatusChange(int sessionType, int status) {
        notifyStatusChange(sessionType, status, -1);
    }

    public void registerServerInfoChangeListener(ServerInfoChangeListener listener) {
        this.serverInfoChangeListener = listener;
    }

    public void unregisterServerInfoChangeListener() {
        this.serverInfoChangeListener = null;
    }

    public void registerAuthListener(AuthRequestSender listener) {
        this.authListener = listener;
    }

    public void unRegisterAuthListener() {
        this.authListener = null;
    }

    public void registerDataSendNotifyListener(DataSendNotifyListener listener) {
        this.dataSendNotifyListener = listener;
    }

    public void unregisterDataSendNotifyListener() {
        this.dataSendNotifyListener = null;
    }

    public String getCbasOpenSessionId() {
        return this.cbasOpenSessionId;
    }

    public void setCbasOpenSessionId(String cbasOpenSessionId) {
        this.cbasOpenSessionId = cbasOpenSessionId;
    }

    public int getFenshiPackid() {
        return this.fenshiAppendPackid;
    }

    public void setFenshiPackid(int fenshiAppendPackid) {
        this.fenshiAppendPackid = fenshiAppendPackid;
    }

    public ServerInfo getCurrentServerInfo() {
        return this.serverManager.getCurrentServerInfo();
    }

    public CommunicationSession getSession() {
        return this.sessionsMap.get(0);
    }

    public CommunicationSession getSession(int sessionType) {
        return this.sessionsMap.get(sessionType);
    }

    /**
     * False when no session of that type exists; otherwise the session's own auth flag is
     * returned.
     */
    public boolean getSessionAuthStatus(int sessionType) {
        CommunicationSession session = this.sessionsMap.get(sessionType);
        if (session == null) {
            return false;
        }
        return session.getAuthSate();
    }

    /**
     * Reuses the existing cipher object and only replaces its key.
     */
    private void initDESEngine(byte[] desKey) {
        if (this.desEngine == null) {
            this.desEngine = new DataCipher(desKey);
        } else {
            this.desEngine.setKey(desKey);
        }
    }

    /**
     * Clears the CBAS auth flag first, so sendReqeustInBuffer(1) stops taking requests, and stops
     * user operation recording. Then, under the manager lock, it closes the session unless the
     * session already reports status 7, and removes it from the map.
     */
    public void closeCbasSession() {
        setCbasConnectToServer(false);
        UserBehaviorAnalysis userBehaviorAnalysis = MiddlewareProxy.getUserBehaviorInstance();
        if (userBehaviorAnalysis != null) {
            userBehaviorAnalysis.stopRecordUserOperation(false);
        }
        CommunicationSession cbasSession = getSession(1);
        synchronized (this) {
            if (cbasSession != null) {
                if (cbasSession.sessionStatus != 7) {
                    cbasSession.closeSession();
                }
                delSession(1);
            }
        }
    }

    /**
     * Tears down session 0. The lock together with status 4 makes a concurrent second call return
     * at once. The session is closed and the login state reset only if it is not already in status
     * 7, and the status always ends at 1 so that a later connect can proceed.
     */
    public void closeSessionAndDisconnetToServer() {
        // Send-time and resend records belong to the old connection, so they are dropped before
        // the session goes.
        BehaviorManager.getInstance().clear();
        ReSendBufferManager.getInstance().clear();
        synchronized (this) {
            if (getConnectionStatus() == 4) {
                return;
            }
            setConnectionStatus(4);
            CommunicationSession hangqingSession = getSession(0);
            if (hangqingSession != null) {
                hangqingSession.setAuthState(false);
                if (hangqingSession.sessionStatus != 7) {
                    hangqingSession.closeSession();
                    weituoLogout();
                }
                delSession(0);
            }
            if (getConnectionStatus() != 1) {
                setConnectionStatus(1);
            }
        }
    }

    public void delSession(int sessionType) {
        this.sessionsMap.remove(Integer.valueOf(sessionType));
    }

    /**
     * Connects to the first given server; further arguments are ignored, and an empty array
     * throws. Any existing session 0 is torn down first. Then only a caller that finds status 1
     * under the lock continues, so overlapping calls cannot open two sessions.
     */
    public void connect(ServerInfo... params) {
        ServerInfo serverInfo = params[0];
        if (getSession() != null) {
            closeSessionAndDisconnetToServer();
        }
        Logger2.debug(TAG, "connect()");
        if (serverInfo == null) {
            Logger2.debug(TAG, "connect()==serverInfo == null");
            return;
        }
        synchronized (this) {
            if (getConnectionStatus() != 1) {
                return;
            }
            // Marks the state as connecting and counts the attempt while still holding the lock;
            // the socket itself opens outside it.
            setConnectionStatus(2);
            increaseConnectCount();
        }
        createAndOpenSession(serverInfo);
        // Recorded after opening, so serverManager points at the server actually being tried.
        this.serverManager.setCurrentServerInfo(serverInfo);
    }

    /**
     * Builds a Socket for the session type named by the server info and replaces any session
     * already stored under that type. The listeners are attached before openSession, so early
     * status callbacks reach this manager.
     */
    public void createAndOpenSession(ServerInfo... params) {
        Logger2.debug(TAG, "createAndOpenSession()");
        ServerInfo serverInfo = params[0];
        int sessionType = serverInfo.getSessionType();
        Socket mSession = new Socket(sessionType, serverInfo);
        CommunicationSession oldSession = getSession(sessionType);
        if (oldSession != null) {
            oldSession.closeSession();
            delSession(sessionType);
        }
        this.sessionsMap.put(Integer.valueOf(sessionType), mSession);
        mSession.setSessionDataListener(this);
        mSession.setSessionStatusListener(this);
        // Only the CBAS session reports a network type change to serverManager before opening.
        boolean networkChange = this.lastConnectNetworkType != this.currentNetworkType && sessionType == 1;
        if (networkChange) {
            this.serverManager.onNetworkChanged();
        }
        mSession.openSession();
    }

    public void connectCbasServer() {
    }

    private void connectNextCbasServer() {
    }

    /**
     * clearReq decides whether the queued normal requests, the refresh queue and the buffered
     * index request are dropped. Timers stop either way, and then session 0 closes.
     */
    public void disconnect(boolean clearReq) {
        clear(clearReq);
        closeSessionAndDisconnetToServer();
    }

    /**
     * Full teardown: disconnects, dropping all queued requests, then stops the package deliverer's
     * worker thread and releases it. After that, received data is discarded until a new deliverer
     * is set.
     */
    public void destroyConnectRes() {
        disconnect(true);
        if (this.packageDeliverer != null) {
            this.packageDeliverer.stopWorkThread();
            this.packageDeliverer = null;
        }
    }

    /**
     * Reads bit 12, which this class sets on a successful socket connect and clears only in the
     * constructor, so it means a connection has happened at least once.
     */
    public boolean hasConnected() {
        return hasSocketConnected();
    }

    /**
     * With true, one queued CBAS request is sent, and then, if the session is still authenticated,
     * user behavior analysis is asked to send its pending task. With no CBAS session the flag
     * cannot be stored, so neither step runs.
     */
    public void setCbasConnectToServer(boolean value) {
        CommunicationSession cbasSession = getSession(1);
        if (cbasSession != null) {
            cbasSession.setAuthState(value);
        }
        Logger2.verbose("UserBehaviorAnalysis", "++++++++++++m_bConnectToCbasServer=" + value);
        if (value) {
            sendReqeustInBuffer(1);
        }
        if (value && getSessionAuthStatus(1)) {
            UserBehaviorAnalysis userBehaviorAnalysis = MiddlewareProxy.getUserBehaviorInstance();
            if (userBehaviorAnalysis != null) {
                userBehaviorAnalysis.handleSendTask();
            }
        }
    }

    /**
     * Hands the raw received bytes to the package deliverer; bytes arriving while none is set are
     * dropped.
     */
    @Override
    public void dataReceived(byte[] buf, int offset, int length, int flag) {
        if (this.packageDeliverer != null) {
            this.packageDeliverer.dataReceived(buf, offset, length, flag);
        }
    }

    /**
     * Routes by session type; codes for any type other than 0 or 1 are ignored.
     */
    @Override
    public void dataStatusChange(int sessionType, int status, CommunicationSession session) {
        if (sessionType == 0) {
            handleHangqingDataStatusChange(0, status, session);
        } else if (sessionType == 1) {
            handleCBASDataStatusChange(1, status, session);
        }
    }

    @Override
    public void sessionStatusChanged(CommunicationSession session, int sessionStatus) {
        if (session.getSessionType() == 0) {
            handleHangqingSessionStatusChanged(session, sessionStatus);
        } else if (session.getSessionType() == 1) {
            handleCBASSessionStatusChanged(session, sessionStatus);
        }
    }

    @Override
    public void onNetWorkConnecting(int networkType) {
        StringBuffer sbInfo = new StringBuffer();
        getNetworkInfo(sbInfo);
        Logger2.record("sendlog", "onNetWorkConnecting " + sbInfo.toString().replace('\n', ','));
    }

    /**
     * Reports the network error to the binder from getSASBinder, closes the connection while
     * keeping queued normal requests, and reports status 1.
     */
    @Override
    public void onNetWorkDisConnedted(int networkType) {
        SASmartViewProviderImpl sasBinder = HexinApplication.getHxApplication().getSASBinder();
        if (sasBinder != null) {
            sasBinder.requestNetError();
        }
        disconnect(false);
        notifyStatusChange(0, 1);
        StringBuffer sbInfo = new StringBuffer();
        getNetworkInfo(sbInfo);
        Logger2.record("sendlog", "onNetWorkDisConnedted " + sbInfo.toString().replace('\n', ','));
    }

    /**
     * Ignored while the communication service is absent or in app phase 3, 4 or 5. Otherwise it
     * reconnects when the status is disconnected or disconnecting, or when it is connected but the
     * network type changed; a connect in progress or an unknown status is left alone.
     */
    @Override
    public void onNetworkConnected(int networkType) {
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService != null && communicationService.getAppPhaseStatus() != 3
                && communicationService.getAppPhaseStatus() != 4 && communicationService.getAppPhaseStatus() != 5) {
            StringBuffer sbInfo = new StringBuffer();
            sbInfo.append("onNetworkConnected,");
            boolean isNeedReconnect = true;
            switch (getConnectionStatus()) {
                case 1:
                    sbInfo.append("disconnect");
                    break;
                case 2:
                    sbInfo.append("connecting");
                    isNeedReconnect = false;
                    break;
                case 3:
                    sbInfo.append("connected");
                    // Runs before setNetworkType below, so currentNetworkType still holds the old
                    // type. Example: connected on type 1 and notified of type 2 means reconnect.
                    if (networkType == this.currentNetworkType) {
                        isNeedReconnect = false;
                    }
                    break;
                case 4:
                    sbInfo.append("disconnecting");
                    break;
                default:
                    sbInfo.append("unknown");
                    isNeedReconnect = false;
                    break;
            }
            // Moves the old type into lastConnectNetworkType before the reconnect, which
            // createAndOpenSession then compares for the CBAS session.
            setNetworkType(networkType);
            sbInfo.append(",");
            sbInfo.append("isNeedReconnect=");
            sbInfo.append(isNeedReconnect);
            sbInfo.append(",");
            sbInfo.append(this.lastConnectNetworkType);
            sbInfo.append("->");
            sbInfo.append(this.currentNetworkType);
            getNetworkInfo(sbInfo);
            Logger2.record("sendlog", sbInfo.toString().replace('\n', ',') + ",phase=" + communicationService.getAppPhaseStatus());
            if (isNeedReconnect) {
                disconnect(false);
                initConnect();
            }
            return;
        }
        Logger2.verbose("sendlog", "onNetworkConnected " + (communicationService == null ? "service == null" : communicationService.getAppPhaseStatus()));
    }

    /**
     * Cancels the pending auth timeout, resets the selected server type to -1, and reconnects from
     * scratch while keeping queued normal requests.
     */
    public void onUserSIDChanagerForVip() {
        stopAuthTimeoutTask();
        MiddlewareProxy.recordUserSelectedServerType(-1);
        disconnect(false);
        initConnect();
    }

    /**
     * Once the network check passes, it reports 12, restarts the server list, reports 7 with the
     * current server's session type, and connects to that server. On failure it reports 1 for
     * sessionType, which stays 0 unless a success callback on the same object has set it.
     */
    public void initConnect() {
        checkNetworkAvalible(new HXNetworkManager.NetworkCheckCallback() {
            public int sessionType = 0;

            @Override
            public void goNextFail() {
                CommunicationManager.this.notifyStatusChange(this.sessionType, 1);
            }

            @Override
            public void goNextSuccess(int i) {
                CommunicationManager.this.notifyStatusChange(0, 12);
                CommunicationManager.this.serverManager.resetServerList();
                ServerInfo serverInfo = CommunicationManager.this.serverManager.getCurrentServerInfo();
                if (serverInfo != null) {
                    this.sessionType = serverInfo.getSessionType();
                    CommunicationManager.this.notifyStatusChange(this.sessionType, 7);
                }
                CommunicationManager.this.connect(serverInfo);
            }
        });
    }

    /**
     * Restarts from index 0 of the server list: it disconnects while keeping queued requests,
     * reports noticeType, and connects to the first server. It calls connect directly, without the
     * network check that connectNext performs.
     */
    public void reConnectAllServer(int noticeType) {
        Logger2.debug(TAG, "reConnectAllServer==noticeType==>" + noticeType);
        if (Logger2.isStreamEnabled()) {
            Logger2.logStream("changer_server", -1, -1, -1, "Communication_reConnectAllServer::noticeType=" + noticeType);
        }
        disconnect(false);
        if (this.serverManager != null) {
            this.serverManager.setServerIndex(0);
        }
        notifyStatusChange(0, noticeType);
        Logger2.verbose("sendlog", "Comm reConnectAllServer " + noticeType);
        connect(this.serverManager.getCurrentServerInfo());
    }

    /**
     * Retries the server that serverManager currently points at. It goes through connectNext, so
     * the network is checked before connecting.
     */
    public void reConnectCurrentServer(int noticeType) {
        Logger2.debug(TAG, "reConnectAllServer==noticeType==>" + noticeType);
        if (Logger2.isStreamEnabled()) {
            Logger2.logStream("changer_server", -1, -1, -1, "Communication_reConnectAllServer::noticeType=" + noticeType);
        }
        disconnect(false);
        Logger2.verbose("sendlog", "Comm reConnectAllServer " + noticeType);
        connectNext(getCurrentServerInfo());
    }

    /**
     * Reports 10 first only when notifyTimeout is set, then 7, and connects to the given server
     * after a network check.
     */
    public void reConnectIndicatedServer(ServerInfo serverInfo, int noticeType, boolean notifyTimeout, boolean isByMan) {
        if (notifyTimeout) {
            notifyStatusChange(0, 10);
        }
        disconnect(false);
        notifyStatusChange(0, 7);
        Logger2.verbose("sendlog", "Comm reConnectIndicatedServer " + noticeType + ",isByMan=" + isByMan);
        connectNext(serverInfo);
    }

    /**
     * Sets the current network type to 1, which getNetworkName reports as wifi, and switches
     * serverManager to serverType before connecting to the given server.
     */
    public void reConnectServer(ServerInfo serverInfo, int noticeType, int serverType) {
        this.currentNetworkType = 1;
        Logger2.debug(TAG, "reConnectServer==noticeType==>" + noticeType);
        if (Logger2.isStreamEnabled()) {
            Logger2.logStream("changer_server", -1, -1, -1, "Communication_reConnectAllServer::noticeType=" + noticeType);
        }
        this.serverManager.setServerType(serverType);
        disconnect(false);
        notifyStatusChange(0, noticeType);
        Logger2.verbose("sendlog", "Comm reConnectAllServer " + noticeType);
        connectNext(serverInfo);
    }

    /**
     * Status 4 sends the CBAS auth request at once, without the handshake step session 0 may need.
     * Status 7 only clears the auth flag, 8 and 10 close and remove the session, and 1 is only
     * logged.
     */
    private void handleCBASSessionStatusChanged(CommunicationSession connectionSession, int sessionStatus) {
        switch (sessionStatus) {
            case 1:
                Logger2.info(TAG, "CBAS session\u6b63\u5728\u5efa\u7acb\u8fde\u63a5");
                return;
            case 4:
                Logger2.info(TAG, "CBAS session\u8fde\u63a5\u6210\u529f");
                notifySendAuthRequest(1);
                return;
            case 7:
                Logger2.info(TAG, "CBAS session\u8fde\u63a5\u65ad\u5f00");
                connectionSession.setAuthState(false);
                return;
            case 8:
                Logger2.info(TAG, "CBAS session\u8fde\u63a5\u5931\u8d25");
                closeCbasSession();
                connectNextCbasServer();
                return;
            case 10:
                Logger2.info(TAG, "CBAS session\u8fde\u63a5\u8d85\u65f6 " + sessionStatus);
                closeCbasSession();
                connectNextCbasServer();
                return;
            default:
                return;
        }
    }

    /**
     * Code 9 closes the CBAS session and reports status 6. Code 10 does the same only while the
     * session is in status 4, and code 11 is only logged.
     */
    private void handleCBASDataStatusChange(int sessionType, int dataStatus, CommunicationSession connectionSession) {
        switch (dataStatus) {
            case 9:
                Logger2.info(TAG, "CBAS \u6570\u636e\u53d1\u9001\u5931\u8d25");
                closeCbasSession();
                notifyStatusChange(sessionType, 6);
                return;
            case 10:
                Logger2.info(TAG, "CBAS \u6570\u636e\u63a5\u6536\u5931\u8d25");
                if (connectionSession != null && connectionSession.getSessionStatus() == 4) {
                    closeCbasSession();
                    notifyStatusChange(sessionType, 6);
                    return;
                }
                return;
            case 11:
                Logger2.info(TAG, "CBAS \u6570\u636e\u53d1\u9001\u6210\u529f");
                return;
            default:
                return;
        }
    }

    /**
     * Records behavior timing first for every code. Code 4 marks the connection as connected,
     * starts the handshake or auth step, and sets the has-connected bit. Code 7 clears auth and
     * sets status 1 without reconnecting. Codes 8 and 10 close the session and move on to the next
     * server.
     */
    public void handleHangqingSessionStatusChanged(CommunicationSession connectionSession, int sessionStatus) {
        saveConnectServerBehavior(connectionSession, sessionStatus);
        switch (sessionStatus) {
            case 4:
                setConnectionStatus(3);
                notifySendSocketHandleShakeRequest(0);
                setHasConnected(262144);
                // Network types 3 to 6 are the wap types, so only they tell the network manager
                // that a wap connection exists.
                if (this.currentNetworkType == 3 || this.currentNetworkType == 4 || this.currentNetworkType == 5 || this.currentNetworkType == 6) {
                    this.hnetworkManager.setWapConnected(true);
                    return;
                }
                return;
            case 7:
                connectionSession.setAuthState(false);
                setConnectionStatus(1);
                return;
            case 8:
            case 10:
                closeSessionAndDisconnetToServer();
                Logger2.verbose("sendlog", "Comm Session.SESSION_STATUS_CONNECT_FAIL");
                connectNext();
                return;
            default:
                return;
        }
    }

    /**
     * Code 9 before auth is treated like a failed connect: close, cancel the auth timer and try
     * the next server. After auth it disconnects, dropping queued requests, and reports 6 with
     * reason 4. Code 10 acts only in session status 4, reporting 5 with reason 3. Code 11 sends
     * the next queued request, so queued requests go out one per callback.
     */
    private void handleHangqingDataStatusChange(int sessionType, int dataStatus, CommunicationSession connectionSession) {
        switch (dataStatus) {
            case 9:
                if (!getSessionAuthStatus(0)) {
                    closeSessionAndDisconnetToServer();
                    stopAuthTimeoutTask();
                    connectNext();
                    return;
                }
                disconnect(true);
                notifyStatusChange(sessionType, 6, 4);
                return;
            case 10:
                if (connectionSession != null && connectionSession.getSessionStatus() == 4) {
                    disconnect(true);
                    notifyStatusChange(sessionType, 5, 3);
                    return;
                }
                return;
            case 11:
                sendReqeustInBuffer();
                return;
            default:
                return;
        }
    }

    /**
     * Codes 1 and 2 start the connect and domain parse clocks. Code 14 ends parsing as behavior
     * type 1, 12 ends it as type 2, and 13 only marks failure. Code 4 reports type 3, or 6 after a
     * failed parse, and passes the current server info to the listener. Codes 8 and 10 report type
     * 5 on the last server, otherwise 4, or 7 after a failed parse.
     */
    public void saveConnectServerBehavior(CommunicationSession session, int sessionStatus) {
        switch (sessionStatus) {
            case 1:
                this.startNetConnecting = System.currentTimeMillis();
                break;
            case 2:
                this.startDomainParser = System.currentTimeMillis();
                this.isDomainParseSuccess = false;
                break;
            case 4:
                this.endNetConnected = System.currentTimeMillis();
                if (this.isDomainParseSuccess) {
                    saveConnectServerBehaviorContent(session, 3);
                } else {
                    saveConnectServerBehaviorContent(session, 6);
                }
                if (this.serverInfoChangeListener != null) {
                    this.serverInfoChangeListener.serverInfoChange(getCurrentServerInfo());
                }
                break;
            case 8:
            case 10:
                this.endNetConnected = System.currentTimeMillis();
                // With three servers, index 2 is the last, so a failure there reports type 5
                // whatever the parse result.
                if (this.serverManager.getCurrentIndex() == this.serverManager.getServerList().size() - 1) {
                    saveConnectServerBehaviorContent(session, 5);
                } else if (this.isDomainParseSuccess) {
                    saveConnectServerBehaviorContent(session, 4);
                } else {
                    saveConnectServerBehaviorContent(session, 7);
                }
                break;
            case 12:
                this.endDomainParser = System.currentTimeMillis();
                this.isDomainParseSuccess = false;
                saveConnectServerBehaviorContent(session, 2);
                break;
            case 13:
                this.isDomainParseSuccess = false;
                break;
            case 14:
                this.endDomainParser = System.currentTimeMillis();
                this.isDomainParseSuccess = true;
                saveConnectServerBehaviorContent(session, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Types 1 and 2 report only the domain parse time. Types 3 to 7 add the connect time, the
     * server id (-1 when the session is not a Socket or has no server info) and the server domain,
     * falling back to its IP. Nothing is sent when user behavior analysis is unavailable.
     */
    private void saveConnectServerBehaviorContent(CommunicationSession session, int behaviorType) {
        UserBehaviorAnalysis userBehaviorAnalysis = MiddlewareProxy.getUserBehaviorInstance();
        HXNetworkManager networkManager = getHnetworkManager();
        int networkClass = HXNetworkManager.getNetworkClass();
        // Network class 7 is reported as class 2.
        if (networkClass == 7) {
            networkClass = 2;
        }
        int networkSubType = networkManager.getNetworkSubType();
        int operatorType = HXNetworkManager.getOperatorType();
        long domainParseTime = this.endDomainParser - this.startDomainParser;
        String[] dnsIpList = getCurrentDnsIpList();
        switch (behaviorType) {
            case 1:
            case 2:
                if (userBehaviorAnalysis != null) {
                    userBehaviorAnalysis.saveConnectServerBehavior(behaviorType, domainParseTime, 0L, "", dnsIpList, operatorType, "", "", networkSubType, networkClass);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                long connectTime = this.endNetConnected - this.startNetConnecting;
                ServerInfo serverInfo = null;
                if (session != null && session instanceof Socket) {
                    serverInfo = ((Socket) session).getServerInfo();
                }
                int serverId = serverInfo != null ? serverInfo.getServerId() : -1;
                String serverAddress = serverInfo != null ? (serverInfo.getDomain() != null ? serverInfo.getDomain() : serverInfo.getIp()) : "";
                if (userBehaviorAnalysis != null) {
                    userBehaviorAnalysis.saveConnectServerBehavior(behaviorType, domainParseTime, connectTime, "", dnsIpList, operatorType, "" + serverId, serverAddress, networkSubType, networkClass);
                }
                break;
            }
            default:
                break;
        }
    }

    private String[] getCurrentDnsIpList() {
        return new String[0];
    }

    /**
     * Does nothing without an auth listener. For session 0, the auth timeout is armed right after
     * the request is handed off, and setConnectToServer(true) cancels it.
     */
    public void notifySendAuthRequest(int sessionType) {
        if (this.authListener != null) {
            this.authListener.sendAuthRequest(sessionType);
            if (sessionType == 0) {
                startAuthTimeoutTask();
            }
        }
    }

    /**
     * Uses the current mAuthTimeOut, so each retry caused by an expiry waits 2000 ms longer, up to
     * 12000.
     */
    public void startAuthTimeoutTask() {
        this.mAuthTimeoutTask = ThreadPoolManager.getScheduler().schedule(this.connectHQNextTask, this.mAuthTimeOut, TimeUnit.MILLISECONDS);
    }

    /**
     * When the device needs a handshake, it sends a 4-byte payload behind a header of type
     * 1048576, page -256 and package id 0. It then arms a 3-second timeout whose expiry sends the
     * auth request. Otherwise the auth request goes out at once.
     */
    private void notifySendSocketHandleShakeRequest(int sessionType) {
        if (DeviceUtil2.isHandshakeNeeded(HexinApplication.getHxApplication())) {
            PacketHeader head = new PacketHeader();
            head.setPackageId(0);
            head.setType(1048576);
            head.setDataLength(4);
            head.setPageId(-256);
            head.setFrameId(0);
            head.setTextLength(0);
            ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
            BigEndianDataOutput os = new BigEndianDataOutput(byteOs);
            head.writeTo(os);
            try {
                os.write("info".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    os.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // Frame id 100 and package id 0 only label this send; it still passes through encrypt
            // inside sendBuffer.
            sendBuffer(byteOs.toByteArray(), true, 100, 0, sessionType);
            startHandleShakeTimeoutTask(sessionType);
            return;
        }
        notifySendAuthRequest(sessionType);
    }

    /**
     * Stored by session type so that stopHandleShakeTimeoutTask can find and cancel it.
     */
    public void startHandleShakeTimeoutTask(int sessionType) {
        ScheduledFuture<?> scheduledFuture = ThreadPoolManager.getScheduler().schedule(new HandShakeTimeoutTask(sessionType), 3000L, TimeUnit.MILLISECONDS);
        this.mHandShakeTimeOutTasks.put(sessionType, scheduledFuture);
    }

    /**
     * Returns true only when a timeout was pending for that session type.
     */
    public boolean stopHandleShakeTimeoutTask(int sessionType) {
        ScheduledFuture<?> scheduledFuture = this.mHandShakeTimeOutTasks.get(sessionType);
        if (scheduledFuture != null) {
            ThreadPoolManager.cancel(scheduledFuture, false);
            this.mHandShakeTimeOutTasks.remove(sessionType);
            return true;
        }
        return false;
    }

    public void stopAuthTimeoutTask() {
        if (this.mAuthTimeoutTask != null) {
            ThreadPoolManager.cancel(this.mAuthTimeoutTask, false);
            this.mAuthTimeoutTask = null;
        }
    }

    public void cancelConnect() {
        closeSessionAndDisconnetToServer();
    }

    public void syncQsConfigRes() {
        QsConfigManager.getInstance().initConfigRes();
    }

    /**
     * Without a network manager, neither callback is ever called, so callers such as connectNext
     * silently do nothing.
     */
    public void checkNetworkAvalible(HXNetworkManager.NetworkCheckCallback listener) {
        if (this.hnetworkManager != null) {
            this.hnetworkManager.checkNetwork(listener);
        }
    }

    /**
     * With no argument, the next server comes from serverManager. A null server means none is
     * left: status 9 is reported while the network manager reports a nonzero state, otherwise 3. A
     * non-null server is connected only after the network check succeeds, and a failed check
     * reports status 1.
     */
    public void connectNext(ServerInfo... params) {
        ServerInfo serverInfo;
        if (params == null || params.length == 0) {
            serverInfo = this.serverManager.getNextServerInfo();
        } else {
            serverInfo = params[0];
        }
        // Example: after the last server in the list fails, getNextServerInfo yields null here.
        if (serverInfo == null) {
            if (this.hnetworkManager.getNetworkState() != 0) {
                notifyStatusChange(0, 9);
            } else {
                notifyStatusChange(0, 3);
            }
        } else {
            final ServerInfo knowServerInfo = serverInfo;
            checkNetworkAvalible(new HXNetworkManager.NetworkCheckCallback() {
                @Override
                public void goNextSuccess(int i) {
                    Logger2.record("sendlog", "Comm connectNext goNextSuccess" + (knowServerInfo == null ? null : knowServerInfo.toString()));
                    if (Logger2.isStreamEnabled()) {
                        StringBuilder append = new StringBuilder().append("CommunicationManager_connectNext_goNextSuccess::serverInfo=");
                        ServerInfo serverInfo2 = knowServerInfo;
                        Logger2.logStream("changer_server", -1, -1, -1, append.append(serverInfo2 != null ? serverInfo2.toString() : null).toString());
                    }
                    CommunicationManager.this.connect(knowServerInfo);
                }

                @Override
                public void goNextFail() {
                    Logger2.record("sendlog", "Comm connectNext goNextFail");
                    if (Logger2.isStreamEnabled()) {
                        StringBuilder append = new StringBuilder().append("CommunicationManager_connectNext_goNextFail::serverInfo=");
                        ServerInfo serverInfo2 = knowServerInfo;
                        Logger2.logStream("changer_server", -1, -1, -1, append.append(serverInfo2 != null ? serverInfo2.toString() : null).toString());
                    }
                    CommunicationManager.this.notifyStatusChange(0, 1);
                }
            });
        }
    }

    /**
     * The normal queue is emptied only when the flag is set, and the same flag controls the
     * refresh queue and the index request buffer; the index timer is always stopped.
     */
    private void clear(boolean needClearsRefeshQueue) {
        if (needClearsRefeshQueue && this.m_Array_Request != null) {
            this.m_Array_Request.removeAllElements();
        }
        stopTimerTaskClearQueue(needClearsRefeshQueue, needClearsRefeshQueue, true);
    }

    /**
     * The refresh task always stops. The flags choose whether the refresh count and queue reset,
     * and whether the index timer stops and drops its buffered request.
     */
    private synchronized void stopTimerTaskClearQueue(boolean needClearRefeshQueue, boolean needClearIndexRefeshQueue, boolean needstopIndex) {
        stopRefreshTask();
        if (needClearRefeshQueue) {
            this.timingRefreshCount = 0;
            clearRefreshQueue();
        }
        if (needstopIndex) {
            stopIndexTimer(needClearIndexRefeshQueue);
        }
    }

    public void connectNext() {
        connectNext(new ServerInfo[0]);
    }

    /**
     * refreshQueueIndex is reset only when the queue actually held entries.
     */
    private void clearRefreshQueue() {
        synchronized (this.m_Array_Refresh_Request) {
            int size = this.m_Array_Refresh_Request.size();
            if (size <= 0) {
                return;
            }
            this.m_Array_Refresh_Request.removeAllElements();
            this.refreshQueueIndex = 0;
        }
    }

    /**
     * For each outstanding package id, it removes at most one matching entry from
     * packageCheckList, then empties both the returned list and the manager. Example: ids [7, 8]
     * with check entries 6, 7 and 8 leave only entry 6.
     */
    private synchronized void clearPackageIds() {
        ArrayList<Integer> packageIds = PackageIdManager.getInstance().getPackageIds();
        int size = packageIds.size();
        if (size <= 0) {
            return;
        }
        if (this.packageCheckList != null && this.packageCheckList.size() > 0) {
            synchronized (this.packageCheckList) {
                for (int i = 0; i < size; i++) {
                    int packageid = packageIds.get(i).intValue();
                    Iterator<RequestInfo> it = this.packageCheckList.iterator();
                    while (it.hasNext()) {
                        RequestInfo requestInfo = it.next();
                        if (requestInfo != null && requestInfo.getPackageId() == packageid) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
        }
        packageIds.clear();
        PackageIdManager.getInstance().clear();
    }

    /**
     * Scans from newest to oldest; the list never holds more than five entries.
     */
    public boolean isInPackageCheckList(int packageid) {
        if (this.packageCheckList != null) {
            for (int i = this.packageCheckList.size() - 1; i >= 0; i--) {
                RequestInfo requestInfo = this.packageCheckList.get(i);
                if (requestInfo != null && requestInfo.getPackageId() == packageid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * While session 0 is not authenticated, the queue is emptied and the new request is kept only
     * if it is flagged to survive a disconnect.
     */
    private void addReqToNormalQueue(RequestInfo reqInfo) {
        synchronized (this.m_Array_Request) {
            if (!getSessionAuthStatus(0)) {
                this.m_Array_Request.removeAllElements();
                if (!reqInfo.isKeepOnDisconnect()) {
                    return;
                }
            }
            int length = this.m_Array_Request.size();
            // The cap clears the queue only when it already holds more than five entries. Example:
            // the sixth request still joins, and the seventh finds the queue emptied and becomes
            // its only entry.
            if (length > 5) {
                this.m_Array_Request.removeAllElements();
            }
            this.m_Array_Request.add(reqInfo);
        }
    }

    // Takes the queued request with the highest priority.
    private RequestInfo getReqInfoFromNormalQueue() {
        // Returns null unless session 0 is authenticated and the queue is non-empty; the chosen
        // request is removed from the queue.
        RequestInfo pReq = null;
        synchronized (this.m_Array_Request) {
            int length = this.m_Array_Request.size();
            if (getSessionAuthStatus(0) && length != 0) {
                RequestInfo pReq2 = null;
                int vip_i = 0;
                for (int i2 = 0; i2 < length; i2++) {
                    RequestInfo pReq_tmp = this.m_Array_Request.elementAt(i2);
                    // The strict comparison keeps the earliest of equal priorities. Example:
                    // priorities [2, 5, 5] pick index 1.
                    if (pReq_tmp != null && (pReq2 == null || pReq_tmp.getPriority() > pReq2.getPriority())) {
                        pReq2 = pReq_tmp;
                        vip_i = i2;
                    }
                }
                if (vip_i >= 0 && vip_i < length) {
                    this.m_Array_Request.removeElementAt(vip_i);
                }
                pReq = pReq2;
            }
        }
        return pReq;
    }

    /**
     * Same cap as the normal queue; without auth the queue is emptied, but the new request is
     * always kept.
     */
    private void addReqToRefeshQueue(RequestInfo reqInfo) {
        synchronized (this.m_Array_Refresh_Request) {
            if (!getSessionAuthStatus(0)) {
                this.m_Array_Refresh_Request.removeAllElements();
            }
            int length = this.m_Array_Refresh_Request.size();
            if (length > 5) {
                this.m_Array_Refresh_Request.removeAllElements();
            }
            this.m_Array_Refresh_Request.add(reqInfo);
        }
    }

    /**
     * No auth check on adding; the only rule is the more-than-five cap.
     */
    private void addReqToCbasQueue(RequestInfo reqInfo) {
        synchronized (this.m_Array_Cbas_Request) {
            int length = this.m_Array_Cbas_Request.size();
            if (length > 5) {
                this.m_Array_Cbas_Request.removeAllElements();
            }
            this.m_Array_Cbas_Request.add(reqInfo);
        }
    }

    /**
     * First in, first out: returns the oldest entry, and only while session 1 is authenticated.
     */
    private RequestInfo getReqInfoFromCbasQueue() {
        RequestInfo pReq = null;
        synchronized (this.m_Array_Cbas_Request) {
            int length = this.m_Array_Cbas_Request.size();
            if (getSessionAuthStatus(1) && length != 0) {
                pReq = this.m_Array_Cbas_Request.elementAt(0);
                this.m_Array_Cbas_Request.removeElementAt(0);
            }
        }
        return pReq;
    }

    // The low four bits of statusFlag hold the connection status.
    public synchronized void setConnectionStatus(int status) {
        // Callers pass status values 1 to 4; the count and flag bits above bit 3 are kept.
        this.statusFlag = (this.statusFlag & ~0xf) | status;
    }

    public int getConnectionStatus() {
        return this.statusFlag & 15;
    }

    // Bit 12 of statusFlag marks that a socket has been connected.
    private boolean hasSocketConnected() {
        return (this.statusFlag & 4096) == 4096;
    }

    /**
     * Type 262144 sets bit 12; any other value clears it.
     */
    private synchronized void setHasConnected(int type) {
        int connect;
        if (type == 262144) {
            connect = 4096;
        } else {
            connect = 0;
        }
        // -61441 is ~0xF000, so bits 12 to 15 are cleared before the new bit is ORed in.
        this.statusFlag = (this.statusFlag & (-61441)) | connect;
    }

    // Bits 4 to 11 of statusFlag count the connection attempts, up to 255.
    public synchronized void increaseConnectCount() {
        // Saturates at 255, the largest value the 8-bit field holds, so further attempts are no
        // longer counted.
        int countConnect = getConnectCount();
        if (countConnect == 255) {
            return;
        }
        int countConnect2 = countConnect + 1;
        // -4081 is ~0xFF0 and clears the old count. Example: a count of 3 becomes 4 and is stored
        // as 4 << 4 = 64.
        this.statusFlag = (this.statusFlag & (-4081)) | (countConnect2 << 4);
    }

    private int getConnectCount() {
        return (this.statusFlag & 4080) >> 4;
    }

    /**
     * With true, it reports status 4, cancels the auth timeout, marks session 0 as authenticated
     * and calls its onAuthSuccess. With false, nothing changes.
     */
    public void setConnectToServer(boolean value) {
        if (value) {
            notifyStatusChange(0, 4);
            stopAuthTimeoutTask();
        }
        CommunicationSession hangqingSession = getSession(0);
        if (value && hangqingSession != null) {
            hangqingSession.setAuthState(true);
            hangqingSession.onAuthSuccess();
        }
    }

    /**
     * Chooses the encoding per frame. Frames in menu list 3996 are DES-encrypted when a cipher
     * exists, and frames in list 3994 are Base64-encoded and flagged. The input is returned
     * unchanged when its header cannot be parsed, and null is returned when DES applies but no
     * random value is available.
     */
    private byte[] encrypt(byte[] sendBuffer) {
        PacketHeader head = PacketHeader.parse(sendBuffer, 0, sendBuffer.length);
        if (head == null) {
            Logger2.debug(TAG, "encrypt::illegimate buf");
            return sendBuffer;
        }
        Logger2.logFrame(head.getFrameId(), -1, head.getPageId(), 6, "FRAME_REQUEST");
        // a type whose top four bits are 0x7 only needs Base64 encoding
        if ((head.getType() & 0xf0000000) == 0x70000000) {
            sendBuffer = encodeWithBase64(sendBuffer, head, false);
        } else if (isNeedEncrpty(head.getFrameId())) {
            // Without a cipher, a frame that needs encryption is sent as built.
            if (this.desEngine != null) {
                int encryptType = getRamdom();
                if (encryptType == 0) {
                    return null;
                }
                sendBuffer = encryptWithDES(sendBuffer, head, head.getFrameId(), encryptType);
            }
        } else if (isNeedEnCode(head.getFrameId())) {
            sendBuffer = encodeWithBase64(sendBuffer, head);
        }
        return sendBuffer;
    }

    private boolean isNeedEnCode(int frameid) {
        return MiddlewareProxy.isInEQMenuNodeList(frameid, 3994);
    }

    private boolean isNeedEncrpty(int frameid) {
        return MiddlewareProxy.isInEQMenuNodeList(frameid, 3996);
    }

    private boolean isAddToReqbuf(BufferedRequest request) {
        int size = this.reqbuf.size();
        if (size <= 0) {
            return true;
        }
        Iterator<BufferedRequest> it = this.reqbuf.iterator();
        while (it.hasNext()) {
            BufferedRequest item = it.next();
            if (item == null || request.frameId != item.frameId || request.pageId != item.pageId) {
                continue;
            }
            if (request.text != null && request.text.equals(item.text)) {
                InstanceRegistry.bind(item.instanceId, request.instanceId);
                return false;
            }
        }
        return true;
    }

    private byte[] encodeWithBase64(byte[] inputData, PacketHeader head) {
        return encodeWithBase64(inputData, head, true);
    }

    /**
     * Copies the data and text bytes that follow the header, pads them with zeros to a multiple of
     * 8, Base64-encodes them, and writes a fresh header followed by the encoded bytes. The
     * header's data length becomes the encoded length minus the text length, so data plus text
     * still equals what follows.
     */
    private byte[] encodeWithBase64(byte[] inputData, PacketHeader head, boolean isWeiTuoEncrypt) {
        ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
        BigEndianDataOutput os = new BigEndianDataOutput(byteOS);
        try {
            int dataLength = head.getDataLength();
            int textLength = head.getTextLength();
            os.write(inputData, head.getOffset(), dataLength + textLength);
            // Example: 13 bytes leave a remainder of 5, so 3 zero bytes are added to reach 16.
            int nPad = os.size() % 8;
            if (nPad > 0) {
                for (int pad = nPad; pad < 8; pad++) {
                    os.write(0);
                }
            }
            byte[] res = Base64Weituo.encode(byteOS.toByteArray(), 2);
            // Reset so the same stream now receives the rebuilt packet instead of the unencoded
            // bytes.
            byteOS.reset();
            if (isWeiTuoEncrypt) {
                head.setType(head.getType() | 0x70000000);
            }
            head.setDataLength(res.length - textLength);
            head.writeTo(os);
            os.write(res, 0, res.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return byteOS.toByteArray();
    }

    /**
     * The value is kept by session 0; 0 means no session, which encrypt and sendRequest treat as
     * unable to encrypt.
     */
    public int getRamdom() {
        if (getSession() != null) {
            return getSession().getRamdom();
        }
        return 0;
    }

    public void setRamdom(int Ramdom) {
        if (getSession() != null) {
            getSession().setRamdom(Ramdom);
        }
    }

    /**
     * Builds a 6-byte prefix of package id, random value and the low 16 bits of the type, appends
     * the body, pads to a multiple of 8, encrypts in place, and writes a new header before the
     * result. Example: 6 + 20 bytes = 26, padded with 6 zeros to 32.
     */
    private byte[] encryptWithDES(byte[] inputData, PacketHeader head, int frameid, int eramdom) {
        ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
        BigEndianDataOutput os = new BigEndianDataOutput(byteOS);
        try {
            os.writeShort(head.getPackageId());
            os.writeShort(eramdom);
            os.writeShort(65535 & head.getType());
            int contentLen = head.getDataLength();
            int headerLen = head.getTextLength();
            // For login and RSA frames that carry both parts, only the data part is encrypted, and
            // the text part follows the new header unencrypted.
            boolean isAuthRequest = contentLen > 0 && headerLen > 0 && isLoginRequest(head.getFrameId());
            boolean isRsaRequest = contentLen > 0 && headerLen > 0 && (head.getFrameId() == 2647 || head.getFrameId() == 2649 || head.getFrameId() == 2651);
            // login and RSA requests keep their text part unencrypted
            if (isAuthRequest || isRsaRequest) {
                os.write(inputData, head.getOffset() + headerLen, contentLen);
            } else if (contentLen + headerLen > 0) {
                os.write(inputData, head.getOffset(), contentLen + headerLen);
            }
            int nPad = os.size() % 8;
            if (nPad > 0) {
                for (int pad = nPad; pad < 8; pad++) {
                    os.write(0);
                }
            }
            byte[] res = byteOS.toByteArray();
            this.desEngine.process(res, 0, res.length, true);
            byteOS.reset();
            // The top bits of the type mark the layout: 0x5 for login, 0x6 for RSA, and 0x1
            // (268435456) for fully encrypted packets. In the first two the data length is the
            // whole encrypted block; otherwise the text length is subtracted so that data plus
            // text equals the block.
            if (isAuthRequest) {
                head.setType(head.getType() | 0x50000000);
                head.setDataLength(res.length);
            } else if (isRsaRequest) {
                head.setType(head.getType() | 0x60000000);
                head.setDataLength(res.length);
            } else {
                head.setType(head.getType() | 268435456);
                head.setDataLength(res.length - headerLen);
            }
            head.writeTo(os);
            if (isAuthRequest || isRsaRequest) {
                os.write(inputData, head.getOffset(), headerLen);
            }
            os.write(res, 0, res.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return byteOS.toByteArray();
    }

    /**
     * Send times and a resend copy are kept only for requests that have a request code, wait for
     * an ack, have an ordinary package id rather than Integer.MAX_VALUE, and are not frame 2200.
     */
    private boolean isNeedSendMiniHeadTime(RequestInfo requestInfo, PacketHeader head) {
        return requestInfo.getRequestCode() != 0 && requestInfo.isWaitAck() && head.getPackageId() != Integer.MAX_VALUE && head.getFrameId() != 2200;
    }

    /**
     * Frames whose text part encryptWithDES leaves unencrypted.
     */
    private boolean isLoginRequest(int frameid) {
        return frameid == 2602 || frameid == 2648 || frameid == 2650 || frameid == 4602 || frameid == 4603 || frameid == 4604 || frameid == 4605 || frameid == 2652 || frameid == 2627;
    }

    /**
     * Prefixes the 2-byte random value to the key and passes the whole block through the RSA
     * engine.
     */
    private byte[] encryptDesKeyWithRSA(byte[] inputData, int random) {
        ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
        BigEndianDataOutput os = new BigEndianDataOutput(byteOS);
        try {
            os.writeShort(random);
            os.write(inputData, 0, inputData.length);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        byte[] temp = byteOS.toByteArray();
        try {
            return getRSAEngine().processBlock(temp, 0, temp.length);
        } catch (Exception e5) {
            e5.printStackTrace();
            return inputData;
        } finally {
            try {
                os.close();
                byteOS.close();
            } catch (IOException e6) {
                e6.printStackTrace();
            }
        }
    }

    /**
     * Draws 16 bytes from SecureRandom; sendRequest makes a new key for each key request.
     */
    private byte[] randomDesKey() {
        byte[] desKey = new byte[16];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(desKey);
        return desKey;
    }

    /**
     * Built once and cached.
     */
    private RsaEngine getRSAEngine() {
        if (this.rsaEngine != null) {
            return this.rsaEngine;
        }
        byte[] dataBuffer = FileUtils.readAssetBytes("pubkey.dat");
        // The asset must hold at least 258 bytes, because the 64 bytes copied start at offset 194
        // and 194 + 64 = 258; a missing or shorter file yields null.
        if (dataBuffer == null || dataBuffer.length < 258) {
            return null;
        }
        byte[] mod = new byte[64];
        System.arraycopy(dataBuffer, 194, mod, 0, 64);
        this.rsaEngine = new RsaEngine();
        RsaKeyParameters params = new RsaKeyParameters(1, mod);
        this.rsaEngine.init(true, params, new RsaKeyParameters(new byte[]{1, 0, 1}));
        return this.rsaEngine;
    }

    /**
     * Builds the text from the frame id and the component page list, then adds either the raw data
     * (pageid -1, page entry 65280) or page data for pageid. The priority argument fills
     * _request's request type slot, needControl is always true, and needcontrol becomes
     * isNeedReconnect.
     */
    public void requestWidget(int frameid, int pageid, int instanceid, int[] componentid, int priority, String snedData, boolean needcontrol) {
        if (frameid == -1) {
            return;
        }
        StringBuffer sbSendData = new StringBuffer();
        RequestTextBuilder.appendFrameId(sbSendData, frameid);
        RequestTextBuilder.appendPageList(sbSendData, componentid, false, frameid);
        int curFrameId = 65280;
        if (pageid == -1) {
            sbSendData.append(snedData);
        } else {
            curFrameId = pageid;
            RequestTextBuilder.appendPageData(sbSendData, pageid, instanceid, snedData);
        }
        Vector<Integer> pageList = new Vector<>();
        pageList.add(Integer.valueOf(curFrameId));
        _request(frameid, pageList, -1, priority, sbSendData.toString(), null, 0, 0, 4, 65280, true, 1, false, needcontrol, 0);
    }

    /**
     * Keeps at most five entries: at five, the oldest is removed before the new one is added.
     */
    private void requestInfoCheckIn(RequestInfo requestInfo) {
        if (this.packageCheckList != null) {
            if (this.packageCheckList.size() >= 5) {
                this.packageCheckList.remove(0);
            }
            this.packageCheckList.add(requestInfo);
        }
    }

    private void _request(int frameid, Vector<Integer> pagelist, int requestid, int reqtype, String text, byte[] buffer, int offset, int length, int ackType, int menuType, boolean needControl, int controlCount, boolean isAotuRequest, boolean isNeedReconnect, int sessionType) {
        _request(frameid, pagelist, requestid, reqtype, text, buffer, offset, length, ackType, menuType, needControl, controlCount, isAotuRequest, isNeedReconnect, sessionType, false);
    }

    public void request(final int frameid, final int pageid, final int instanceId, final byte[] data, final int nOffset, final int nDataLength, final boolean needControl, final boolean isAotuRequest, final boolean isNeedReconnect) {
        request(frameid, pageid, instanceId, data, nOffset, nDataLength, needControl, isAotuRequest, isNeedReconnect, 0);
    }

    /**
     * Sends a byte payload with no text. instanceId fills the request type slot, so 0 becomes the
     * default 65536, and pageid is the only page list entry.
     */
    public void request(final int frameid, final int pageid, final int instanceId, final byte[] data, final int nOffset, final int nDataLength, final boolean needControl, final boolean isAotuRequest, final boolean isNeedReconnect, int sessionType) {
        Vector<Integer> pageList = new Vector<>();
        pageList.add(Integer.valueOf(pageid));
        _request(frameid, pageList, -1, instanceId, null, data, nOffset, nDataLength, 4, 65280, needControl, 1, isAotuRequest, isNeedReconnect, sessionType);
    }

    /**
     * Marked as an automatic request with control count 0, so when session 0 is not connected it
     * is queued but no reconnect is started. With pageid -1, the pageList line stays empty.
     */
    public void requestInBackGround(final int frameid, final int pageid, final int instanceId, int priority, String sendData, final boolean isNeedReconnect) {
        if (frameid != -1) {
            StringBuffer sbSendData = new StringBuffer();
            RequestTextBuilder.appendFrameId(sbSendData, frameid);
            sbSendData.append("pageList=");
            if (pageid != -1) {
                sbSendData.append(instanceId);
                sbSendData.append("\r\n");
                RequestTextBuilder.appendPageData(sbSendData, pageid, instanceId, sendData);
            } else {
                sbSendData.append("\r\n");
            }
            Vector<Integer> pageList = new Vector<>();
            pageList.add(Integer.valueOf(pageid));
            _request(frameid, pageList, -1, priority, sbSendData.toString(), null, 0, 0, 4, 65280, true, 0, true, isNeedReconnect, 0);
        }
    }

    /**
     * Uses the buffered frame, or the focused page when none is buffered. It also stops index data
     * when that frame is the last page node and that node shows the index bar.
     */
    public void requestStopRealTimeData() {
        int frameid = this.frameid;
        if (frameid == -1 && MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
            frameid = MiddlewareProxy.getUiManager().getCurFocusPage().getId();
        }
        EQPageNode pageNode = MiddlewareProxy.getGlobalLastPageNode();
        if (pageNode != null && frameid == pageNode.getId() && pageNode.isShowIndexBar()) {
            requestStopRealIndexData();
        }
        requestStopRealTimeData(frameid);
    }

    /**
     * Stops realtime data for the last page when leaving it for a page outside realtime list 3995;
     * a null target counts as id -1. It stops index data when the last page showed the index bar
     * and the target does not.
     */
    public void requestStopRealTimeData(EQPageNode toPage) {
        int fromPageId;
        EQPageNode pageNode = MiddlewareProxy.getGlobalLastPageNode();
        if (pageNode == null) {
            return;
        }
        int fromPageId2 = pageNode.getId();
        if (toPage == null) {
            fromPageId = -1;
        } else {
            fromPageId = toPage.getId();
        }
        if (fromPageId2 != fromPageId && isInRealPageList(fromPageId2) && !isInRealPageList(fromPageId)) {
            requestStopRealTimeData(fromPageId2);
        }
        if (fromPageId2 != fromPageId && pageNode.isShowIndexBar() && (toPage == null || !toPage.isShowIndexBar())) {
            requestStopRealIndexData();
        }
    }

    /**
     * Stop requests use request type 393216, an empty pageList line and a null page list. They are
     * not automatic, so a missing session 0 makes _request start a reconnect.
     */
    private void requestStopRealIndexData() {
        StringBuffer sbMsg = new StringBuffer();
        RequestTextBuilder.appendFrameId(sbMsg, 9001);
        sbMsg.append("pageList=");
        _request(9001, null, -1, 393216, sbMsg.append("\r\n").toString(), null, 0, 0, 4, 65280, true, 0, false, false, 0);
    }

    /**
     * Frame 9001 is the index stop. Any other frame must be in realtime list 3995, and frame -1
     * passes the first test only while reqbuf has entries.
     */
    public void requestStopRealTimeData(int frameid) {
        if (frameid == 9001) {
            requestStopRealIndexData();
        } else if ((frameid != -1 || this.reqbuf.size() > 0) && isInRealPageList(frameid)) {
            StringBuffer sbMsg = new StringBuffer();
            RequestTextBuilder.appendFrameId(sbMsg, frameid);
            sbMsg.append("pageList=");
            _request(frameid, null, -1, 393216, sbMsg.append("\r\n").toString(), null, 0, 0, 4, 65280, true, 0, false, false, 0);
        }
    }

    public static boolean isInRealPageList(int frameid) {
        return MiddlewareProxy.isInEQMenuNodeList(frameid, 3995);
    }

    /**
     * Sends every buffered subscription of frameid as one request of type 65536, and nothing
     * without a frame or entries. The page list includes the temp instance ids when any exist,
     * while the data section comes only from reqbuf.
     */
    public void requestFlush(boolean needControl) {
        if (this.frameid == -1 || this.reqbuf.size() <= 0) {
            return;
        }
        StringBuffer sbSendData = new StringBuffer();
        RequestTextBuilder.appendFrameId(sbSendData, this.frameid);
        if (this.tempReqbufList == null || this.tempReqbufList.size() <= 0) {
            RequestTextBuilder.appendRequestList(sbSendData, this.reqbuf, true, this.frameid);
        } else {
            RequestTextBuilder.appendRequestListWithTemp(sbSendData, this.reqbuf, true, this.frameid, this.tempReqbufList);
        }
        Vector<Integer> pageList = new Vector<>();
        this.ctrlCount = RequestTextBuilder.appendRequestData(sbSendData, this.reqbuf, pageList);
        _request(this.frameid, pageList, -1, 65536, sbSendData.toString(), null, 0, 0, 4, 65280, needControl, this.ctrlCount, false, true, 0);
    }

    /**
     * Same header as requestFlush, but the data section comes from tempReqbuf, and menuId travels
     * in the request code slot.
     */
    public void requestFlushTempReqbuf(boolean needControl, int menuId) {
        if (this.tempReqbuf == null || this.tempReqbuf.size() <= 0 || this.frameid == -1 || this.tempReqbuf.size() <= 0) {
            return;
        }
        StringBuffer sbSendData = new StringBuffer();
        RequestTextBuilder.appendFrameId(sbSendData, this.frameid);
        if (this.tempReqbufList == null || this.tempReqbufList.size() <= 0) {
            RequestTextBuilder.appendRequestList(sbSendData, this.reqbuf, true, this.frameid);
        } else {
            RequestTextBuilder.appendRequestListWithTemp(sbSendData, this.reqbuf, true, this.frameid, this.tempReqbufList);
        }
        Vector<Integer> pageList = new Vector<>();
        this.ctrlCount = RequestTextBuilder.appendRequestData(sbSendData, this.tempReqbuf, pageList);
        _request(this.frameid, pageList, menuId, 65536, sbSendData.toString(), null, 0, 0, 4, 65280, needControl, this.ctrlCount, false, true, 0);
    }

    /**
     * Without reconnect, it defers to the two-argument version. With it, temp instance ids must
     * exist, and the data is built by appendTempRequestData.
     */
    public void requestFlushTempReqbuf(boolean needControl, int menuId, boolean isNeedReconnect) {
        if (!isNeedReconnect) {
            requestFlushTempReqbuf(needControl, menuId);
            return;
        }
        if (this.frameid == -1 || this.tempReqbufList == null || this.tempReqbufList.size() <= 0) {
            return;
        }
        StringBuffer sbSendData = new StringBuffer();
        RequestTextBuilder.appendFrameId(sbSendData, this.frameid);
        if (this.tempReqbufList != null && this.tempReqbufList.size() > 0) {
            RequestTextBuilder.appendRequestListWithTemp(sbSendData, this.reqbuf, true, this.frameid, this.tempReqbufList);
        }
        Vector<Integer> pageList = new Vector<>();
        this.ctrlCount = RequestTextBuilder.appendTempRequestData(sbSendData, this.tempReqbuf, pageList);
        _request(this.frameid, pageList, menuId, 65536, sbSendData.toString(), null, 0, 0, 4, 65280, needControl, this.ctrlCount, false, true, 0);
    }

    public void sendReqeustInBuffer() {
        sendReqeustInBuffer(0);
    }

    /**
     * Sends at most one request per call, and only once the session has authenticated. Session 0
     * takes the highest-priority normal request and records its package id; session 1 takes the
     * oldest CBAS request without recording it.
     */
    public void sendReqeustInBuffer(int sessionType) {
        if (Logger2.isStreamEnabled()) {
            Logger2.logStream("info", -1, -1, -1, "ComunicationManager_sendReqeustInBuffer:sessionType=" + sessionType + ":send");
        }
        if (sessionType == 0) {
            Logger2.debug(TAG, "sendReqeustInBuffer(int sessionType)");
            if (getSessionAuthStatus(0)) {
                RequestInfo pSendReq = getReqInfoFromNormalQueue();
                if (pSendReq == null) {
                    pSendReq = getReqInfoFromNormalQueue();
                } else if (this.refreshQueueIndex == 1) {
                    clearPackageIds();
                }
                if (pSendReq == null) {
                    if (Logger2.isStreamEnabled()) {
                        Logger2.logStream("info", -1, -1, -1, "ComunicationManager_sendReqeustInBuffer:sessionType=" + sessionType + ":pSendReq=null");
                        return;
                    }
                    return;
                }
                if (Logger2.isStreamEnabled()) {
                    Logger2.logStream("info", pSendReq.getFrameId(), -1, -1, "ComunicationManager_sendReqeustInBuffer:sessionType=" + sessionType + ":frameid=" + pSendReq.getFrameId());
                }
                sendRequest(pSendReq, true, 0);
            }
        } else if (sessionType == 1 && getSessionAuthStatus(1)) {
            RequestInfo pSendReq2 = getReqInfoFromCbasQueue();
            if (pSendReq2 == null) {
                return;
            }
            sendRequest(pSendReq2, false, 1);
        }
    }

    /**
     * Frames one request: it picks the package id and type bits, sizes the text, handles the key
     * exchange, writes header, text and data, records tracking data, and hands the bytes to
     * sendBuffer. It does nothing without a request or a session of that type.
     */
    private void sendRequest(RequestInfo pRequest, boolean bAddPackageIdToArray, int sessionType) {
        if (Logger2.isStreamEnabled()) {
            Logger2.logStream("info", this.frameid, -1, -1, "CommunicationManager_sendRequest:isAddPackageToList=" + bAddPackageIdToArray + ",sessionType=" + sessionType + ":send");
        }
        CommunicationSession psession = getSession(sessionType);
        if (pRequest != null && psession != null) {
            byte[] pRequestData = pRequest.getData();
            PacketHeader pframe = new PacketHeader();
            String pszText = pRequest.getText();
            // Called before getReqType is read below, because it rewrites a request type of
            // Integer.MAX_VALUE to 65536.
            int packageID = generateRequestPackageId(pRequest, -1, sessionType);
            // Holds type bits, not a package id; a request type of 0 leaves the default 65536.
            int packageid = 65536;
            if (pRequest.getReqType() != 0) {
                packageid = pRequest.getReqType();
            }
            // pure ASCII text is sent as single bytes and flagged as plain text
            if (pszText != null && pszText.length() > 0 && !StringUtils2.containsNonAscii(pszText) && (packageid == 65536 || packageid == 393216)) {
                packageid |= 0x1000000;
            }
            // Non-plain text is written with writeChars at two bytes per char, so its length
            // doubles. Example: three non-ASCII characters take six bytes.
            boolean isPlaintext = (packageid & 0x1000000) == 16777216;
            int textLen = 0;
            if (pszText != null) {
                textLen = pszText.length();
                if (!isPlaintext) {
                    textLen *= 2;
                }
            }
            int dataLength = 0;
            if (pRequestData != null) {
                dataLength = pRequestData.length;
            }
            // Frames 2602, 2648 and 2650 carrying only data start a key exchange. A new key is
            // installed for both sending and receiving, and its RSA-encrypted form becomes the
            // text part. Without a random value, the request is abandoned before anything is sent.
            boolean isDesKeyRequest = textLen == 0 && dataLength > 0 && (pRequest.getFrameId() == 2602 || pRequest.getFrameId() == 2648 || pRequest.getFrameId() == 2650);
            pframe.setFrameId(pRequest.getFrameId());
            pframe.setPageId(pRequest.getPageId());
            byte[] aesEncodeBuffer = null;
            if (isDesKeyRequest) {
                byte[] desKey = randomDesKey();
                initDESEngine(desKey);
                ReceiveDataProcess.setDesKey(desKey);
                int encryptType = getRamdom();
                if (encryptType == 0) {
                    return;
                }
                aesEncodeBuffer = encryptDesKeyWithRSA(desKey, encryptType);
                if (aesEncodeBuffer != null) {
                    pframe.setTextLength(aesEncodeBuffer.length);
                }
            } else {
                pframe.setTextLength(textLen);
            }
            pframe.setDataLength(dataLength);
            pframe.setPackageId(packageID);
            // fenshiZone is sorted, as binarySearch requires.
            if (Arrays.binarySearch(fenshiZone, pRequest.getFrameId()) >= 0) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setRealDataFenshiPackageId(packageID);
                    Logger2.verbose("RealdataId", "sendRequest_RealdataId = " + packageID);
                }
            }
            Logger2.verbose("RealdataId", "head.setId(tmpPackageId) = " + packageID + "requestInfo.getAskText() = " + pRequest.getText());
            pframe.setType(pframe.getType() | packageid);
            ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
            BigEndianDataOutput os = new BigEndianDataOutput(byteOs);
            pframe.writeWithPackageId(os, packageID);
            // For qualifying requests, the send time goes to behaviorManager here, and the
            // finished buffer goes to reSendBufferManager once it is built.
            boolean addMiniHeadTime = isNeedSendMiniHeadTime(pRequest, pframe);
            if (addMiniHeadTime) {
                this.behaviorManager.recordSendTime(pRequest.getFrameId(), pframe.getPackageId(), pRequest.getRequestCode());
            }
            byte[] sendBuf = null;
            try {
                if (pszText != null && pszText.length() > 0) {
                    if (isPlaintext) {
                        os.write(pszText.getBytes());
                    } else {
                        os.writeChars(pszText);
                    }
                } else if (isDesKeyRequest && aesEncodeBuffer != null && aesEncodeBuffer.length > 0) {
                    os.write(aesEncodeBuffer);
                }
                if (pRequestData != null && pRequestData.length > 0) {
                    os.write(pRequestData);
                }
                sendBuf = byteOs.toByteArray();
            } catch (IOException e2) {
                Logger2.info(TAG, e2.getLocalizedMessage());
            } finally {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (addMiniHeadTime) {
                this.reSendBufferManager.add(pRequest.getFrameId(), pframe.getPackageId(), sendBuf, pRequest);
            }
            // Only session 0 passes true, so only those ids enter PackageIdManager, where
            // clearPackageIds later uses them to prune packageCheckList.
            if (bAddPackageIdToArray) {
                if (Logger2.isDebug) {
                    Logger2.verbose(TAG, "_sendRequest():package=" + packageID + ", requestid=" + pRequest.getRequestId());
                }
                PackageIdManager.getInstance().add(packageID, pRequest.getRequestId());
            }
            pRequest.setPackageId(packageID);
            requestInfoCheckIn(pRequest);
            if (pRequest.isNeedWaitDialog() && this.dataSendNotifyListener != null) {
                this.dataSendNotifyListener.sendNotifyForSocket(this.packageId, pRequest.getRequestCode());
            }
            if (pszText != null && pszText.length() > 0) {
                Logger2.record(TAG, "packageid=" + this.packageId + ", head.packageid=" + pframe.getPackageId() + ", needwaitdialog=" + pRequest.isNeedWaitDialog() + ",textLength=" + textLen + ", text.length()=" + pszText.length() + ", head.getType()=0x" + Integer.toHexString(pframe.getType()) + "\n" + pszText);
                if (Logger2.isStreamEnabled()) {
                    Logger2.logStream("info", this.frameid, -1, this.packageId, "CommunicationManager_sendRequest:packageid=" + this.packageId + ",head.packageid=" + pframe.getPackageId() + ",needwaitdialog=" + pRequest.isNeedWaitDialog() + ",textLength=" + textLen + ",text.length()=" + pszText.length() + ",head.getType()=0x" + Integer.toHexString(pframe.getType()) + "\n" + pszText);
                }
            }
            // A refresh request sent while refreshQueueIndex is 1 starts the periodic timer;
            // startTimer skips this when the refresh queue is empty or a task already exists.
            if (isNeedTimingRequest() && pRequest.isRefreshRequest() && this.refreshQueueIndex == 1) {
                startTimer(false);
            }
            // Frames from 2601 upward are registered with InteractManager before sending.
            if (pRequest.getFrameId() >= 2601) {
                InteractManager.getInstance().registerRequest(pRequest);
            }
            // The bytes are still unencrypted here; sendBuffer passes them through encrypt.
            sendBuffer(sendBuf, pRequest.isWaitAck(), pRequest.getFrameId(), pRequest.getPackageId(), sessionType);
        }
    }

    /**
     * For session 0, request types 524288, 1179650 and Integer.MAX_VALUE and frame 8000 all get
     * Integer.MAX_VALUE. Otherwise a prefix of -1 takes the next packageId (1, 2, 3 after a
     * reset), 0 reuses fenshiAppendPackid, and anything else gives 0. Session 1 counts
     * cbasPackageId, and any other type gets 0.
     */
    private int generateRequestPackageId(RequestInfo requestInfo, int packagePrexId, int sessionType) {
        if (sessionType == 0) {
            if (requestInfo.getReqType() == 524288 || requestInfo.getFrameId() == 8000) {
                return Integer.MAX_VALUE;
            }
            if (requestInfo.getReqType() == Integer.MAX_VALUE) {
                requestInfo.setReqType(65536);
                return Integer.MAX_VALUE;
            } else if (requestInfo.getReqType() == 1179650) {
                return Integer.MAX_VALUE;
            } else {
                if (packagePrexId == -1) {
                    this.packageId++;
                    return this.packageId;
                } else if (packagePrexId == 0) {
                    return this.fenshiAppendPackid;
                } else {
                    return 0;
                }
            }
        } else if (sessionType != 1) {
            return 0;
        } else {
            if (this.cbasPackageId == Integer.MAX_VALUE) {
                this.cbasPackageId = 0;
            } else {
                this.cbasPackageId++;
            }
            return this.cbasPackageId;
        }
    }

    private boolean isNeedTimingRequest() {
        return true;
    }

    /**
     * True only when the count is exactly 50, so the timer is rebuilt once with the slower
     * interval.
     */
    private boolean isNeedRestartTask() {
        return this.timingRefreshCount == 50;
    }

    private void setNetworkType(int networkType) {
        this.lastConnectNetworkType = this.currentNetworkType;
        this.currentNetworkType = networkType;
    }

    /**
     * Needs a non-empty refresh queue and no existing task. Each start and each tick add one to
     * timingRefreshCount. When a tick brings it to 50, the task restarts, the restart makes it 51,
     * and getNextInterval switches from 6000 to 30000 ms.
     */
    private void startTimer(boolean alForTheFirstTime) {
        if (this.m_Array_Refresh_Request.size() <= 0) {
            Logger2.print("startTimer fail, m_Array_Refresh_Request size=" + this.m_Array_Refresh_Request.size(), 'e');
            return;
        }
        if (this.timingRequestTask != null) {
            return;
        }
        if (this.timingRequestTimer == null) {
            this.timingRequestTimer = new Timer("timer_CommunicationManager");
        }
        Logger2.info("CommunicationManager", "************************************************startTimer time=" + new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5   HH:mm:ss     ").format(new Date(System.currentTimeMillis())));
        this.timingRefreshCount++;
        this.timingRequestTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick resets refreshQueueIndex and sends one queued session 0 request.
                if (CommunicationManager.this.isNeedTimingRequest()) {
                    CommunicationManager.this.timingRefreshCount = CommunicationManager.this.timingRefreshCount + 1;
                    CommunicationManager.this.refreshQueueIndex = 0;
                    CommunicationManager.this.sendReqeustInBuffer();
                    if (CommunicationManager.this.isNeedRestartTask()) {
                        CommunicationManager.this.stopTimerTaskClearQueue(false, false, false);
                        CommunicationManager.this.startTimer(false);
                        return;
                    }
                    return;
                }
                CommunicationManager.this.stopTimerTaskClearQueue(false, false, true);
            }
        };
        // alForTheFirstTime only decides whether the first run happens at once or after one
        // interval.
        if (alForTheFirstTime) {
            this.timingRequestTimer.schedule(this.timingRequestTask, 0L, getNextInterval());
        } else {
            this.timingRequestTimer.schedule(this.timingRequestTask, getNextInterval(), getNextInterval());
        }
    }

    private void stopRefreshTask() {
        if (this.timingRequestTask != null) {
            Logger2.info("CommunicationManager", "**************************************stopTimerTask:" + new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5   HH:mm:ss     ").format(new Date(System.currentTimeMillis())));
            this.timingRequestTask.cancel();
            this.timingRequestTask = null;
        }
    }

    /**
     * Always cancels the index task; the buffered index request is dropped only when bClearIndex
     * is set.
     */
    private void stopIndexTimer(boolean bClearIndex) {
        if (this.timingRequestIndexTask != null) {
            this.timingRequestIndexTask.cancel();
            this.timingRequestIndexTask = null;
        }
        if (bClearIndex && this.mIndexbarRequestBuff != null) {
            this.mIndexbarRequestBuff = null;
        }
    }

    /**
     * Example: with a count of 12 the interval is 6000 ms, and with 51 it is 30000 ms.
     */
    private int getNextInterval() {
        return this.timingRefreshCount < 50 ? 6000 : 30000;
    }

    /**
     * Encrypts and writes the buffer while holding the session's lock. A missing session 0, or a
     * NullPointerException during the send, stops the refresh and index timers; a missing session
     * 1 is only logged.
     */
    public void sendBuffer(byte[] sendBuffer, boolean needwaitdialog, int frameid, int packageid, int sessionType) {
        Logger2.print("sendBuffer() with buffer packageid=" + packageid + ", frameid=" + frameid + " ,sessionType= " + sessionType, 'e');
        CommunicationSession mSession = getSession(sessionType);
        if (Logger2.isStreamEnabled()) {
            Logger2.logStream("info", frameid, -1, packageid, "CommunicationManager_sendBuffer:isWaitAck=" + needwaitdialog + ",sessionType=" + sessionType + ":session=" + mSession);
        }
        if (mSession != null) {
            try {
                // Holding the session lock keeps packets from different threads from interleaving
                // on one session.
                synchronized (mSession) {
                    mSession.send(encrypt(sendBuffer), needwaitdialog, frameid, packageid);
                }
            } catch (NullPointerException e) {
                stopTimerTaskClearQueue(false, false, true);
                Logger2.print("sendBuffer Fail!!! reason: session is null, maybe network just off!", 'e');
                if (Logger2.isStreamEnabled()) {
                    Logger2.logStream("info", frameid, -1, packageid, "CommunicationManager_sendBuffer:isWaitAck=" + needwaitdialog + ",sessionType=" + sessionType + ":session is not null,but have a nullPointException");
                }
            }
        } else if (sessionType == 0) {
            stopTimerTaskClearQueue(false, false, true);
            Logger2.print("sendBuffer Fail!!! reason: Hangqing session is null, maybe network just off!", 'e');
        } else if (sessionType == 1) {
            Logger2.print("sendBuffer Fail!!! reason: CBAS session is null, maybe network just off!", 'e');
        }
    }

    public void sendBuffer(byte[] sendBuffer, boolean needwaitdialog, int frameid, int packageid) {
        sendBuffer(sendBuffer, needwaitdialog, frameid, packageid, 0);
    }

    private boolean checkSessionIsExist() {
        return checkSessionIsExist(0);
    }

    /**
     * For session 0, a stored session counts only while the connection status is not 1; for
     * session 1, any stored session counts; other types never do.
     */
    private boolean checkSessionIsExist(int sessionType) {
        boolean exists = false;
        CommunicationSession session = getSession(sessionType);
        if (sessionType == 0) {
            if (session != null && getConnectionStatus() != 1) {
                exists = true;
            }
            return exists;
        } else if (sessionType == 1) {
            if (session != null) {
                exists = true;
            }
            return exists;
        } else {
            return false;
        }
    }

    /**
     * Scheduled 3 s after the handshake packet is sent, for one session type.
     */
    public class HandShakeTimeoutTask implements Runnable {
        public int sessionType;

        public HandShakeTimeoutTask(int sessionType) {
            this.sessionType = sessionType;
        }

        @Override
        public void run() {
            // On API levels above 18 with the debuggable flag set, it only shows a dialog and
            // returns, leaving its entry in place and sending no auth request. Otherwise it
            // removes its entry and sends the auth request itself.
            if (Build.VERSION.SDK_INT > 18 && (HexinApplication.getHxApplication().getApplicationInfo().flags & 2) != 0) {
                MiddlewareProxy.showDialog("\u91cd\u8981\u63d0\u9192", "SessionType: " + this.sessionType + "   \u4e3b\u7ad9\u63e1\u624b\u8bf7\u6c42\u8d85\u65f6\uff0c\u4e3b\u7ad9mobigw\u9700\u914d\u7f6ew16\u652f\u6301\u63e1\u624b\u8bf7\u6c42", 29);
                return;
            }
            CommunicationManager.this.mHandShakeTimeOutTasks.remove(this.sessionType);
            CommunicationManager.this.notifySendAuthRequest(this.sessionType);
        }
    }

    /**
     * Builds a text request on session 0, with isLoginRequest deciding whether the Base64 type
     * bits are added.
     */
    public void request(int frameid, int pageid, int instanceId, int reqType, String pszText, boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLoginRequest) {
        StringBuffer sbSendData = new StringBuffer();
        // A frameid of -1 falls back to the buffered frameid, and to 0 when none is buffered.
        if (frameid == -1 && (frameid = this.frameid) == -1) {
            frameid = 0;
        }
        int[] tmpIds;
        RequestTextBuilder.appendFrameId(sbSendData, frameid);
        if (this.frameid == frameid) {
            Iterator<BufferedRequest> it = this.reqbuf.iterator();
            boolean bIsSame = false;
            while (it.hasNext()) {
                BufferedRequest bufRequest = it.next();
                // When the frame owns the buffer, the page list repeats every reqbuf and temp
                // instance id. An instance equal to a buffered one, or bound to it in
                // InstanceRegistry, takes the buffered id and adds nothing. Example: reqbuf [11,
                // 12], temp [20] and new id 13 give [11, 12, 20, 13]; id 12 gives [11, 12, 20].
                if (bufRequest != null && (bufRequest.instanceId == instanceId || InstanceRegistry.isBound(bufRequest.instanceId, instanceId))) {
                    instanceId = bufRequest.instanceId;
                    bIsSame = true;
                    break;
                }
            }
            if (bIsSame) {
                if (this.tempReqbufList == null || this.tempReqbufList.size() <= 0) {
                    tmpIds = new int[this.reqbuf.size()];
                    for (int i = 0; i < this.reqbuf.size(); i++) {
                        tmpIds[i] = this.reqbuf.get(i).instanceId;
                    }
                } else {
                    tmpIds = new int[this.reqbuf.size() + this.tempReqbufList.size()];
                    for (int i2 = 0; i2 < this.reqbuf.size(); i2++) {
                        tmpIds[i2] = this.reqbuf.get(i2).instanceId;
                    }
                    for (int i3 = this.reqbuf.size(); i3 < tmpIds.length; i3++) {
                        tmpIds[i3] = this.tempReqbufList.get(i3 - this.reqbuf.size()).intValue();
                    }
                }
            } else if (this.tempReqbufList == null || this.tempReqbufList.size() <= 0) {
                tmpIds = new int[this.reqbuf.size() + 1];
                for (int i4 = 0; i4 < this.reqbuf.size(); i4++) {
                    tmpIds[i4] = this.reqbuf.get(i4).instanceId;
                }
                tmpIds[this.reqbuf.size()] = instanceId;
            } else {
                tmpIds = new int[this.reqbuf.size() + this.tempReqbufList.size() + 1];
                for (int i5 = 0; i5 < this.reqbuf.size(); i5++) {
                    tmpIds[i5] = this.reqbuf.get(i5).instanceId;
                }
                for (int i6 = this.reqbuf.size(); i6 < tmpIds.length - 1; i6++) {
                    tmpIds[i6] = this.tempReqbufList.get(i6 - this.reqbuf.size()).intValue();
                }
                tmpIds[this.reqbuf.size() + this.tempReqbufList.size()] = instanceId;
            }
        } else {
            tmpIds = new int[1];
            tmpIds[0] = instanceId;
        }
        RequestTextBuilder.appendPageList(sbSendData, tmpIds, false, frameid);
        int curFrameId = 65280;
        if (pageid == -1) {
            sbSendData.append(pszText);
        } else {
            curFrameId = pageid;
            RequestTextBuilder.appendPageData(sbSendData, pageid, instanceId, pszText);
        }
        Vector<Integer> pageList = new Vector<>();
        pageList.add(Integer.valueOf(curFrameId));
        _request(frameid, pageList, -1, reqType, sbSendData.toString(), null, 0, 0, 4, 65280, needcontrol, 1, isAotuRequest, isNeedReconnect, 0, isLoginRequest);
    }

    /**
     * Turns the arguments into a RequestInfo, puts it on the queue of its session type, and sends
     * at once when the session allows it.
     */
    private void _request(int frameid, Vector<Integer> pagelist, int requestid, int reqtype, String text, byte[] buffer, int offset, int length, int ackType, int menuType, boolean needControl, int controlCount, boolean isAotuRequest, boolean isNeedReconnect, int sessionType, boolean isloginRequst) {
        String hangdIp;
        Logger2.info("CommunicationManager", "enter into _reques frameid==>" + frameid + " pageid==>" + menuType + " sessionType==>" + sessionType);
        if (Logger2.isStreamEnabled()) {
            Logger2.logStream("info", frameid, -1, -1, "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqtype + ",isAotuRequest=" + isAotuRequest + ",nDataLength=" + length + ",pszBuffer=" + text + ":send");
        }
        RequestInfo pRequest = new RequestInfo();
        pRequest.setFrameId(frameid);
        pRequest.setRequestCode(requestid);
        pRequest.setPageList(pagelist);
        pRequest.setPageId(65280);
        int sendReqType = reqtype;
        // A request type of 0 defaults to 65536.
        if (reqtype == 0) {
            sendReqType = 65536;
        }
        CommunicationSession mSession = getSession(sessionType);
        // Login requests on a session that supports Base64 get top type bits 0x7, which later
        // makes encrypt Base64-encode them without DES.
        if (isloginRequst && mSession != null && mSession.isSupportBase64Encode()) {
            pRequest.setReqType(sendReqType | 0x70000000);
        } else {
            pRequest.setReqType(sendReqType);
        }
        pRequest.setAckType(ackType);
        pRequest.setAutoRequest(isAotuRequest);
        pRequest.setNeedReconnect(isNeedReconnect);
        pRequest.setNoControl(!needControl);
        pRequest.setControlCount(controlCount);
        String pTmpStr = text;
        if (text != null && text.length() > 0) {
            // Frames accepted by isWeituoRequest that request reconnect get the hd info appended
            // on its own line, with a CRLF added first unless the text already ends with one.
            if (isWeituoRequest(frameid) && isNeedReconnect && (hangdIp = MiddlewareProxy.getHdInfo()) != null && hangdIp.length() > 0) {
                if (text.lastIndexOf("\r\n") != text.length() - 2) {
                    pTmpStr = text + "\r\n";
                }
                Logger2.verbose("AM_WEITUO", "CommunicationManager _request=" + hangdIp + ",frameid=" + frameid);
                pTmpStr = pTmpStr + hangdIp;
            }
            pRequest.setText(pTmpStr);
            // Marks kline requests; a changed text discards the previous fenshi append package id.
            if (pTmpStr.indexOf("klineperiod=") >= 0) {
                pRequest.setKlineRequest(true);
                if (!this.fenshiRequestText.equals(pTmpStr)) {
                    this.fenshiRequestText = pTmpStr;
                    this.fenshiAppendPackid = -1;
                }
            }
        }
        String pTmpStr2 = pTmpStr;
        if (buffer != null && length > 0) {
            pRequest.setData(buffer);
        }
        switch (sessionType) {
            case 0:
                // The request is queued first, and addReqToNormalQueue drops it unless session 0
                // is authenticated or the request survives a disconnect. Then a live session sends
                // at once, and an automatic request never starts a reconnect. Otherwise a network
                // check leads to reconnecting all servers with notice 2, or to status 1 on
                // failure.
                addReqToNormalQueue(pRequest);
                if (checkSessionIsExist()) {
                    Logger2.info(TAG, "request is send!!! reason: session is connected!!!");
                    sendReqeustInBuffer();
                    return;
                } else if (isAotuRequest) {
                    Logger2.info(TAG, "auto request, seesion is null, no need to reconnect");
                    if (Logger2.isStreamEnabled()) {
                        Logger2.logStream("info", frameid, -1, -1, "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqtype + ",isAotuRequest=" + isAotuRequest + ",nDataLength=" + length + ", \n pszBuffer=" + pTmpStr2 + "\n:session=null,no need reConnect");
                        return;
                    }
                    return;
                } else {
                    Logger2.info(TAG, "request is not send!!! reason: session is null, now try to connect");
                    if (Logger2.isStreamEnabled()) {
                        Logger2.logStream("info", frameid, -1, -1, "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqtype + ",isAotuRequest=" + isAotuRequest + ",nDataLength=" + length + ", \n pszBuffer=" + pTmpStr2 + "\n:session=null,need reConnect");
                    }
                    final int finalLength = length;
                    final String str = pTmpStr2;
                    final int finalFrameid = frameid;
                    final int finalSessionType = sessionType;
                    final int finalReqtype = reqtype;
                    final boolean finalIsAotuRequest = isAotuRequest;
                    checkNetworkAvalible(new HXNetworkManager.NetworkCheckCallback() {
                        @Override
                        public void goNextSuccess(int i) {
                            Logger2.info(CommunicationManager.TAG, "equest is not send!!! _request()==goNextSuccess()");
                            CommunicationManager.this.reConnectAllServer(2);
                            if (Logger2.isStreamEnabled()) {
                                Logger2.logStream("info", finalFrameid, -1, -1, "ComunicationManager_*_request:sessionType=" + finalSessionType + ",reqType=" + finalReqtype + ",isAotuRequest=" + finalIsAotuRequest + ",nDataLength=" + finalLength + ", \n pszBuffer=" + str + "\n:session=null,network is ok,and reconnect all");
                            }
                        }

                        @Override
                        public void goNextFail() {
                            CommunicationManager.this.notifyStatusChange(0, 1);
                            if (Logger2.isStreamEnabled()) {
                                Logger2.logStream("info", finalFrameid, -1, -1, "ComunicationManager_*_request:sessionType=" + finalSessionType + ",reqType=" + finalReqtype + ",isAotuRequest=" + finalIsAotuRequest + ",nDataLength=" + finalLength + ", \n pszBuffer=" + str + "\n:session=null,network is wrong,and notify");
                            }
                        }
                    });
                    return;
                }
            case 1:
                // Queued first. With an authenticated CBAS session the oldest request is sent.
                // Otherwise only a non-automatic request proceeds, first closing an
                // unauthenticated session, then calling connectCbasServer.
                addReqToCbasQueue(pRequest);
                if (checkSessionIsExist(1)) {
                    if (getSessionAuthStatus(1)) {
                        sendReqeustInBuffer(1);
                        return;
                    }
                    Logger2.debug(TAG, "CommunicationManager_request:isReconnectServIfDisconnect=" + (!isAotuRequest) + ",info=connected but not auth success!");
                    if (isAotuRequest) {
                        return;
                    }
                    closeCbasSession();
                    connectCbasServer();
                    return;
                } else if (isAotuRequest) {
                    return;
                } else {
                    connectCbasServer();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Accepts frames 2601 to 2699, 2012 to 2019 except 2016, and 4601.
     */
    private boolean isWeituoRequest(int frameid) {
        return (((frameid >= 2601) && (frameid <= 2699)) || ((frameid >= 2012) && (frameid <= 2019)) || (frameid == 4601)) && frameid != 2016;
    }

    /**
     * A new frame other than 65520 clears every buffer and becomes frameid. Invalid ids are only
     * logged. Otherwise, entries for the same component and page are removed before the new one is
     * added, unless isAddToReqbuf finds an identical request.
     */
    public void justAddRequestToBufferForRealdata(int frameid, int componentId, int pageId, String nodeName) {
        if (this.frameid == -1 || !(this.frameid == frameid || frameid == 65520)) {
            clearRequestPageList();
        }
        this.frameid = frameid;
        if (frameid == -1) {
            Logger2.error("CommunicationManager| addRequestToBuffer | (frameid error) frameid = " + frameid + "   pageid = " + componentId);
        } else if ((componentId == -2 || componentId == -1) && pageId == -1) {
            Logger2.error("CommunicationManager| addRequestToBuffer | (pageid or instanceid error) frameid = " + frameid + "   pageid = " + componentId + "  instanceid = " + pageId);
        } else {
            clearRequestPageList(componentId, pageId);
            BufferedRequest bufferedRequest = new BufferedRequest(frameid, componentId, pageId, nodeName);
            if (isAddToReqbuf(bufferedRequest)) {
                this.reqbuf.add(bufferedRequest);
            }
        }
    }

    /**
     * Unlike the reqbuf variant, nothing is removed and no duplicate check applies to tempReqbuf;
     * only the instance id list keeps its values distinct.
     */
    public void justAddRequestToTempBufferForRealdata(int frameid, int componentId, int pageId, String nodeName) {
        if (this.frameid == -1 || !(this.frameid == frameid || frameid == 65520)) {
            clearRequestPageList();
        }
        this.frameid = frameid;
        if (frameid == -1) {
            Logger2.error("CommunicationManager| addRequestToBuffer | (frameid error) frameid = " + frameid + "   pageid = " + componentId);
        } else if ((componentId == -2 || componentId == -1) && pageId == -1) {
            Logger2.error("CommunicationManager| addRequestToBuffer | (pageid or instanceid error) frameid = " + frameid + "   pageid = " + componentId + "  instanceid = " + pageId);
        } else {
            BufferedRequest bufferedRequest = new BufferedRequest(frameid, componentId, pageId, nodeName);
            this.tempReqbuf.add(bufferedRequest);
            if (!this.tempReqbufList.contains(Integer.valueOf(bufferedRequest.instanceId))) {
                this.tempReqbufList.add(Integer.valueOf(bufferedRequest.instanceId));
            }
        }
    }

    /**
     * Follows the same steps as justAddRequestToBufferForRealdata.
     */
    public void addRequestToBuffer(int frameid, int componentId, int pageId, String nodeName) {
        if (this.frameid == -1 || !(this.frameid == frameid || frameid == 65520)) {
            clearRequestPageList();
        }
        this.frameid = frameid;
        if (frameid == -1) {
            Logger2.error("CommunicationManager| addRequestToBuffer | (frameid error) frameid = " + frameid + "   pageid = " + componentId);
        } else if ((componentId == -2 || componentId == -1) && pageId == -1) {
            Logger2.error("CommunicationManager| addRequestToBuffer | (pageid or instanceid error) frameid = " + frameid + "   pageid = " + componentId + "  instanceid = " + pageId);
        } else {
            clearRequestPageList(componentId, pageId);
            BufferedRequest bufferedRequest = new BufferedRequest(frameid, componentId, pageId, nodeName);
            if (isAddToReqbuf(bufferedRequest)) {
                this.reqbuf.add(bufferedRequest);
            }
        }
    }

    /**
     * Walks backwards so removals do not shift entries not yet visited. An entry's pageId field is
     * matched against componentId and its instanceId against pageId, with pageId -1 matching any
     * instance.
     */
    public void clearRequestPageList(int componentId, int pageId) {
        for (int i = this.reqbuf.size() - 1; i >= 0; i--) {
            try {
                if (this.reqbuf.get(i).pageId == componentId && (pageId == -1 || this.reqbuf.get(i).instanceId == pageId)) {
                    this.reqbuf.remove(i);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Also releases the buffer's owning frame by setting frameid to -1.
     */
    public void clearRequestPageList() {
        this.reqbuf.clear();
        this.tempReqbuf.clear();
        this.tempReqbufList.clear();
        this.frameid = -1;
    }

    /**
     * Acts only for the buffered frame and a real pageId, removing that instance id from both temp
     * collections.
     */
    public void justClearTempRequestList(int frameid, int pageId) {
        if (frameid == -1 || this.frameid != frameid || pageId == -1) {
            return;
        }
        Iterator<Integer> it = this.tempReqbufList.iterator();
        while (it.hasNext()) {
            int instanceId = it.next().intValue();
            if (pageId == instanceId) {
                it.remove();
            }
        }
        Iterator<BufferedRequest> it2 = this.tempReqbuf.iterator();
        while (it2.hasNext()) {
            BufferedRequest bufferedRequestinstance = it2.next();
            if (bufferedRequestinstance != null && bufferedRequestinstance.instanceId == pageId) {
                it2.remove();
            }
        }
    }

    public void justClearTempRequestListForRealdata() {
        if (this.tempReqbufList == null || this.tempReqbufList.size() <= 0) {
            return;
        }
        this.tempReqbufList.clear();
    }

    public void justClearTempRequestForRealdata() {
        if (this.tempReqbuf == null || this.tempReqbuf.size() <= 0) {
            return;
        }
        this.tempReqbuf.clear();
    }

    /**
     * Removes only the first entry whose instanceId, frameId and pageId fields equal instanceId,
     * componentId and pageId.
     */
    public void removeRequestStruct(int componentId, int pageId, int instanceId) {
        if (this.reqbuf != null && this.reqbuf.size() > 0) {
            Iterator<BufferedRequest> it = this.reqbuf.iterator();
            while (it.hasNext()) {
                BufferedRequest bufferedRequesttemp = it.next();
                if (bufferedRequesttemp.instanceId == instanceId && bufferedRequesttemp.frameId == componentId && bufferedRequesttemp.pageId == pageId) {
                    it.remove();
                    return;
                }
            }
        }
    }

    /**
     * Needs a runtime data manager. When an activity exists and the user is logged in, it records
     * the exception and clears the login flags if TransAutoReloginManager asks for a reset. The
     * DES cipher and the receive key are then always dropped.
     */
    public void weituoLogout() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            if (MiddlewareProxy.getActivity() != null) {
                Activity activity = MiddlewareProxy.getActivity();
                if (runtimeDataManager.isLoginState()) {
                    MiddlewareProxy.recordWeituoException(1, -1);
                    if (TransAutoReloginManager.getInstance(activity).isNeedResetTransState()) {
                        runtimeDataManager.setLoginState(false);
                        runtimeDataManager.setRzrqLoginState(false);
                        runtimeDataManager.setRzrqXYLoginState(false);
                        runtimeDataManager.setPTWeiTuoLoginState(false);
                        runtimeDataManager.setResertJiaoYTab(true);
                    }
                }
            }
            resetDESEngine();
            ReceiveDataProcess.resetDesKey();
        }
    }
}
