/*
 * Runs two socket sessions, type 0 and type 1, kept as NewsSocket objects in sessionsMap: the
 * _request overloads queue RequestInfo objects per session, sendReqeustInBuffer takes one at a
 * time, sendRequest frames it with a PacketHeader, and sendBuffer DES-encrypts listed function ids
 * before session.send. Session and data status callbacks reconnect through newsServerManager's
 * server list. After a type-0 connect, an auth request starts a timeout that tries the next server
 * unless setConnectToServer confirms it first. statusFlag packs the connection status, connect
 * count and a has-connected bit, and status codes go to registered listeners. initResource must
 * run before any connect or request path.
 */
package com.evtanix.middleware.session;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.common.net.NewsServerManager;
import com.evtanix.lib.uiframework.node.EQPageNode;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.ReceiveDataProcess;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.net.NewsSocket;
import com.samsung.accessory.sagalleryprovider.backend.SASmartViewProviderImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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

import unnamed.NetWorkTaskManager;
import unnamed.BehaviorManager;
import unnamed.BigEndianDataOutput;
import unnamed.DataCipher;
import unnamed.DataSendNotifyListener;
import unnamed.InstanceRegistry;
import java.math.BigInteger;
import unnamed.Logger2;
import unnamed.CommunicationSession;
import unnamed.NetworkChangeListener;
import unnamed.PackageDeliverer;
import unnamed.PackageTracker;
import unnamed.PacketHeader;
import unnamed.ReSendBufferManager;
import unnamed.RequestBufferItem;
import unnamed.RequestInfo;
import unnamed.RequestTextBuilder;
import unnamed.RsaEngine;
import unnamed.RuntimeDataManager;
import unnamed.ServerInfo;
import unnamed.SessionCallback;
import unnamed.SessionEventListener;
import unnamed.StatusChangeListener;
import unnamed.StringList;
import unnamed.StringUtils2;
import unnamed.ThreadPoolManager;

/**
 * Receives data and status callbacks from the NewsSocket sessions it opens and network change
 * callbacks from the network manager. All state sits in public fields that are read and written
 * from caller threads, the refresh Timer thread and the ThreadPoolManager scheduler; only the
 * queues, the session send and some teardown steps are synchronized.
 */
public class NewsCommunicationManager implements SessionEventListener, SessionCallback, NetworkChangeListener {
    public static final String TAG = "NewsCommunicationManager";

    /**
     * The auth timeout starts at MIN_AUTH_TIME_OUT and each expiry of connectHQNextTask adds
     * AUTH_TIME_OUT_ADD until MAX_AUTH_TIME_OUT is reached, so successive waits are 6000, 8000,
     * 10000, 12000, 12000 ms and so on.
     */
    public static final int AUTH_TIME_OUT_ADD = 2000;

    public static final int MAX_AUTH_TIME_OUT = 12000;

    public static final int MIN_AUTH_TIME_OUT = 6000;

    /**
     * The queue helpers empty a queue completely when it already holds more than MAX_COUNT
     * entries, then add the new one. A queue therefore peaks at 6 entries: with 6 queued, the next
     * add clears them and leaves only the new request.
     */
    public static final int MAX_COUNT = 5;

    /**
     * Written as the page id of every RequestInfo built by the _request overloads, whatever page
     * id the caller passed.
     */
    public static final int PAGEID_PROTOCOL_EQ = 0xff00;

    /**
     * Passed as the type to getRamdom, which ignores its argument and always reads the type-0
     * session.
     */
    public static final int ENCRYPT = 0x0001;
    public static final int SENDREQUEST = 0;

    /**
     * Reset to 0 by each refresh-timer tick and by clearRefreshQueue; sendRequest starts the
     * refresh timer only while this equals 1.
     */
    public int refreshQueueIndex = 0;
    /**
     * Counts refresh-timer starts and ticks. getNextInterval returns 6000 ms while the count is
     * below 50 and 30000 ms after that, and at exactly 50 the running task is restarted so the
     * longer interval takes effect.
     */
    public int timingRefreshCount = 0;
    /**
     * One session per type: key 0 for the main session and key 1 for the CBAS session.
     * createAndOpenSession closes and replaces any session already stored under the same key.
     */
    public Map<Integer, CommunicationSession> sessionsMap = new HashMap<Integer, CommunicationSession>();

    /**
     * Created on the first registration. notifyStatusChange iterates it without a lock, so
     * registering or removing a listener from within a callback can disturb that iteration.
     */
    public List<StatusChangeListener> statusChangeListeners;

    /**
     * Package id used by generateRequestPackageId when called with sendData 0. It is reset to -1
     * whenever a request whose text contains "klineperiod=" differs from fenshiRequestText.
     */
    public int fenshiAppendPackid = -1;

    public String fenshiRequestText = "";
    /**
     * Scheduled by startAuthTimeoutTask to run mAuthTimeOut ms after the auth request. If the
     * type-0 session is still unauthenticated, it tears the connection down, raises the timeout
     * for the next attempt and moves on to the next server. setConnectToServer(true) cancels it
     * once auth succeeds.
     */
    public Runnable connectHQNextTask = new Runnable() {

        @Override
        public void run() {
            // A null newsServerManager means initResource has not run, so nothing is reconnected.
            if (!getSessionAuthStatus(0) && newsServerManager != null) {
                ServerInfo info = newsServerManager.getCurrentConnectServerInfo();
                if (info != null) {
                    Logger2.info(TAG, "NewsCommunicationManager_connectNextTask:" + "mAuthTimeOut="
                            + mAuthTimeOut + ",ip=" + info.getIp() + ",currentNetworkType="
                            + currentNetworkType);
                }

                // Clears the request queues and closes the session before moving on, so no queued
                // request survives an auth timeout.
                disconnect(true);
                notifyStatusChange(0, 10);

                // Growth step: 6000 becomes 8000, 10000 becomes 12000, and once the value is 12000
                // it stays there.
                if (mAuthTimeOut < MAX_AUTH_TIME_OUT) {
                    mAuthTimeOut = mAuthTimeOut + AUTH_TIME_OUT_ADD;
                }
                else {
                    mAuthTimeOut = MAX_AUTH_TIME_OUT;
                }
                connectNext();
            }
        }
    };

    /**
     * Handle of the pending auth timeout so stopAuthTimeoutTask can cancel it.
     * startAuthTimeoutTask overwrites it without cancelling an earlier handle.
     */
    public ScheduledFuture<?> mAuthTimeoutTask = null;

    public int mAuthTimeOut = MIN_AUTH_TIME_OUT;
    public String usedIp;

    /**
     * Millisecond timestamps set by saveConnectServerBehavior. saveConnectServerBehaviorContent
     * reports the domain-parse time as end minus start and the connect time as endNetConnected
     * minus startNetConnecting.
     */
    public long startDomainParser = 0;
    public long endDomainParser = 0;
    public long startNetConnecting = 0;
    public long endNetConnected = 0;
    /**
     * False from the moment domain parsing starts until it is reported successful. It chooses
     * between the success and failure report codes when the connect finishes.
     */
    public boolean isDomainParseSuccess = true;

    /**
     * Created or rekeyed for each login request and dropped by weituoLogout. While it is null,
     * encrypt returns packets unencrypted.
     */
    public DataCipher desEngine;

    /**
     * The RSA-wrapped DES key last produced by encryptDesKeyWithRSA. It is sent in place of text
     * for login requests and is reused as-is for binding requests once a DES engine exists.
     */
    public byte[] desKey;
    /**
     * Running counter for type-0 package ids, advanced by generateRequestPackageId and set back to
     * 0 by resetPackageId.
     */
    public int packageId = 0;
    /**
     * Counter for type-1 package ids. It goes back to 0 after reaching Integer.MAX_VALUE, so ids
     * run 1, 2, …, MAX_VALUE, 0, 1.
     */
    public int cbasPackageId = 0;
    public int currentNetworkType = 0;
    /**
     * The network type before the latest onNetworkConnected. createAndOpenSession compares it with
     * currentNetworkType to detect a network change.
     */
    public int lastConnectNetworkType = 0;
    /**
     * Last status code sent to listeners, replayed or acted upon in registerStatusChangeListener.
     * It starts at -1.
     */
    public int lastStatus = -1;
    /**
     * Frame id of the page items currently held in reqbuf; -1 means no frame. Changing to a
     * different frame empties the page buffers.
     */
    public int frameid = -1;
    /**
     * Bit field: bits 0-3 hold the connection status (1 idle, 2 connecting, 3 connected, 4 tearing
     * down, as set by this code), bits 4-11 the connect count, and bit 12 the has-connected flag.
     */
    public int statusFlag;
    public HXNetworkManager hnetworkManager;
    public NewsServerManager newsServerManager;
    public BehaviorManager behaviorManager;
    public ReSendBufferManager reSendBufferManager;
    public PackageDeliverer packageDeliverer;
    public ServerInfo serverInfo;
    /**
     * m_Array_Request and m_Array_Cbas_Request are drained by sendReqeustInBuffer.
     * m_Array_Refresh_Request is only filled, sized and cleared in this code, and its size gates
     * startTimer.
     */
    public Vector<RequestInfo> m_Array_Request = new Vector<RequestInfo>();
    public Vector<RequestInfo> m_Array_Refresh_Request = new Vector<RequestInfo>();
    public Vector<RequestInfo> m_Array_Cbas_Request = new Vector<RequestInfo>();
    /**
     * reqbuf holds deduplicated page items for frameid. tempReqbuf holds extra items, and
     * tempReqbufList holds their distinct instance ids. The flush methods merge these into one
     * request text.
     */
    public Vector<RequestBufferItem> reqbuf = new Vector<RequestBufferItem>();
    public Vector<RequestBufferItem> tempReqbuf = new Vector<RequestBufferItem>();
    public Vector<Integer> tempReqbufList = new Vector<Integer>();
    /**
     * sendRequest looks frame ids up in both arrays with Arrays.binarySearch, which only works on
     * ascending order, so any added value must keep the arrays sorted.
     */
    public static int[] fenshiZone = {2201, 2205, 2210, 2215, 2224, 2338, 2339, 2340, 2341, 2351,
            2360,
            2363, 2384, 2385, 4003, 4007,};
    public static int[] klineZone =
            {2216, 2217, 2225, 2226, 2342, 2343, 2344, 2345, 2352, 2386, 2387, 4004, 4008};
    /**
     * Asked to send the auth request after a session connects. Without it no auth is sent and no
     * auth timeout is started.
     */
    public NetWorkTaskManager authListener;
    public DataSendNotifyListener dataSendNotifyListener;
    /**
     * Built lazily by getRSAEngine from pubkey.dat and then cached.
     */
    public RsaEngine rsaEngine;

    /**
     * Cleared by stopIndexTimer when it is asked to clear index bar data.
     */
    public RequestInfo mIndexbarRequestBuff;

    public TimerTask timingRequestIndexTask;
    public Timer timingRequestTimer;
    public TimerTask timingRequestTask;
    /**
     * Number of request items written by the last flush, passed on as the control count of that
     * request.
     */
    public int ctrlCount;
    public String cbasOpenSessionId;

    /**
     * statusFlag starts at 0, so this leaves it at status 1 with a connect count of 0 and the
     * has-connected bit clear.
     */
    public NewsCommunicationManager() {

        setConnectionStatus(1);
        setHasConnected(0);
    }

    /**
     * CBAS requests are queued even while the CBAS session is unauthenticated. The queue is sent
     * from setCbasConnectToServer(true) once auth arrives.
     */
    private void addReqToCbasQueue(RequestInfo req) {
        synchronized (m_Array_Cbas_Request) {
            if (m_Array_Cbas_Request.size() > MAX_COUNT) {
                m_Array_Cbas_Request.removeAllElements();
            }

            m_Array_Cbas_Request.add(req);
        }
    }

    /**
     * While the type-0 session is not authenticated, the whole queue is discarded. The new request
     * is then kept only if it is marked keep-when-offline, in which case it becomes the sole
     * entry.
     */
    private void addReqToNormalQueue(RequestInfo req) {
        synchronized (m_Array_Request) {
            if (!getSessionAuthStatus(0)) {
                m_Array_Request.removeAllElements();
                if (!req.isKeepWhenOffline()) {
                    return;
                }
            }
            if (m_Array_Request.size() > MAX_COUNT) {
                m_Array_Request.removeAllElements();
            }
            m_Array_Request.add(req);
        }
    }

    /**
     * Unlike the normal queue, this has no keep-when-offline exception: an unauthenticated session
     * only empties the queue before the add.
     */
    private void addReqToRefeshQueue(RequestInfo req) {
        synchronized (m_Array_Refresh_Request) {
            if (!getSessionAuthStatus(0)) {
                m_Array_Refresh_Request.removeAllElements();
            }
            if (m_Array_Refresh_Request.size() > MAX_COUNT) {
                m_Array_Refresh_Request.removeAllElements();
            }
            m_Array_Refresh_Request.add(req);
        }
    }

    /**
     * Checks type 0, which also requires the connection status to differ from 1.
     */
    private boolean checkSessionIsExist() {
        return checkSessionIsExist(0);
    }

    /**
     * With isclear true, this empties the normal queue, the refresh queue and its counter, and the
     * index bar buffer. With false it only stops the refresh task and the index timer. Either way
     * the index timer is stopped.
     */
    private void clear(boolean isclear) {
        if (isclear && m_Array_Request != null) {
            m_Array_Request.removeAllElements();
        }

        stopTimerTaskClearQueue(isclear, isclear, true);
    }

    /**
     * refreshQueueIndex is only reset when something was actually removed.
     */
    private void clearRefreshQueue() {
        synchronized (m_Array_Refresh_Request) {
            if (m_Array_Refresh_Request.size() <= 0) {
                return;
            }
            m_Array_Refresh_Request.removeAllElements();
            refreshQueueIndex = 0;
        }
    }

    /**
     * Drops the current CBAS entry from the server manager before asking for the next one. When
     * the list is exhausted, info is null and nothing further happens or is reported.
     */
    private void connectNextCbasServer() {
        newsServerManager.removeCbas();
        ServerInfo info = newsServerManager.getCBASServerInfo();
        if (info != null) {
            createAndOpenSession(info);
        }
    }


    /**
     * Puts the new session into the map and sets both listeners before openSession, so that status
     * callbacks raised while opening reach this class and find the session. Any old session of the
     * same type is closed and removed first.
     */
    private void createAndOpenSession(ServerInfo info) {
        Logger2.debug(TAG, "createAndOpenSession()");
        int type = info.getSessionType();
        NewsSocket session =
                new NewsSocket(type, info);
        CommunicationSession oldSession = getSession(type);
        if (oldSession != null) {
            oldSession.closeSession();
            delSession(type);
        }

        sessionsMap.put(type, session);
        session.setSessionDataListener(this);
        session.setSessionStatusListener(this);

        // Only type-0 connections record usedIp.
        if (type == 0) {
            usedIp = info.getIp();
        }

        // A CBAS connect after a network change also calls setTTL on the server manager first.
        boolean isChangNetWork = (lastConnectNetworkType != currentNetworkType)
                && (type == 1);
        if (isChangNetWork) {
            newsServerManager.setTTL();
        }
        session.openSession();
    }

    /**
     * Parses the header back out of the framed buffer. An unparsable buffer, a function id outside
     * the encryption list (menu node list 3996), or no DES engine all return the buffer unchanged.
     * A random value of 0 from the type-0 session, including when none exists, yields null instead
     * of a packet.
     */
    private byte[] encrypt(byte[] buffer) {
        byte[] data = buffer;

        PacketHeader packetHeader = PacketHeader.parse(buffer, 0, buffer.length);
        if (packetHeader == null) {
            Logger2.debug(TAG, "encrypt::illegimate buf");
            return data;
        }

        Logger2.trace(packetHeader.getFunctionId(), -1, packetHeader.getInstanceId(), 6, "FRAME_REQUEST");

        if (!isNeedEncrpty(packetHeader.getFunctionId())) {
            return data;
        }

        if (null != desEngine) {
            int nRandomCount = getRamdom(ENCRYPT);
            if (nRandomCount == 0) {
                return null;
            }

            data = encryptWithDES(buffer, packetHeader, packetHeader.getFunctionId(), nRandomCount);
        }
        return data;
    }

    /**
     * Builds an 18-byte block from the 2-byte random value followed by the 16-byte key and runs it
     * through the RSA engine. IOExceptions and engine exceptions are only printed.
     */
    private byte[] encryptDesKeyWithRSA(byte[] desKey, int nRamdom) {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        BigEndianDataOutput dataOutput = new BigEndianDataOutput(byteOutputStream);
        try {
            dataOutput.writeShort(nRamdom);
            dataOutput.write(desKey, 0, desKey.length);
        } catch (IOException e) {

            e.printStackTrace();
        }

        byte[] sessionKeyBuffer = byteOutputStream.toByteArray();
        byte[] data = desKey;
        try {
            data = getRSAEngine().process(sessionKeyBuffer, 0, sessionKeyBuffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                dataOutput.close();
                byteOutputStream.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Builds the plaintext as package id, random value and the low 16 bits of the header type,
     * each written as a 2-byte big-endian short, followed by the body. It pads to a multiple of 8,
     * encrypts in place, and then reuses the same stream to write the rewritten header, any clear
     * text and the ciphertext.
     */
    private byte[] encryptWithDES(byte[] buffer, PacketHeader head, int functionnNo,
                                  int nRandomCount) {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        BigEndianDataOutput dataOutput = new BigEndianDataOutput(byteOutputStream);
        try {
            dataOutput.writeShort(head.getPackageId());
            dataOutput.writeShort(nRandomCount);
            dataOutput.writeShort(head.getType() & 0xFFFF);
            int buflen = head.getDataLength();
            int headenLen = head.getTextLength();

            // For login function ids and the three binding ids 2647, 2649 and 2651 carrying both
            // text and data, only the data is encrypted and the text, the RSA-wrapped key, follows
            // the header in clear. Otherwise text and data are encrypted together.
            boolean is_three_weituo_req =
                    (buflen > 0) && (headenLen > 0) && isLoginRequest(head.getFunctionId());
            boolean is_yk_request = buflen > 0 && headenLen > 0
                    && (head.getFunctionId() == 2647
                    || head.getFunctionId() == 2649
                    || head.getFunctionId() == 2651);
            if (is_three_weituo_req || is_yk_request) {
                dataOutput.write(buffer, head.getBodyOffset() + headenLen, buflen);
            }
            else if (buflen + headenLen > 0) {
                dataOutput.write(buffer, head.getBodyOffset(), buflen + headenLen);
            }

            // Zero padding to the 8-byte block size: with 6 bytes of prefix and 13 bytes of body
            // the block is 19 bytes, the residue is 3, and 5 zeros bring it to 24.
            int residue = dataOutput.size() % 8;
            if (residue > 0) {
                for (int index = residue; index < 8; index++) {
                    dataOutput.write(0);
                }
            }
            byte[] encryptBuffer = byteOutputStream.toByteArray();

            desEngine.crypt(encryptBuffer, 0, encryptBuffer.length, true);
            // The stream is reset so the same buffer can hold the outgoing packet, since
            // encryptBuffer already holds its own copy.
            byteOutputStream.reset();

            // The top nibble of the type marks the layout: 5 for login, 6 for binding and 1 for
            // the general case. The data length then counts all ciphertext, or the ciphertext
            // minus the text length.
            if (is_three_weituo_req) {
                head.setType(head.getType() | (0x05 << 28));
                head.setDataLength(encryptBuffer.length);
            }
            else if (is_yk_request) {
                head.setType(head.getType() | (0x06 << 28));
                head.setDataLength(encryptBuffer.length);
            }
            else {
                head.setType(head.getType() | (0x01 << 28));
                // Example: 10 bytes of text and 3 of data give a 24-byte ciphertext. The header
                // keeps text length 10 and gets data length 14, so text plus data still equals the
                // 24 bytes that follow.
                head.setDataLength(encryptBuffer.length - headenLen);
            }

            head.writeTo(dataOutput);
            if (is_three_weituo_req || is_yk_request) {
                dataOutput.write(buffer, head.getBodyOffset(), headenLen);
            }
            dataOutput.write(encryptBuffer, 0, encryptBuffer.length);

        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                dataOutput.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return byteOutputStream.toByteArray();
    }

    /**
     * sendRequest always passes -1 for sendData, so type-0 requests take the next packageId unless
     * they are reserved. Reserved requests are request type 0x080000, frame 8000, 0x0120002, or
     * Integer.MAX_VALUE; they all share 0x7fffffff, and Integer.MAX_VALUE is also rewritten to
     * 0x010000 on the request. Type 1 advances cbasPackageId, and other types get 0.
     */
    private int generateRequestPackageId(RequestInfo request, int sendData, int sessionType) {
        int tmpPackageId = 0;
        switch (sessionType) {
            case 0:

                if (request.getReqType() == 0x080000
                        ||
                        request.getFrameId() == 8000) {
                    tmpPackageId = 0x7fffffff;
                }
                else if (request.getReqType() == Integer.MAX_VALUE) {
                    request.setReqType(0x010000);
                    tmpPackageId = 0x7fffffff;
                }
                else {
                    if (request.getReqType() == 0x0120002) {
                        tmpPackageId = 0x7fffffff;
                    }
                    else if (sendData == -1) {
                        tmpPackageId = ++packageId;
                    }
                    else if (sendData == 0) {
                        tmpPackageId = fenshiAppendPackid;
                    }
                }
                break;
            case 1:
                if (cbasPackageId == Integer.MAX_VALUE) {
                    cbasPackageId = 0;
                }
                else {
                    cbasPackageId = cbasPackageId + 1;
                }

                tmpPackageId = cbasPackageId;
                break;
            default:
                break;
        }
        return tmpPackageId;
    }

    /**
     * Reads the port of the type-1 session's server info, or 0 when there is no such NewsSocket or
     * no server info.
     */
    private int getConnectCbasPort() {
        CommunicationSession session = getSession(1);
        int port = 0;
        if (session != null && session instanceof NewsSocket) {
            NewsSocket socket = (NewsSocket) session;
            if (socket.getServerInfo() != null) {
                port = socket.getServerInfo().getPort();
            }
        }
        return port;
    }

    /**
     * Extracts bits 4-11 of statusFlag: 0x1032 gives (0x030) >> 4 = 3.
     */
    private int getConnectCount() {
        return (statusFlag & 0x0ff0) >> 4;
    }

    /**
     * Reads a system property by reflection on android.os.SystemProperties.get. Any failure is
     * printed and null returned, and an empty value falls through and is returned as it is.
     */
    public static String getConnectDns(String strPropertyName) {
        String dns = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get =
                    c.getMethod("get", new Class[]{String.class});
            dns = (String) get.invoke(null, new Object[]{strPropertyName});
            if (dns != null && !"".equals(dns)) {
                return dns;
            }
        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return dns;
    }

    /**
     * Despite the general name, this reads the type-1 session, like getConnectCbasPort, and feeds
     * the push_port line of getNetworkInfo.
     */
    private int getConnectPort() {
        CommunicationSession session = getSession(1);
        if (session != null && session instanceof NewsSocket) {
            NewsSocket socket = (NewsSocket) session;
            if (socket.getServerInfo() != null) {
                return socket.getServerInfo().getPort();
            }
        }

        return 0;
    }

    private String getCurrentCommunicationName() {
        StringBuffer bf = new StringBuffer();
        bf.append("socket");
        return bf.toString();
    }

    /**
     * Maps the network manager's APN code 1-8 to a name, and any other code to "unknown".
     */
    private String getCurrentMobileApnType() {
        StringBuffer apn = new StringBuffer();
        switch (hnetworkManager.getApnType()) {
            case 1:
                apn.append("3gnet");
                break;
            case 2:
                apn.append("3gwap");
                break;
            case 3:
                apn.append("uninet");
                break;
            case 4:
                apn.append("uniwap");
                break;
            case 5:
                apn.append("cmnet");
                break;
            case 6:
                apn.append("cmwap");
                break;
            case 7:
                apn.append("ctnet");
                break;
            case 8:
                apn.append("ctwap");
                break;
            default:
                apn.append("unknown");
                break;
        }

        return apn.toString();
    }

    /**
     * Maps operator codes 1-3 to a name and anything else to the default label.
     */
    private String getCurrentMobileType() {
        StringBuffer currentMobileType = new StringBuffer();

        int operatorType = HXNetworkManager.getOperatorType();
        switch (operatorType) {
            case 1:

                currentMobileType.append("cmcc");

                break;
            case 2:

                currentMobileType.append("unicom");

                break;
            case 3:

                currentMobileType.append("telecom");
                break;
            default:
                currentMobileType.append("unkown");
                break;
        }

        return currentMobileType.toString();
    }

    /**
     * The first 49 counts use 6000 ms. From 50 on, restarts and new timers use 30000 ms.
     */
    private int getNextInterval() {
        int interval = 30000;
        if (timingRefreshCount < 50) {
            interval = 6000;
        }

        return interval;
    }

    /**
     * Expects pubkey.dat to hold at least 258 bytes and takes the 64-byte modulus at offset 194,
     * since 194 + 64 = 258, reading it as a positive number. The exponent bytes 01 00 01 give
     * 65537. A short or missing file returns null without caching, so the file is read again on
     * the next call.
     */
    private RsaEngine getRSAEngine() {
        if (rsaEngine != null) {
            return rsaEngine;
        }

        byte[] keyBuffer = FileUtils.readFileBytes("pubkey.dat");
        if (null != keyBuffer && keyBuffer.length >= 258) {
            int startIndex = 194;
            byte[] modulus = new byte[64];
            System.arraycopy(keyBuffer, startIndex, modulus, 0, 64);
            rsaEngine = new RsaEngine();
            BigInteger key = new BigInteger(1, modulus);
            BigInteger publicKey = new BigInteger(new byte[]{0x01, 0x00, 0x01});
            rsaEngine.init(true, key, publicKey);
            return rsaEngine;
        }
        return null;
    }

    /**
     * Strict first-in, first-out. Nothing is taken while the CBAS session is unauthenticated.
     */
    private RequestInfo getReqInfoFromCbasQueue() {
        synchronized (m_Array_Cbas_Request) {
            int cbasrequestCount = m_Array_Cbas_Request.size();
            if (!getSessionAuthStatus(1) || cbasrequestCount == 0) {
                return null;
            }

            RequestInfo info = m_Array_Cbas_Request.elementAt(0);
            m_Array_Cbas_Request.removeElementAt(0);
            return info;
        }
    }

    /**
     * Chooses the highest priority. Because the comparison is strict, equal priorities keep the
     * earliest entry: priorities [2, 5, 5] select index 1. Null entries are skipped; if every
     * entry is null, info stays null and index 0 is removed anyway.
     */
    private RequestInfo getReqInfoFromNormalQueue() {
        synchronized (m_Array_Request) {
            int normalrequestCount = m_Array_Request.size();
            if (!getSessionAuthStatus(0) || normalrequestCount == 0) {
                return null;
            }

            // pick the request with the highest priority
            int selectrequestIndex = 0;
            RequestInfo info = null;
            int tempSessionId = 0;
            for (int i = 0; i < normalrequestCount; i++) {
                RequestInfo temp = m_Array_Request.elementAt(i);
                if (temp == null) {
                    continue;
                }

                if (info == null || temp.getPriority() > tempSessionId) {
                    info = temp;
                    selectrequestIndex = i;
                    tempSessionId = temp.getPriority();
                }
            }
            if (selectrequestIndex >= 0 && selectrequestIndex < normalrequestCount) {
                m_Array_Request.removeElementAt(selectrequestIndex);
            }
            return info;
        }
    }

    /**
     * Status 9 closes the CBAS session and reports 6. Status 10 does the same only when the
     * session status is 4. Status 11 is only logged.
     */
    private void handleCBASDataStatusChange(int sessionType, int dataStatus, CommunicationSession session) {
        switch (dataStatus) {
            case 9:
                Logger2.info(TAG, "CBAS 数据发送失败");
                closeCbasSession();
                notifyStatusChange(sessionType, 6);
                break;
            case 10:
                Logger2.info(TAG, "CBAS 数据接收失败");
                if (session != null && session.getSessionStatus() == 4) {
                    closeCbasSession();
                    notifyStatusChange(sessionType, 6);
                }
                break;
            case 11:
                Logger2.info(TAG, "CBAS 数据发送成功");
                break;
        }
    }

    /**
     * Status 4 asks for the CBAS auth request, which unlike type 0 gets no auth timeout. Statuses
     * 8 and 10 close and move to the next CBAS server, and 7 only clears the auth flag.
     */
    private void handleCBASSessionStatusChanged(CommunicationSession session, int sessionStatus) {
        switch (sessionStatus) {
            case 1:
                Logger2.info(TAG, "CBAS session正在建立连接");
                break;
            case 4:
                Logger2.info(TAG, "CBAS session连接成功");
                notifySendAuthRequest(1);

                break;
            case 10:
                Logger2.info(TAG, "CBAS session连接超时 " + sessionStatus);
                closeCbasSession();
                connectNextCbasServer();
                break;
            case 8:
                Logger2.info(TAG, "CBAS session连接失败");
                closeCbasSession();
                connectNextCbasServer();
                break;
            case 7:
                Logger2.info(TAG, "CBAS session连接断开");
                session.setAuthState(false);
                break;
            default:
                break;
        }
    }

    /**
     * Status 9 on an authenticated session disconnects with cleared queues and reports 6. Before
     * auth it instead drops the session, cancels the auth timeout and tries the next server.
     */
    private void handleHangqingDataStatusChange(int sessionType, int dataStatus, CommunicationSession session) {
        switch (dataStatus) {
            case 9:
                if (getSessionAuthStatus(0)) {
                    disconnect(true);
                    notifyStatusChange(sessionType, 6, 4);
                }
                else {
                    closeSessionAndDisconnetToServer();
                    stopAuthTimeoutTask();
                    connectNext();
                }
                break;
            case 10:
                // Status 10 only disconnects when the session status is 4. Other session states
                // are left alone.
                if (session != null && session.getSessionStatus() == 4) {
                    disconnect(true);
                    notifyStatusChange(sessionType, 5, 3);
                }
                break;
            // Status 11 sends the next queued type-0 request. Together with sendReqeustInBuffer
            // sending one request per call, this drains the queue one request per completed send.
            case 11:
                sendReqeustInBuffer();
                break;
        }
    }

    /**
     * The connect behavior is recorded before the status is acted on, so the timestamps are taken
     * even when the handling below tears the session down.
     */
    private void handleHangqingSessionStatusChanged(CommunicationSession session, int sessionStatus) {
        saveConnectServerBehavior(session, sessionStatus);
        switch (sessionStatus) {
            case 4:
                // On connect the status moves to 3, the auth request and its timeout start, and
                // the has-connected bit is set. Network types 3 to 6 additionally enable the WAP
                // proxy.
                setConnectionStatus(3);

                notifySendAuthRequest(0);
                setHasConnected(262144);

                if (currentNetworkType == 3
                        || currentNetworkType == 4
                        || currentNetworkType == 5
                        || currentNetworkType == 6) {
                    hnetworkManager.setWapProxyEnabled(true);
                }
                break;
            case 1:
                break;
            // Connect failures 8 and 10 both close the session and go through connectNext, which
            // reports status 9 or 3 once the server list is exhausted.
            case 8:
            case 10:
                closeSessionAndDisconnetToServer();
                Logger2.warn("sendlog", "Comm Session.SESSION_STATUS_CONNECT_FAIL");
                connectNext();
                break;
            case 7:
                session.setAuthState(false);
                setConnectionStatus(1);
                break;
        }
    }

    /**
     * Tests bit 12, which setHasConnected sets once the first type-0 connect succeeds.
     */
    private boolean hasSocketConnected() {
        return (statusFlag & 0x1000) == 0x1000;
    }

    /**
     * The count lives in 8 bits and saturates at 255. Example: a count of 2 becomes 3, written
     * back as 3 << 4 = 0x30 after the old bits 4-11 are cleared.
     */
    private void increaseConnectCount() {
        int count = getConnectCount();
        if (count == 255) {
            return;
        }

        count++;

        statusFlag &= ~0x0ff0;
        statusFlag |= (count << 4);
    }

    /**
     * Reuses the existing engine with a new key when one exists, otherwise creates it.
     */
    private void initDESEngine(byte[] desKeyBuffer) {
        if (null == desEngine) {
            desEngine = new DataCipher(desKeyBuffer);
        }
        else {
            desEngine.setKey(desKeyBuffer);
        }
    }

    /**
     * A new item matches an existing one on frame id, page id and equal non-null askText. On a
     * match, the two instance ids are linked in InstanceRegistry, so a later request() with the
     * new id resolves to the stored item, and false is returned. An empty buffer accepts anything.
     */
    private boolean isAddToReqbuf(RequestBufferItem item) {
        int count = reqbuf.size();

        if (count <= 0) {
            return true;
        }

        boolean isSameItem = false;
        for (RequestBufferItem rItem : reqbuf) {
            if (rItem == null) {
                continue;
            }

            if (item.frameId != rItem.frameId || item.pageId != rItem.pageId) {
                continue;
            }

            String content = item.askText;
            if (content == null || !content.equals(rItem.askText)) {
                continue;
            }
            InstanceRegistry.link(rItem.instanceId, item.instanceId);
            isSameItem = true;
            break;
        }

        return !isSameItem;
    }

    /**
     * Membership in menu node list 3995 marks pages whose real-time data needs an explicit stop
     * request when left.
     */
    public static boolean isInRealPageList(int page) {
        return MiddlewareProxy.isInEQMenuNodeList(page, 3995);
    }

    private boolean isNeedEncrpty(int functionMenuNo) {
        return MiddlewareProxy.isInEQMenuNodeList(functionMenuNo, 3996);
    }

    /**
     * True only at exactly 50, so the timer restarts once, at the switch from the 6000 ms to the
     * 30000 ms interval.
     */
    private boolean isNeedRestartTask() {
        if (timingRefreshCount == 50) {
            return true;
        }

        return false;
    }

    /**
     * Requests with request code 0, no ack expected, the reserved package id Integer.MAX_VALUE or
     * function id 2200 are not recorded. Recorded ones get a send record and a copy of the plain
     * buffer in the resend manager.
     */
    private boolean isNeedSendMiniHeadTime(RequestInfo info, PacketHeader head) {
        if (info.getRequestCode() == 0 || !info.isWaitAck() || head.getPackageId() == Integer.MAX_VALUE
                || head.getFunctionId() == 2200) {
            return false;
        }
        return true;
    }

    private void notifyStatusChange(int sessionType, int dataStatus) {
        notifyStatusChange(sessionType, dataStatus, -1);
    }

    /**
     * 16 random bytes from SecureRandom, used both as the DES key and as the key handed to
     * ReceiveDataProcess.
     */
    private byte[] randomDesKey() {
        byte[] desKeyBuffer = new byte[16];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(desKeyBuffer);
        return desKeyBuffer;
    }

    /**
     * Sends frame 9001 with an empty pageList, request type 393216 (0x060000) and no ack wait, as
     * a non-auto request without a wait dialog.
     */
    private void requestStopRealIndexData() {

        StringBuffer buffer = new StringBuffer();
        RequestTextBuilder.appendFrame(buffer, 9001);

        boolean isAutoRequest = false;
        boolean isWaitDialog = false;

        _request(9001, null, -1, 393216, buffer.append("pageList=")
                .append("\r\n").toString(), null, 0, 0, 4, PAGEID_PROTOCOL_EQ,
                true, 0, isAutoRequest, isWaitDialog, 0);
    }

    /**
     * Network type 7 is reported as 2. States 1 and 2 report only the domain-parse time. States
     * 3-7 also report the connect time and the server port and address, taking the domain over the
     * IP, or -1 and "" when the session is not a NewsSocket.
     */
    private void saveConnectServerBehaviorContent(CommunicationSession session, int connectServerState) {
        UserBehaviorAnalysis analysis = MiddlewareProxy.getUserBehaviorInstance();
        HXNetworkManager hnetworkManager = getHnetworkManager();
        int networkType =
                HXNetworkManager.getActiveNetworkType();
        if (networkType == 7) {
            networkType = 2;
        }

        int proxyType = hnetworkManager.getProxyType();

        int operatorType = HXNetworkManager.getOperatorType();
        long domainParserTime = endDomainParser - startDomainParser;
        long connectTime = 0l;
        String[] dnsIpList = getCurrentDnsIpList();
        switch (connectServerState) {
            case 1:
            case 2:
                if (analysis != null) {
                    analysis.saveConnectServerBehavior(connectServerState, domainParserTime,
                            connectTime, "", dnsIpList, operatorType, "", "", proxyType,
                            networkType);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:

                connectTime = endNetConnected - startNetConnecting;

                ServerInfo info = null;
                if (session != null && session instanceof NewsSocket) {
                    info = ((NewsSocket) session).getServerInfo();
                }
                int serverPort = info == null ? -1 : info.getTcpPort();
                String serverAddress =
                        info == null ? "" : info.getDomain() != null ? info.getDomain() : info.getIp();
                if (analysis != null) {
                    analysis.saveConnectServerBehavior(connectServerState, domainParserTime,
                            connectTime, "", dnsIpList, operatorType, "" + serverPort,
                            serverAddress, proxyType, networkType);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Builds one framed packet from a queued request and hands it to sendBuffer. flashData true
     * files the package id in PackageTracker, and flashPty selects the session type. Nothing is
     * sent when the request or the session is missing.
     */
    private void sendRequest(RequestInfo flash, boolean flashData,
                             int flashPty) {
        if (Logger2.isRecordEnabled()) {
            Logger2.record("info", frameid, -1, -1, "CommunicationManager_sendRequest:" + "isAddPackageToList=" + flashData
                    + ",sessionType=" + flashPty + ":send");
        }

        CommunicationSession lastOpenSession = getSession(flashPty);
        if (flash == null || lastOpenSession == null) {
            return;
        }
        byte[] data = flash.getData();
        PacketHeader head = new PacketHeader();
        String text = flash.getAskText();

        // sendData -1 makes type-0 requests take the next counter value unless their type is
        // reserved.
        int tmpPackageId = generateRequestPackageId(flash, -1, flashPty);

        // A request type of 0 is sent as 0x010000, matching the default applied in _request.
        int segType = flash.getReqType();
        if (segType == 0) {
            segType = 0x010000;
        }
        // text without wide characters is sent as single bytes
        if (text != null && text.length() > 0 && !StringUtils2.containsNonAscii(text)) {
            // Only types 0x010000 and 0x060000 receive the single-byte flag 0x1000000. Other types
            // send even ASCII text as 2-byte chars.
            if (segType == 0x010000
                    || segType == 0x060000) {
                segType |= 0x1000000;
            }
        }
        boolean isSingleByteText = (segType & 0x1000000) == 0x1000000;
        int textLen = 0;
        // Text length in bytes: "abc" counts 3 with the single-byte flag and 6 without, matching
        // writeChars, which writes 2 bytes per char.
        if (text != null) {
            textLen = text.length();
            if (!isSingleByteText) {
                textLen *= 2;
            }
        }
        int dataLen = 0;
        if (data != null) {
            dataLen = data.length;
        }
        int funId = flash.getFrameId();
        boolean isLoginRequest = false;
        boolean isYkRequest = false;
        // A login request carries no text, has a data body, and has one of the listed frame ids. A
        // binding request has no text, a data body, and a frame id accepted by
        // YKBindingAccountsManager.
        if (textLen == 0 && dataLen > 0 && (funId == 2602 || funId == 2648 || funId == 2650
                || funId == 2652
                || funId == 2627)) {
            isLoginRequest = true;
        }
        if (textLen == 0 && dataLen > 0 && YKBindingAccountsManager.isBindingFrameId(funId)) {
            isYkRequest = true;
        }

        head.setFunctionId(flash.getFrameId());
        head.setInstanceId(flash.getInstanceId());

        // Each login request, or a binding request before any DES engine exists, gets a fresh DES
        // key, which is also handed to ReceiveDataProcess. The key is wrapped with RSA and its
        // length becomes the header's text length. A random value of 0 ends the send here, after
        // the request has already left its queue.
        if (isLoginRequest || (isYkRequest && desEngine == null)) {
            byte[] desKeyBuffer = randomDesKey();
            initDESEngine(desKeyBuffer);
            ReceiveDataProcess.setDesKey(desKeyBuffer);
            int ramdom = getRamdom(0);
            if (ramdom == 0) {
                return;
            }
            desKey = encryptDesKeyWithRSA(desKeyBuffer, ramdom);
            if (desKey != null) {
                head.setTextLength(desKey.length);
            }
        }
        else if (isYkRequest) {
            if (desKey != null) {
                head.setTextLength(desKey.length);
            }
        }
        else {
            head.setTextLength(textLen);
        }

        head.setDataLength(dataLen);
        head.setPackageId(tmpPackageId);

        // Frame ids in either zone record this package id with the runtime data manager.
        if (Arrays.binarySearch(fenshiZone, flash.getFrameId()) >= 0
                || Arrays.binarySearch(klineZone, flash.getFrameId()) >= 0) {
            RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
            if (manager != null) {
                manager.setRealDataFenshiPackageId(tmpPackageId);
                Logger2.warn("RealdataId", "sendRequest_RealdataId = " + tmpPackageId);
            }
        }

        Logger2.warn("RealdataId",
                "head.setId(tmpPackageId) = " + tmpPackageId + "requestInfo.getAskText() = " +
                        flash.getAskText());
        // Keeps any bits already in the header type and adds the request type and the single-byte
        // flag.
        head.setType(head.getType() | segType);

        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        BigEndianDataOutput dataOutput = new BigEndianDataOutput(byteOutputStream);
        // The header is written with the package id passed in explicitly, followed in the body by
        // the text, or the wrapped key, and then the data.
        head.writeTo(dataOutput, tmpPackageId);

        // The recorded buffer is the plain packet, because encryption happens later in sendBuffer.
        boolean isNeedSendMiniHeadTime = isNeedSendMiniHeadTime(flash, head);
        if (isNeedSendMiniHeadTime) {
            behaviorManager.recordSend(flash.getFrameId(), head.getPackageId(),
                    flash.getRequestCode());
        }

        byte[] buffer = null;
        try {
            if (text != null && text.length() > 0) {
                if (isSingleByteText) {
                    dataOutput.write(text.getBytes());
                }
                else {
                    dataOutput.writeChars(text);
                }
            }
            else if ((isLoginRequest || isYkRequest) && desKey != null && desKey.length > 0) {
                dataOutput.write(desKey);
            }

            if (data != null && data.length > 0) {
                dataOutput.write(data);
            }
            buffer = byteOutputStream.toByteArray();
        } catch (IOException e) {
            Logger2.info(TAG, e.getLocalizedMessage());
        }
        finally {
            try {
                dataOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (isNeedSendMiniHeadTime) {
            reSendBufferManager.add(flash.getFrameId(), head.getPackageId(), buffer, flash);
        }

        // Only the type-0 path from sendReqeustInBuffer passes true, mapping the package id to the
        // request id for later lookup.
        if (flashData) {
            if (Logger2.DEBUG_MODE) {
                Logger2.warn(TAG, "_sendRequest():package=" + tmpPackageId + ", requestid="
                        + flash.getRequestId());
            }
            PackageTracker.getInstance().put(tmpPackageId, flash.getRequestId());
        }

        flash.setPackageId(tmpPackageId);

        if (flash.isNeedWaitDialog() && dataSendNotifyListener != null) {
            dataSendNotifyListener.sendNotifyForSocket(packageId, flash.getRequestCode());
        }

        if (flash.getAskText() != null && flash.getAskText().length() > 0) {
            Logger2.verbose(
                    TAG,
                    "packageid=" + packageId + ", head.packageid=" + head.getPackageId()
                            + ", needwaitdialog=" + flash.isNeedWaitDialog() + ","
                            + "textLength=" + textLen + ", text.length()=" + text.length()
                            + ", head.getType()=0x" + Integer.toHexString(head.getType()) + "\n" + text);

            if (Logger2.isRecordEnabled()) {
                Logger2.record("info", frameid, -1, packageId, "CommunicationManager_sendRequest:" + "packageid="
                        + packageId + ",head.packageid=" + head.getPackageId()
                        + ",needwaitdialog=" + flash.isNeedWaitDialog() + ","
                        + "textLength=" + textLen + ",text.length()=" + text.length()
                        + ",head.getType()=0x" + Integer.toHexString(head.getType()) + "\n" + text);
            }
        }


        // isNeedTimingRequest always returns true, so the timer starts for timing requests while
        // refreshQueueIndex is 1. It first fires after one interval.
        if (isNeedTimingRequest() && flash.isTimingRequest() && refreshQueueIndex == 1) {
            startTimer(false);
        }

        // The package id travels in the instanceID slot of sendBuffer.
        sendBuffer(buffer, flash.isWaitAck(), flash.getFrameId(), flash.getPackageId(), flashPty);

    }

    /**
     * Replaces only bits 0-3, leaving the connect count and the has-connected bit untouched.
     */
    private void setConnectionStatus(int status) {
        statusFlag &= ~0xf;
        statusFlag |= status;
    }

    /**
     * Only 262144 sets bit 12. Any other value clears bits 12-15.
     */
    private void setHasConnected(int state) {
        if (state == 262144) {
            statusFlag &= ~0xf000;
            statusFlag |= 0x1000;
        }
        else {
            statusFlag &= ~0xf000;
        }
    }

    /**
     * Keeps the previous type so a type-1 connect can tell the network changed.
     */
    private void setNetworkType(int currentNetworkType) {
        lastConnectNetworkType = this.currentNetworkType;
        this.currentNetworkType = currentNetworkType;
    }

    /**
     * Needs a non-empty refresh queue and no pending task, and reuses one Timer thread. With r
     * true the first run is immediate, otherwise it comes after one interval. Each tick sends one
     * queued type-0 request; when the count reaches 50 the task reschedules itself. Example: start
     * at count 1, 49 ticks reach 50, the restart makes it 51 with 30000 ms.
     */
    private void startTimer(boolean r) {
        if (m_Array_Refresh_Request.size() <= 0) {
            Logger2.error("startTimer fail, m_Array_Refresh_Request size="
                    + m_Array_Refresh_Request.size());
            return;
        }

        if (timingRequestTask != null) {
            return;
        }

        if (timingRequestTimer == null) {
            timingRequestTimer = new Timer("timer_" + "CommunicationManager");
        }
        String tempString;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
        String dateString = formatter.format(new Date(System.currentTimeMillis()));
        tempString = dateString;
        Logger2.info(TAG, "************************************************startTimer time="
                + tempString);

        timingRefreshCount++;
        timingRequestTask = new TimerTask() {
            @Override
            public void run() {
                if (isNeedTimingRequest()) {

                    timingRefreshCount++;
                    refreshQueueIndex = 0;

                    sendReqeustInBuffer();

                    boolean isNeedRestartTask = isNeedRestartTask();
                    if (isNeedRestartTask) {
                        // Stopping without clearing the queue keeps the count, so the restarted
                        // task picks the 30000 ms interval. If the refresh queue is empty by then,
                        // startTimer logs and the refresh stops.
                        stopTimerTaskClearQueue(false, false, false);
                        startTimer(false);
                    }
                }
                else {
                    stopTimerTaskClearQueue(false, false, true);
                }
            }
        };

        if (r) {
            timingRequestTimer.schedule(timingRequestTask, 0, getNextInterval());
        }
        else {
            int interval = getNextInterval();
            timingRequestTimer.schedule(timingRequestTask, interval, interval);
        }
    }

    /**
     * Cancels the index task, and with isIndexBar true also drops the buffered index bar request.
     */
    private void stopIndexTimer(boolean isIndexBar) {

        if (timingRequestIndexTask != null) {
            timingRequestIndexTask.cancel();
            timingRequestIndexTask = null;
        }

        if (isIndexBar && mIndexbarRequestBuff != null) {
            mIndexbarRequestBuff = null;
        }

    }

    /**
     * Cancels the refresh task and nulls the field, which lets startTimer schedule a new one.
     */
    private void stopRefreshTask() {
        if (timingRequestTask != null) {
            String tempString;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
            String dateString = formatter.format(new Date(System.currentTimeMillis()));
            tempString = dateString;
            Logger2.info(TAG,
                    "**************************************stopTimerTask:" + tempString);

            timingRequestTask.cancel();
            timingRequestTask = null;
        }
    }

    /**
     * Synchronized on this, so concurrent stops from the timer thread and sendBuffer run one after
     * another.
     */
    private synchronized void stopTimerTaskClearQueue(boolean isClearTimeRequestQueue, boolean isClearIndexbarData, boolean isStopIndex) {

        stopRefreshTask();

        // Clearing the time-request queue also resets the tick count, so the next timer starts
        // again at 6000 ms.
        if (isClearTimeRequestQueue) {
            timingRefreshCount = 0;
            clearRefreshQueue();
        }

        if (isStopIndex) {
            stopIndexTimer(isClearIndexbarData);
        }
    }

    /**
     * Drops the DES engine and the receiving side's key together, so later packets go out
     * unencrypted until the next login request.
     */
    private void weituoLogout() {
        this.resetDESEngine();
        ReceiveDataProcess.clearDesKey();
    }

    /**
     * A new frame id empties all page buffers, except that 0xfff0 keeps them; frameid is still
     * updated to the new value either way. Page -1 or -2 with a real instance id is rejected after
     * the frame update. Otherwise, earlier items for the same page and instance are removed and
     * the item is added unless it duplicates one.
     */
    public void addRequestToBuffer(int frameid, int pageId, int showID,
                                   String requestType) {
        // Grouping: this.frameid == -1, or a different frame id that is not 0xfff0. From frame
        // 2205, a call with 2210 clears, while a call with 0xfff0 keeps the items.
        if (this.frameid == -1 || this.frameid != frameid && frameid != 0xfff0) {
            clearRequestPageList();
        }

        this.frameid = frameid;
        if (frameid != -1) {
            if ((pageId == -2 || pageId == -1) && showID != -1) {
                Logger2.error(TAG
                        + "| addRequestToBuffer | (pageid or instanceid error) frameid = "
                        + frameid + "   pageid = " + pageId + "  instanceid = " + showID);
                return;
            }
            clearRequestPageList(pageId, showID);

            RequestBufferItem item =
                    new RequestBufferItem(frameid, pageId, showID, requestType);
            if (isAddToReqbuf(item)) {
                reqbuf.add(item);
            }
        }
        else {
            Logger2.error(TAG + "| addRequestToBuffer | (frameid error) frameid = " + frameid
                    + "   pageid = " + pageId);
        }
    }

    /**
     * Same teardown as disconnect without touching the queues or timers.
     */
    public void cancelConnect() {
        closeSessionAndDisconnetToServer();
    }

    public void checkNetworkAvalible(HXNetworkManager.GoNextListener goNextListener) {
        if (hnetworkManager != null) {
            hnetworkManager.checkNetwork(goNextListener);
        }
    }

    /**
     * Also resets frameid to -1, so the next add starts a new frame.
     */
    public void clearRequestPageList() {
        reqbuf.clear();
        tempReqbuf.clear();
        tempReqbufList.clear();
        frameid = -1;
    }

    /**
     * Clears CBAS auth first, stops recording user operations, then closes the session unless its
     * status is 7 and removes it from the map.
     */
    public void closeCbasSession() {
        setCbasConnectToServer(false);
        UserBehaviorAnalysis analysis = MiddlewareProxy.getUserBehaviorInstance();
        if (analysis != null) {
            analysis.stopRecordUserOperation(false);
        }
        CommunicationSession session = getSession(1);
        synchronized (this) {
            if (null != session) {
                if (session.sessionStatus != 7) {
                    session.closeSession();
                }
                delSession(1);
            }
        }
    }

    /**
     * The status value 4 serves as a re-entry guard: a second call during teardown returns at
     * once. The session only gets closed, and the DES key only dropped, when its status is not 7.
     * The resend and behavior stores are cleared before the lock, even when the guard returns.
     */
    public void closeSessionAndDisconnetToServer() {
        BehaviorManager.getInstance().clear();
        ReSendBufferManager.getInstance().clear();
        synchronized (this) {
            if (getConnectionStatus() == 4) {
                return;
            }

            setConnectionStatus(4);

            CommunicationSession session = getSession(0);
            if (null != session) {
                session.setAuthState(false);
                if (session.sessionStatus != 7) {
                    session.closeSession();
                    weituoLogout();
                }
                delSession(0);
            }

            if (getConnectionStatus() != 1) {
                setConnectionStatus(1);
            }
        }
    }

    /**
     * Closes any existing type-0 session first, even when info turns out to be null. Proceeds only
     * from status 1, moving to 2 and counting the attempt under the lock, then opens the session
     * and removes the server from the manager's list.
     */
    public void connect(final ServerInfo info) {
        if (getSession() != null) {
            closeSessionAndDisconnetToServer();
        }
        Logger2.debug("NewsCommunicationManager", "connect()");
        if (info == null) {
            Logger2.debug("NewsCommunicationManager", "connect()==serverInfo == null");
            return;
        }

        synchronized (this) {
            if (getConnectionStatus() != 1) {
                return;
            }

            setConnectionStatus(2);
            increaseConnectCount();
        }

        this.serverInfo = info;
        createAndOpenSession(info);
        newsServerManager.removeServer();

    }

    /**
     * Resets the CBAS index so the list is tried from its start.
     */
    public void connectCbasServer() {
        newsServerManager.restCbasIndex();
        ServerInfo info = newsServerManager.getCBASServerInfo();

        if (info != null) {
            createAndOpenSession(info);
        }
    }

    /**
     * When no server is left, reports 9 if the network manager reports a non-zero network type and
     * 3 otherwise. Otherwise the network is checked first, and connect runs only on success;
     * failure reports 1.
     */
    public void connectNext() {
        final ServerInfo info = newsServerManager.getNextServer();

        if (info == null) {
            if (hnetworkManager.getNetworkType() != 0) {
                notifyStatusChange(0, 9);
            }
            else {
                notifyStatusChange(0, 3);
            }
        }
        else {
            HXNetworkManager.GoNextListener goNextListener =
                    new HXNetworkManager.GoNextListener() {

                        @Override
                        public void goNextFail() {
                            Logger2.verbose("sendlog", "Comm connectNext goNextFail");
                            if (Logger2.isRecordEnabled()) {
                                Logger2.record("changer_server", -1, -1, -1,
                                        "CommunicationManager_connectNext_goNextFail::serverInfo=" +
                                                (info == null ? null : info.toString()));
                            }
                            notifyStatusChange(0, 1);
                        }

                        @Override
                        public void goNextSuccess(int networkType) {
                            Logger2.verbose("sendlog",
                                    "Comm connectNext goNextSuccess" + (info == null ? null :
                                            info.toString()));
                            if (Logger2.isRecordEnabled()) {
                                Logger2.record(
                                        "changer_server",
                                        -1,
                                        -1,
                                        -1,
                                        "CommunicationManager_connectNext_goNextSuccess::serverInfo="
                                                + (info == null ? null : info.toString()));
                            }

                            connect(info);
                        }
                    };
            checkNetworkAvalible(goNextListener);
        }
    }

    /**
     * Disconnects without clearing queues, then connects to the given server once the network
     * check succeeds, or falls back to the server list on failure.
     */
    public void connectSwitchServer(final ServerInfo info) {
        if (info == null) {
            return;
        }


        disconnect(false);

        HXNetworkManager.GoNextListener goNextListener =
                new HXNetworkManager.GoNextListener() {

                    @Override
                    public void goNextFail() {
                        connectNext();
                    }

                    @Override
                    public void goNextSuccess(int networkType) {
                        connect(info);
                    }
                };

        checkNetworkAvalible(goNextListener);
    }

    /**
     * Incoming bytes are dropped while no deliverer is set, for example after destroyConnectRes.
     */
    @Override
    public void dataReceived(byte[] bytes, int offset, int size, int sessionType) {
        if (this.packageDeliverer != null) {
            this.packageDeliverer.dataReceived(bytes, offset, size, sessionType);
        }
    }

    @Override
    public void dataStatusChange(int sessionType, int dataStatus, CommunicationSession session) {
        if (sessionType == 0) {
            handleHangqingDataStatusChange(0, dataStatus, session);

        }
        else if (sessionType == 1) {
            handleCBASDataStatusChange(1, dataStatus, session);
        }
    }

    /**
     * Only removes the map entry; callers close the session themselves.
     */
    public void delSession(int sessionType) {
        sessionsMap.remove(sessionType);
    }

    /**
     * Disconnects with cleared queues and stops the deliverer's work thread, so later incoming
     * data is discarded.
     */
    public void destroyConnectRes() {

        disconnect(true);

        if (this.packageDeliverer != null) {
            this.packageDeliverer.stopWorkThread();
            this.packageDeliverer = null;
        }
    }

    /**
     * Stops the timers, clearing queues only when clear is true, before closing the type-0
     * session.
     */
    public void disconnect(boolean clear) {
        clear(clear);
        closeSessionAndDisconnetToServer();
    }

    public String getCbasOpenSessionId() {
        return cbasOpenSessionId;
    }

    /**
     * Reads the type-1 session, or null when there is none.
     */
    public String getConnectIp() {
        String ip = null;
        CommunicationSession session = getSession(1);
        if (session != null) {
            ip = session.getConnectedIP();
        }

        return ip;
    }

    /**
     * Asks the server manager for a type only when the current server info has weights 1, 2 and 3;
     * otherwise 0.
     */
    public int getConnectServerType() {
        int serverType = 0;
        if (serverInfo != null && serverInfo.hasNetWeight(1)
                && serverInfo.hasNetWeight(3)
                && serverInfo.hasNetWeight(2)) {
            serverType = newsServerManager.getServerType(getConnectIp());
        }
        return serverType;
    }

    /**
     * Bits 0-3 of statusFlag.
     */
    public int getConnectionStatus() {
        return statusFlag & 0x000F;
    }

    public String[] getCurrentDnsIpList() {
        return newsServerManager.getDnsIpArray();
    }

    public int getCurrentNetworkType() {
        return currentNetworkType;
    }

    public int getFenshiPackid() {
        return fenshiAppendPackid;
    }

    public HXNetworkManager getHnetworkManager() {
        return hnetworkManager;
    }

    public int getLastConnectNetworkType() {
        return lastConnectNetworkType;
    }

    /**
     * Appends the type-1 IP and port, each on its own line.
     */
    public void getNetworkInfo(StringBuffer text) {
        text.append("\npush_server=");
        text.append(getConnectIp());
        text.append("\npush_port=");
        text.append(getConnectPort());
    }

    public String getNetworkName() {
        StringBuffer networkName = new StringBuffer();
        switch (currentNetworkType) {
            case 1:
                networkName.append("wifi");
                break;
            case 2:
                networkName.append("mobile_net");
                break;
            case 3:
                networkName.append("cm_wap");
                break;
            case 4:
                networkName.append("cu_wap");
                break;
            case 5:
                networkName.append("3g_wap");
                break;
            case 6:
                networkName.append("ct_wap");
                break;
            default:
                networkName.append("unknown");
                break;
        }

        return networkName.toString();
    }

    public int getNetworkType() {
        return currentNetworkType;
    }

    public PackageDeliverer getPackageDeliverer() {
        return packageDeliverer;
    }

    public int getPackageId() {
        return packageId;
    }

    public ArrayList<Integer> getPackageIds() {
        return PackageTracker.getInstance().getPackageIds();
    }

    /**
     * The type argument is ignored and the value comes from the type-0 session. 0, when there is
     * no session, is treated by callers as failure.
     */
    public int getRamdom(int type) {
        int randomCount = 0;

        CommunicationSession session = getSession();
        if (session != null) {
            randomCount = session.getRamdom();
        }

        return randomCount;

    }

    public StringList getServerList() {
        return newsServerManager.getServerList();
    }

    public CommunicationSession getSession(int sessionType) {
        return sessionsMap.get(sessionType);
    }

    /**
     * False when no session of that type exists.
     */
    public boolean getSessionAuthStatus(int sessionType) {
        CommunicationSession session = sessionsMap.get(sessionType);
        if (session == null) {
            return false;
        }

        return session.getAuthSate();
    }

    /**
     * True once bit 12 has been set by a successful type-0 connect, until the next setHasConnected
     * with another value.
     */
    public boolean hasConnected() {
        return hasSocketConnected();
    }

    /**
     * After the network check, reports 12, re-initialises the server manager and takes its first
     * server. It reports 7 with that server's session type and connects. A null server still calls
     * connect, which only closes the old session.
     */
    public void initConnect() {

        HXNetworkManager.GoNextListener goNextListener =
                new HXNetworkManager.GoNextListener() {

                    public int sessionType = 0;

                    @Override
                    public void goNextFail() {
                        notifyStatusChange(sessionType, 1);
                    }

                    @Override
                    public void goNextSuccess(int networkType) {
                        notifyStatusChange(0, 12);

                        newsServerManager.init();

                        ServerInfo info = newsServerManager.getNextServer();
                        if (info != null) {
                            sessionType = info.getSessionType();
                            notifyStatusChange(sessionType, 7);
                        }
                        connect(info);
                    }
                };
        checkNetworkAvalible(goNextListener);
    }

    /**
     * Must run before connect, request or reconnect paths, which use newsServerManager and
     * hnetworkManager without null checks.
     */
    public void initResource(NewsServerManager newsServerManager, int networkType,
                             HXNetworkManager hnetworkManager) {
        this.newsServerManager = newsServerManager;
        behaviorManager = BehaviorManager.getInstance();
        reSendBufferManager = ReSendBufferManager.getInstance();
        currentNetworkType = networkType;
        this.hnetworkManager = hnetworkManager;
    }

    public boolean isCbasConnectToServer() {
        return getSessionAuthStatus(1);
    }

    public boolean isConnectToServer() {
        return getSessionAuthStatus(0);
    }

    /**
     * Same frame handling, page clearing and duplicate check as addRequestToBuffer.
     */
    public void justAddRequestToBufferForRealdata(int frameid, int page, int instanceID,
                                                  String askText) {
        if (this.frameid == -1 || this.frameid != frameid && frameid != 0xfff0) {
            clearRequestPageList();
        }

        this.frameid = frameid;
        if (frameid != -1) {
            if ((page == -2 || page == -1) && instanceID != -1) {
                Logger2.error(TAG
                        + "| addRequestToBuffer | (pageid or instanceid error) frameid = "
                        + frameid + "   pageid = " + page + "  instanceid = " + instanceID);
                return;
            }
            clearRequestPageList(page, instanceID);

            RequestBufferItem item =
                    new RequestBufferItem(frameid, page, instanceID, askText);
            if (isAddToReqbuf(item)) {
                reqbuf.add(item);
            }
        }
        else {
            Logger2.error(TAG + "| addRequestToBuffer | (frameid error) frameid = " + frameid
                    + "   pageid = " + page);
        }
    }

    /**
     * Unlike the main buffer, items here are neither deduplicated nor cleared per page. Each
     * instance id is recorded once in tempReqbufList.
     */
    public void justAddRequestToTempBufferForRealdata(int frameid, int page, int instanceID,
                                                      String askText) {
        if (this.frameid == -1 || this.frameid != frameid && frameid != 0xfff0) {
            clearRequestPageList();
        }

        this.frameid = frameid;
        if (frameid != -1) {
            if ((page == -2 || page == -1)
                    && instanceID != -1) {
                Logger2.error(TAG
                        + "| addRequestToBuffer | (pageid or instanceid error) frameid = "
                        + frameid + "   pageid = " + page + "  instanceid = " + instanceID);
                return;
            }

            RequestBufferItem item =
                    new RequestBufferItem(frameid, page, instanceID, askText);
            tempReqbuf.add(item);
            if (!tempReqbufList.contains(item.instanceId)) {
                tempReqbufList.add(item.instanceId);
            }
        }
        else {
            Logger2.error(TAG + "| addRequestToBuffer | (frameid error) frameid = " + frameid
                    + "   pageid = " + page);
        }
    }

    public void justClearTempRequestForRealdata() {
        if (tempReqbuf != null && tempReqbuf.size() > 0) {
            tempReqbuf.clear();
        }
    }

    /**
     * pageId is compared against instance ids in both temp lists, and only while frameid matches
     * the current frame.
     */
    public void justClearTempRequestList(int frameid, int pageId) {
        if (frameid != -1 && this.frameid == frameid && pageId != -1) {
            for (Iterator<Integer> itor = tempReqbufList.iterator(); itor.hasNext(); ) {
                if (pageId == itor.next()) {
                    itor.remove();
                }
            }

            for (Iterator<RequestBufferItem> itor = tempReqbuf.iterator(); itor.hasNext(); ) {
                RequestBufferItem item = itor.next();
                if (item == null) {
                    continue;
                }
                if (item.instanceId == pageId) {
                    itor.remove();
                }
            }
        }
    }

    public void justClearTempRequestListForRealdata() {
        if (tempReqbufList != null && tempReqbufList.size() > 0) {
            tempReqbufList.clear();
        }
    }

    /**
     * The auth timeout is started only for type 0 and only when a listener was there to send the
     * auth request.
     */
    public void notifySendAuthRequest(int sessionType) {
        if (authListener != null) {
            authListener.sendAuthRequest(sessionType);
            if (sessionType == 0) {
                startAuthTimeoutTask();
            }
        }
    }

    @Override
    public void onNetWorkConnecting(int networkType) {
        StringBuffer text = new StringBuffer();
        getNetworkInfo(text);
        Logger2.verbose("sendlog", "onNetWorkConnecting " + text.toString().replace('\n', ','));
    }

    /**
     * Tells the application's binder of the network error, if it has one, closes the session
     * without clearing queues and reports status 1.
     */
    @Override
    public void onNetWorkDisConnedted(int networkType) {
        SASmartViewProviderImpl gworker = HexinApplication.getHxApplication().getSASBinder();
        if (gworker != null) {
            gworker.requestNetError();
        }
        disconnect(false);
        notifyStatusChange(0, 1);
        StringBuffer text = new StringBuffer();
        getNetworkInfo(text);
        Logger2.verbose("sendlog", "onNetWorkDisConnedted " + text.toString().replace('\n', ','));
    }

    /**
     * Ignored while the service is missing or in app phase 3, 4 or 5. Otherwise it reconnects when
     * idle (1) or tearing down (4), skips while connecting (2) or in an unknown state, and when
     * connected (3) reconnects only if the network type changed.
     */
    @Override
    public void onNetworkConnected(int networkType) {
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService != null && communicationService.getAppPhaseStatus() != 3 && communicationService.getAppPhaseStatus() != 4 && communicationService.getAppPhaseStatus() != 5) {
            StringBuffer text = new StringBuffer();
            text.append("onNetworkConnected,");
            boolean isNeedReconnect = true;

            switch (getConnectionStatus()) {
                case 4:
                    text.append("disconnecting");
                    break;
                case 1:
                    text.append("disconnect");
                    break;
                case 2:
                    text.append("connecting");
                    isNeedReconnect = false;
                    break;
                case 3:
                    text.append("connected");

                    // Compared before setNetworkType below replaces currentNetworkType, so this
                    // sees the type of the current connection.
                    if (networkType == currentNetworkType) {
                        isNeedReconnect = false;
                    }
                    break;
                default:
                    text.append("unknown");
                    isNeedReconnect = false;
                    break;
            }

            // Stored before initConnect, so the coming connect sees the new type and the previous
            // one.
            setNetworkType(networkType);

            text.append(",");
            text.append("isNeedReconnect=").append(isNeedReconnect);
            text.append(",");
            text.append(lastConnectNetworkType);
            text.append("->");
            text.append(currentNetworkType);
            getNetworkInfo(text);
            Logger2.verbose("sendlog", text.toString().replace('\n', ',') + ",phase="
                    + communicationService.getAppPhaseStatus());

            if (isNeedReconnect) {
                disconnect(false);
                initConnect();
            }
        }
        else {
            Logger2.warn(
                    "sendlog", "onNetworkConnected " + (communicationService == null? "service == null": communicationService.getAppPhaseStatus()));
        }
    }

    /**
     * Cancels the pending auth timeout, clears the selected server type and starts a fresh connect
     * from the network check.
     */
    public void onUserSIDChanagerForVip() {

        stopAuthTimeoutTask();
        MiddlewareProxy.recordUserSelectedServerType(-1);
        disconnect(false);
        initConnect();

    }

    /**
     * Resets the server index so connectNext starts from the first server again. The given status
     * is reported before the attempt.
     */
    public void reConnectAllServer(int dataStatus) {
        Logger2.debug("NewsCommunicationManager", "reConnectAllServer==noticeType==>" + dataStatus);
        if (Logger2.isRecordEnabled()) {
            Logger2.record("changer_server", -1, -1, -1,
                    "Communication_reConnectAllServer::noticeType=" + dataStatus);
        }

        disconnect(false);
        if (newsServerManager != null) {
            newsServerManager.resetIndex();
        }

        notifyStatusChange(0, dataStatus);
        Logger2.warn("sendlog", "Comm reConnectAllServer " + dataStatus);
        connectNext();
    }

    /**
     * Rebuilds the server list for the chosen type, reports 7 and tries the first server of the
     * new list. With needExitCurrentWt, status 10 is reported first.
     */
    public void reConnectIndicatedServer(int dataStatus, boolean needExitCurrentWt,
                                         boolean isByMan) {
        if (needExitCurrentWt) {
            notifyStatusChange(0, 10);
        }

        disconnect(false);
        newsServerManager.rebuildServerListByUserSelectType(dataStatus);
        notifyStatusChange(0, 7);
        Logger2.warn("sendlog", "Comm reConnectIndicatedServer " + dataStatus + ",isByMan=" + isByMan);
        connectNext();
    }


    public void registerAuthListener(NetWorkTaskManager authListener) {
        this.authListener = authListener;
    }

    public void registerDataSendNotifyListener(DataSendNotifyListener dataSendNotifyListener) {
        this.dataSendNotifyListener = dataSendNotifyListener;
    }

    /**
     * A new listener receives the last status at once when it is 4, 7 or 11. When it is 5 nothing
     * happens. Any other value, including the initial -1, triggers reConnectAllServer(7) instead
     * of a replay.
     */
    public void registerStatusChangeListener(StatusChangeListener statusChangeListener) {
        if (statusChangeListener != null) {
            if (statusChangeListeners == null) {
                statusChangeListeners = new ArrayList<StatusChangeListener>();
            }
            if (!statusChangeListeners.contains(statusChangeListener)) {
                statusChangeListeners.add(statusChangeListener);
                Logger2.info("NewsCommunicationManager",
                        "registerStatusChangeListener and notify last status:"
                                + this.lastStatus);
                if (this.lastStatus != 4
                        && this.lastStatus != 7
                        && this.lastStatus != 11) {
                    if (this.lastStatus != 5) {
                        reConnectAllServer(7);
                    }
                }
                else {
                    statusChangeListener.onStatusChange(0, this.lastStatus);
                }
            }
        }
    }

    /**
     * Removes only the first item matching all three ids.
     */
    public void removeRequestStruct(int frameid, int pageid, int instandid) {
        if (reqbuf == null || reqbuf.size() <= 0) {
            return;
        }

        for (Iterator<RequestBufferItem> iter = reqbuf.iterator(); iter.hasNext(); ) {
            RequestBufferItem item = iter.next();
            if (item.instanceId == instandid && item.frameId == frameid && item.pageId == pageid) {
                iter.remove();
                break;
            }
        }
    }


    /**
     * Sends a text request on session type 0 with control count 1. A frame id of -1 falls back to
     * the current frame and then to 0.
     */
    public void request(int frameid, int pageId, int instanceId,
                        int actionId, String pszBuffer, boolean noWaitAck,
                        boolean isAutoRequest, boolean isNeedWaitDialog) {

        if (frameid == -1) {
            frameid = frameid == -1 ? this.frameid : frameid;
            if (frameid == -1) {
                frameid = 0;
            }
        }

        boolean isContainID = false;
        int[] idList = null;
        // When the instance id, or one linked to it by isAddToReqbuf, is already buffered for this
        // frame, the buffered item's instance id replaces the caller's.
        if (this.frameid == frameid) {
            for (RequestBufferItem item : reqbuf) {
                if (item == null) {
                    continue;
                }
                if (item.instanceId == instanceId
                        || InstanceRegistry.isLinked(item.instanceId, instanceId)) {
                    instanceId = item.instanceId;
                    isContainID = true;
                    break;
                }
            }

            if (isContainID) {
                if (tempReqbufList != null && tempReqbufList.size() > 0) {
                    idList = new int[reqbuf.size() + tempReqbufList.size()];

                    for (int index = 0; index < reqbuf.size(); index++) {
                        idList[index] = reqbuf.get(index).instanceId;
                    }
                    for (int index = reqbuf.size(); index < idList.length; index++) {
                        idList[index] = tempReqbufList.get(index - reqbuf.size());
                    }
                }
                else {
                    idList = new int[reqbuf.size()];

                    for (int index = 0; index < reqbuf.size(); index++) {
                        idList[index] = reqbuf.get(index).instanceId;
                    }

                }
            }
            else {
                if (tempReqbufList != null && tempReqbufList.size() > 0) {
                    idList = new int[reqbuf.size() + tempReqbufList.size() + 1];
                    for (int index = 0; index < reqbuf.size(); index++) {
                        idList[index] = reqbuf.get(index).instanceId;
                    }
                    for (int index = reqbuf.size(); index < idList.length - 1; index++) {
                        idList[index] = tempReqbufList.get(index - reqbuf.size());
                    }

                    idList[reqbuf.size() + tempReqbufList.size()] = instanceId;
                }
                else {
                    idList = new int[reqbuf.size() + 1];

                    for (int index = 0; index < reqbuf.size(); index++) {
                        idList[index] = reqbuf.get(index).instanceId;
                    }
                    idList[reqbuf.size()] = instanceId;
                }
            }
        }
        else {
            idList = new int[]{instanceId};
        }

        Vector<Integer> v = new Vector<Integer>();
        v.add(pageId);
        _request(frameid, v,
                instanceId, actionId, pszBuffer, null, 0, 0, 4,
                PAGEID_PROTOCOL_EQ, noWaitAck, 1,
                isAutoRequest, isNeedWaitDialog, 0);
    }

    public void request(int frameid, int pageId, int actionId,
                        byte[] buffer, int disconnect, int size,
                        boolean noWaitAck, boolean isAutoRequest, boolean isNeedWaitDialog) {

        request(frameid, pageId, actionId, buffer, disconnect, size,
                noWaitAck, isAutoRequest, isNeedWaitDialog, 0);
    }

    /**
     * Rebuilds one request from every buffered item of the current frame, with the temp instance
     * ids added to the page list. It collects the page ids into v and sends with instance -1, type
     * 0x010000 and a wait dialog.
     */
    public void requestFlush(boolean noWaitAck) {
        if (this.frameid != -1 && reqbuf.size() > 0) {
            StringBuffer text = new StringBuffer();
            RequestTextBuilder.appendFrame(text, this.frameid);

            if (tempReqbufList != null && tempReqbufList.size() > 0) {
                RequestTextBuilder.appendPageList(text, reqbuf, true, this.frameid, tempReqbufList);
            }
            else {
                RequestTextBuilder.appendPageList(text, reqbuf, true, this.frameid);
            }

            Vector<Integer> v = new Vector<Integer>();
            ctrlCount = RequestTextBuilder.appendRequestItems(text, reqbuf, v);

            String result = text.toString();
            _request(this.frameid, v,
                    -1,
                    0x010000,
                    result, null, 0,
                    0, 4, PAGEID_PROTOCOL_EQ, noWaitAck, ctrlCount,
                    false, true, 0);


        }
    }

    /**
     * Same frame header and page list as requestFlush, but the request items come from tempReqbuf.
     * Nothing is sent when tempReqbuf is empty or no frame is set.
     */
    public void requestFlushTempReqbuf(boolean noWaitAck, int instanceId) {
        if (tempReqbuf != null && tempReqbuf.size() > 0) {
            if (frameid != -1 && tempReqbuf.size() > 0) {
                StringBuffer text = new StringBuffer();
                RequestTextBuilder.appendFrame(text, frameid);

                if (tempReqbufList != null && tempReqbufList.size() > 0) {
                    RequestTextBuilder.appendPageList(text, reqbuf, true, frameid, tempReqbufList);
                }
                else {
                    RequestTextBuilder.appendPageList(text, reqbuf, true, frameid);
                }

                Vector<Integer> v = new Vector<Integer>();
                ctrlCount = RequestTextBuilder.appendRequestItems(text, tempReqbuf, v);

                String result = text.toString();
                _request(frameid, v, -1,
                        0x010000, result, null, 0, 0,
                        4, PAGEID_PROTOCOL_EQ, noWaitAck, ctrlCount, false,
                        true, 0);


            }
        }
    }

    /**
     * Sent without waiting for an ack and as an auto request, so a missing session is not
     * reconnected for it. Page -1 sends an empty pageList; otherwise the page list holds the
     * instance id and one page request follows.
     */
    public void requestInBackGround(int frameid, int pageId, int instanceId, int reqType, String askText, boolean isNeedWaitDialog) {
        if (frameid == -1) {
            return;
        }

        StringBuffer pszBuffer = new StringBuffer();
        RequestTextBuilder.appendFrame(pszBuffer, frameid);

        pszBuffer.append("pageList=");
        if (pageId == -1) {
            pszBuffer.append("\r\n");
        }
        else {
            pszBuffer.append(instanceId).append("\r\n");
            RequestTextBuilder.appendPageRequest(pszBuffer, pageId, instanceId, askText);
        }

        Vector<Integer> v = new Vector<Integer>();
        v.add(pageId);
        _request(frameid, v,
                -1, reqType, pszBuffer.toString(),
                null, 0, 0, 4, PAGEID_PROTOCOL_EQ,
                true, 0,
                true, isNeedWaitDialog, 0);
    }

    /**
     * Uses the focused page's id when no frame is set. When that frame is the last page node and
     * it shows the index bar, the index data is stopped first.
     */
    public void requestStopRealTimeData() {
        int frameid = this.frameid;
        if ((frameid == -1) && (MiddlewareProxy.getUiManager() != null)) {
            if (MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
                frameid = MiddlewareProxy.getUiManager().getCurFocusPage().getId();
            }
        }

        EQPageNode lastNode = MiddlewareProxy.getGlobalLastPageNode();

        if (lastNode != null) {
            if (frameid == lastNode.getId() && lastNode.isShowIndexBar()) {
                requestStopRealIndexData();
            }
        }

        requestStopRealTimeData(frameid);
    }

    /**
     * Page -1 appends the caller's text as it is and sends under page id 0xFF00; otherwise the
     * text is wrapped as a page request. The isSwitch flag is passed on as the wait-dialog flag.
     */
    public void requestWidget(int frameid, int pageId, int instandid,
                              int[] pageList, int actionId, String pszBuffer, boolean isSwitch) {
        if (frameid == -1) {
            return;
        }

        StringBuffer ssBuffer = new StringBuffer();

        RequestTextBuilder.appendFrame(ssBuffer, frameid);
        RequestTextBuilder.appendPageList(ssBuffer, pageList, false, frameid);

        if (pageId == -1) {
            ssBuffer.append(pszBuffer);
            pageId = 0xFF00;
        }
        else {
            RequestTextBuilder.appendPageRequest(ssBuffer, pageId, instandid, pszBuffer);
        }

        Vector<Integer> v = new Vector<Integer>();
        v.add(pageId);
        _request(frameid, v,
                -1, actionId, ssBuffer.toString(),
                null, 0, 0, 4, PAGEID_PROTOCOL_EQ,
                true, 1,
                false, isSwitch, 0);
    }

    public void resetCbasServer(String ip, int port) {

        newsServerManager.resetCBASServer(ip, port);
    }

    public void resetDESEngine() {
        if (null != desEngine) {
            desEngine = null;
        }
    }

    /**
     * Also clears PackageTracker, so package ids reported before the reset can no longer be
     * matched to request ids.
     */
    public void resetPackageId() {

        packageId = 0;
        PackageTracker.getInstance().clear();
    }

    /**
     * Maps socket states to timestamps and report codes. 1 and 2 start the connect and domain
     * timers. 4 reports 3, or 6 after a failed parse. 8 or 10 report 5 at the last server, else 4
     * or 7. 12 reports 2 and 14 reports 1. Example: with 3 servers and index 2, a failure reports
     * 5.
     */
    public void saveConnectServerBehavior(CommunicationSession session, int connectServerState) {
        switch (connectServerState) {
            case 1:
                startNetConnecting = System.currentTimeMillis();
                break;
            case 2:
                startDomainParser = System.currentTimeMillis();
                isDomainParseSuccess = false;
                break;
            case 4:
                endNetConnected = System.currentTimeMillis();
                if (isDomainParseSuccess) {
                    saveConnectServerBehaviorContent(session, 3);
                }
                else {
                    saveConnectServerBehaviorContent(session, 6);
                }
                break;
            case 8:
            case 10:
                endNetConnected = System.currentTimeMillis();
                int tmpServerCount = newsServerManager.getCurrentServerIpIndex();
                int tmpServerSize = newsServerManager.getServerList().size();
                if (tmpServerCount == tmpServerSize - 1) {
                    saveConnectServerBehaviorContent(session, 5);
                }
                else if (isDomainParseSuccess) {
                    saveConnectServerBehaviorContent(session, 4);
                }
                else {
                    saveConnectServerBehaviorContent(session, 7);
                }
                break;
            case 12:
                endDomainParser = System.currentTimeMillis();
                isDomainParseSuccess = false;
                saveConnectServerBehaviorContent(session, 2);
                break;
            case 13:
                isDomainParseSuccess = false;
                break;
            case 14:
                endDomainParser = System.currentTimeMillis();
                isDomainParseSuccess = true;
                saveConnectServerBehaviorContent(session, 1);
                break;

            default:
                break;
        }
    }

    /**
     * Sends on session type 0.
     */
    public void sendBuffer(byte[] buffer, boolean isWaitAck, int frameid, int instanceID) {
        sendBuffer(buffer, isWaitAck, frameid, instanceID, 0);
    }

    /**
     * Sends at most one queued request per call. More follow on the next send success (data status
     * 11) or timer tick for type 0, or on the next call for type 1. Nothing is sent while the
     * session is unauthenticated.
     */
    public void sendReqeustInBuffer(int sessionType) {
        if (Logger2.isRecordEnabled()) {
            Logger2.record("info", -1, -1, -1, "ComunicationManager_sendReqeustInBuffer:"
                    + "sessionType=" + sessionType + ":send");
        }

        if (sessionType == 0) {
            Logger2.debug("NewsCommunicationManager", "sendReqeustInBuffer(int sessionType)");
            if (getSessionAuthStatus(0)) {
                RequestInfo sendReq = getReqInfoFromNormalQueue();
                if (sendReq == null) {
                    if (Logger2.isRecordEnabled()) {
                        Logger2.record("info", -1, -1, -1, "ComunicationManager_sendReqeustInBuffer:" + "sessionType="
                                + sessionType + ":pSendReq=null");
                    }
                    return;
                }
                if (Logger2.isRecordEnabled()) {
                    Logger2.record("info", sendReq.getFrameId(), -1, -1,
                            "ComunicationManager_sendReqeustInBuffer:" + "sessionType="
                                    + sessionType + ":frameid=" + sendReq.getFrameId());
                }
                sendRequest(sendReq, true, 0);
            }
        }
        else if (sessionType == 1) {
            if (getSessionAuthStatus(1)) {
                RequestInfo sendReq = getReqInfoFromCbasQueue();
                if (sendReq == null) {
                    return;
                }
                // CBAS requests pass false, so they are not filed in PackageTracker.
                sendRequest(sendReq, false, 1);
            }
        }
    }

    /**
     * Routes by the session's own type. Types other than 0 and 1 are ignored.
     */
    @Override
    public void sessionStatusChanged(CommunicationSession session, int sessionStatus) {
        int sessionType = session.getSessionType();
        if (sessionType == 0) {
            handleHangqingSessionStatusChanged(session, sessionStatus);

        }
        else if (sessionType == 1) {
            handleCBASSessionStatusChanged(session, sessionStatus);
        }
    }

    /**
     * Sets CBAS auth and, when true, sends one queued CBAS request and runs the behavior-analysis
     * send task. The second check also needs a session to exist.
     */
    public void setCbasConnectToServer(boolean flag) {
        CommunicationSession session = getSession(1);
        if (session != null) {
            session.setAuthState(flag);
        }

        Logger2.warn("UserBehaviorAnalysis", "++++++++++++m_bConnectToCbasServer=" + flag);
        if (flag) {
            sendReqeustInBuffer(1);
        }

        boolean isLoginSuccess = flag && getSessionAuthStatus(1);
        if (isLoginSuccess) {
            UserBehaviorAnalysis analysis = MiddlewareProxy.getUserBehaviorInstance();
            if (analysis != null) {
                analysis.handleSendTask();
            }
        }
    }

    public void setCbasOpenSessionId(String id) {
        cbasOpenSessionId = id;
    }

    /**
     * With true, reports 11 for the current VIP server or 4 otherwise, cancels the auth timeout
     * and marks the type-0 session authenticated. false changes nothing here.
     */
    public void setConnectToServer(boolean isConnected) {
        if (isConnected) {
            if (newsServerManager.isCurrentVipServer()) {
                notifyStatusChange(0, 11);
            }
            else {
                notifyStatusChange(0, 4);
            }
            stopAuthTimeoutTask();
        }

        CommunicationSession session = getSession(0);
        if (isConnected && session != null) {
            session.setAuthState(true);
            session.onAuthSuccess();
        }
    }


    public void setFenshiPackid(int fenshiPackid) {
        fenshiAppendPackid = fenshiPackid;
    }

    public void setPackageDeliverer(PackageDeliverer deliver) {
        this.packageDeliverer = deliver;
    }


    /**
     * Writes to the type-0 session, the same one getRamdom reads.
     */
    public void setRamdom(int ramdom) {
        CommunicationSession session = getSession();
        if (session != null) {
            session.setRamdom(ramdom);
        }
    }

    /**
     * Schedules connectHQNextTask with the current, possibly raised, timeout value.
     */
    public void startAuthTimeoutTask() {
        mAuthTimeoutTask = ThreadPoolManager
                .getScheduler().schedule(connectHQNextTask, mAuthTimeOut, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels without interrupting a task that is already running.
     */
    public void stopAuthTimeoutTask() {
        if (mAuthTimeoutTask != null) {
            ThreadPoolManager.cancel(mAuthTimeoutTask, false);
            mAuthTimeoutTask = null;
        }
    }

    public void unRegisterAuthListener() {
        authListener = null;
    }

    public void unregisterDataSendNotifyListener() {
        this.dataSendNotifyListener = null;
    }

    public void unregisterStatusChangeListener(StatusChangeListener statusChangeListener) {
        if (statusChangeListeners != null) {
            statusChangeListeners.remove(statusChangeListener);
        }
    }

    /**
     * A type-0 session counts only while the connection status is not 1. A type-1 session counts
     * whenever it is in the map.
     */
    private boolean checkSessionIsExist(int sessionType) {
        CommunicationSession session = null;
        session = getSession(sessionType);
        boolean connectStatus = false;

        if (sessionType == 0 && session != null && getConnectionStatus() != 1) {
            connectStatus = true;
        }
        else if (sessionType == 1 && session != null) {
            connectStatus = true;
        }
        return connectStatus;
    }

    /**
     * lastStatus is stored even without listeners, so a later registration can replay it.
     * existType is passed to listeners as the session type.
     */
    private void notifyStatusChange(int existType, int statusType, int dataStatus) {
        lastStatus = statusType;
        if (statusChangeListeners != null) {
            for (StatusChangeListener listener : statusChangeListeners) {
                listener.onStatusChange(existType, lastStatus);
            }
        }

    }

    public CommunicationSession getSession() {
        return getSession(0);
    }

    /**
     * Encryption and send run under the session's lock, so two threads cannot interleave
     * encrypting and sending on one session. A NullPointerException during send is handled like a
     * missing session: timers stop.
     */
    public void sendBuffer(byte[] buffer, boolean isWaitAck, int frameid, int instanceID,
                           int sessionType) {
        Logger2.error("sendBuffer() with buffer packageid=" + instanceID + ", frameid=" + frameid
                + " ,sessionType= " + sessionType);

        CommunicationSession session = getSession(sessionType);
        if (Logger2.isRecordEnabled()) {
            Logger2.record("info", frameid, -1, instanceID, "CommunicationManager_sendBuffer:"
                    + "isWaitAck=" + isWaitAck + ",sessionType=" + sessionType
                    + ":session=" + session);
        }

        if (session != null) {
            try {
                synchronized (session) {
                    byte[] sendData = encrypt(buffer);
                    session.send(sendData, isWaitAck, frameid, instanceID);
                }
            } catch (NullPointerException e) {
                stopTimerTaskClearQueue(false, false, true);
                Logger2.error("sendBuffer Fail!!!" + " reason: session is null, maybe network just off!");
                if (Logger2.isRecordEnabled()) {
                    Logger2.record("info", frameid, -1, instanceID,
                            "CommunicationManager_sendBuffer:" + "isWaitAck="
                                    + isWaitAck
                                    + ",sessionType=" + sessionType
                                    + ":session is not null,but have a nullPointException");
                }
            }
        }
        else {
            // A missing type-0 session stops the refresh and index timers. A missing type-1
            // session is only logged.
            switch (sessionType) {
                case 0:
                    stopTimerTaskClearQueue(false, false, true);
                    Logger2.error("sendBuffer Fail!!! reason: Hangqing session is null, maybe network just off!");
                    break;
                case 1:
                    Logger2.error("sendBuffer Fail!!! reason: CBAS session is null, maybe network just off!");
                    break;
            }
        }
    }

    /**
     * Walks backwards so removals do not shift unvisited items. An instance id of -1 removes every
     * item of the page.
     */
    public void clearRequestPageList(int pageid, int instadid) {
        for (int i = reqbuf.size() - 1; i >= 0; i--) {
            try {

                RequestBufferItem item = reqbuf.get(i);
                if (item.pageId == pageid) {
                    if (instadid == -1 || reqbuf.get(i).instanceId == instadid) {
                        reqbuf.remove(i);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Acts only when moving away from the last page node to a different page. It stops real-time
     * data when leaving a real-data page for one that is not, and index data when the new page
     * lacks the index bar.
     */
    public void requestStopRealTimeData(EQPageNode page) {
        EQPageNode lastPN = MiddlewareProxy.getGlobalLastPageNode();
        if (lastPN == null) {
            return;
        }

        int lastPnPageID = lastPN.getId();
        int pageID = page == null ? -1 : page.getId();
        if (lastPnPageID != pageID) {
            if (isInRealPageList(lastPnPageID) && (!isInRealPageList(pageID))) {
                requestStopRealTimeData(lastPnPageID);
            }
            if (lastPN.isShowIndexBar() && (page == null || !page.isShowIndexBar())) {
                requestStopRealIndexData();
            }
        }
    }

    /**
     * With isTempReqbuf true, items are built by appendTempRequestItems and sent with the caller's
     * instance id. Nothing is sent unless a frame is set and temp instance ids exist.
     */
    public void requestFlushTempReqbuf(boolean noWaitAck, int instanceId, boolean isTempReqbuf) {
        if (!isTempReqbuf) {
            requestFlushTempReqbuf(noWaitAck, instanceId);
        }
        else {
            if (frameid != -1) {
                if (tempReqbufList != null && tempReqbufList.size() > 0) {
                    StringBuffer text = new StringBuffer();
                    RequestTextBuilder.appendFrame(text, frameid);

                    if (tempReqbufList != null && tempReqbufList.size() > 0) {
                        RequestTextBuilder.appendPageList(text, reqbuf, true, frameid, tempReqbufList);
                    }

                    Vector<Integer> v = new Vector<Integer>();
                    ctrlCount = RequestTextBuilder.appendTempRequestItems(text, tempReqbuf,
                            v);

                    String result = text.toString();
                    _request(frameid, v, instanceId, 0x010000, result, null, 0,
                            0, 4, PAGEID_PROTOCOL_EQ, noWaitAck, ctrlCount, false, true, 0);


                }
            }
        }
    }

    /**
     * Page 9001 stands for the index data. A page of -1 with an empty buffer sends nothing, and
     * otherwise only pages in the real-data list get the stop request.
     */
    public void requestStopRealTimeData(int pageid) {
        if (pageid == 9001) {
            requestStopRealIndexData();
            return;
        }
        if (!(pageid != -1 || reqbuf.size() > 0)) {

            return;
        }

        if (isInRealPageList(pageid)) {

            StringBuffer buffer = new StringBuffer();
            RequestTextBuilder.appendFrame(buffer, pageid);

            buffer.append("pageList=").append("\r\n");
            boolean isAutoRequest = false;
            boolean isWaitDialog = false;

            _request(pageid, null, -1, 393216, buffer.toString(), null, 0,
                    0, 4, PAGEID_PROTOCOL_EQ, true, 0, isAutoRequest, isWaitDialog, 0);
        }
    }

    public void sendReqeustInBuffer() {
        sendReqeustInBuffer(0);
    }


    /**
     * Builds the RequestInfo and routes it to a session queue. Request type 0 becomes 0x010000.
     * Order-related frames get the hd info appended on its own line; request type 983040 keeps the
     * text off the request; and a changed kline text resets the fenshi package id.
     */
    private void _request(int frameid, Vector<Integer> vector, int instanceId, int reqType,
                          String pszBuffer, byte[] data, int reserved, int nDataLength,
                          int segType, int pageId, boolean noWaitAck, int controlCount,
                          boolean isAotuRequest, boolean isNeedWaitDialog, int sessionType) {
        Logger2.info(TAG, "enter into _reques frameid==>" + frameid + " pageid==>"
                + pageId + " sessionType==>" + sessionType);

        if (Logger2.isRecordEnabled()) {
            Logger2.record("info", frameid, -1, -1,
                    "ComunicationManager_*_request:" + "sessionType=" + sessionType
                            + ",reqType=" + reqType + ",isAotuRequest="
                            + isAotuRequest + ",nDataLength="
                            + nDataLength + ",pszBuffer=" + pszBuffer + ":send");
        }

        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setFrameId(frameid);
        requestInfo.setInstanceId(instanceId);
        requestInfo.setPageIdList(vector);

        requestInfo.setPageId(PAGEID_PROTOCOL_EQ);
        requestInfo.setReqType(reqType == 0 ? 0x010000
                : reqType);
        requestInfo.setSegType(segType);

        requestInfo.setAutoRequest(isAotuRequest);
        requestInfo.setNeedWaitDialog(isNeedWaitDialog);
        requestInfo.setWaitAck(!noWaitAck);
        requestInfo.setCtrlCount(controlCount);

        if (pszBuffer != null && pszBuffer.length() > 0) {
            if (isWeituoRequest(frameid)) {
                String hdInfo = MiddlewareProxy.getHdInfo();
                if (hdInfo != null && hdInfo.length() > 0) {
                    // Makes the hd info start on a new line: "a=1" becomes "a=1\r\nh", while text
                    // already ending in "\r\n" is not given another.
                    if (pszBuffer.lastIndexOf("\r\n") != pszBuffer.length() - 2) {
                        pszBuffer += "\r\n";
                    }
                    Logger2.warn("AM_WEITUO", "CommunicationManager _request=" + hdInfo
                            + ",frameid=" + frameid);
                    pszBuffer = pszBuffer + hdInfo;
                }
            }

            if (reqType != 983040) {
                requestInfo.setAskText(pszBuffer);
            }

            if (pszBuffer.indexOf("klineperiod=") >= 0) {
                requestInfo.setKlineRequest(true);
                if (!fenshiRequestText.equals(pszBuffer)) {
                    fenshiRequestText = pszBuffer;
                    fenshiAppendPackid = -1;
                }
            }
        }
        final String buffer = pszBuffer;

        if (data != null && nDataLength > 0) {
            requestInfo.setData(data);
        }

        switch (sessionType) {
            case 0:
                addReqToNormalQueue(requestInfo);

                // An existing session is not necessarily authenticated. In that case
                // addReqToNormalQueue has already dropped the request unless it is
                // keep-when-offline, and sendReqeustInBuffer sends nothing.
                if (checkSessionIsExist()) {
                    Logger2.info(TAG, "request is send!!! reason: session is connected!!!");
                    sendReqeustInBuffer();

                }
                else {
                    // Auto requests never trigger a reconnect.
                    if (isAotuRequest) {
                        Logger2.info(TAG, "auto request, seesion is null, no need to reconnect");

                        if (Logger2.isRecordEnabled()) {
                            Logger2.record("info", frameid, -1, -1,
                                    "ComunicationManager_*_request:" + "sessionType="
                                            + sessionType + ",reqType=" + reqType
                                            + ",isAotuRequest=" + isAotuRequest + ","
                                            + "nDataLength=" + nDataLength
                                            + ", \n pszBuffer=" + buffer
                                            + "\n:session=null,no need reConnect");
                        }

                        break;
                    }

                    Logger2.info(TAG, "request is not send!!! reason: session is null, now try to connect");

                    if (Logger2.isRecordEnabled()) {
                        Logger2.record("info", frameid, -1, -1,
                                "ComunicationManager_*_request:" + "sessionType="
                                        + sessionType + ",reqType=" + reqType
                                        + ",isAotuRequest=" + isAotuRequest + ","
                                        + "nDataLength=" + nDataLength + ", \n pszBuffer="
                                        + buffer + "\n:session=null,need reConnect");
                    }

                    // After a successful network check, all servers are tried again from the
                    // first.
                    HXNetworkManager.GoNextListener goNextListener = new HXNetworkManager.GoNextListener() {

                        @Override
                        public void goNextFail() {
                            notifyStatusChange(0, 1);

                            if (Logger2.isRecordEnabled()) {
                                Logger2.record("info", frameid, -1, -1,
                                        "ComunicationManager_*_request:" + "sessionType="
                                                + sessionType + ",reqType=" + reqType
                                                + ",isAotuRequest=" + isAotuRequest + ","
                                                + "nDataLength=" + nDataLength + ", \n pszBuffer="
                                                + buffer
                                                + "\n:session=null,network is wrong,and notify");
                            }

                        }

                        @Override
                        public void goNextSuccess(int networkType) {
                            Logger2.info(TAG, "equest is not send!!! _request()==goNextSuccess()");
                            reConnectAllServer(2);

                            if (Logger2.isRecordEnabled()) {
                                Logger2.record("info", frameid, -1, -1,
                                        "ComunicationManager_*_request:" + "sessionType="
                                                + sessionType + ",reqType=" + reqType
                                                + ",isAotuRequest=" + isAotuRequest + ","
                                                + "nDataLength=" + nDataLength + ", \n pszBuffer="
                                                + buffer
                                                + "\n:session=null,network is ok,and reconnect all");
                            }

                        }
                    };

                    checkNetworkAvalible(goNextListener);
                }

                break;
            case 1:
                addReqToCbasQueue(requestInfo);

                // A connected but unauthenticated CBAS session is reopened from the first CBAS
                // server for non-auto requests. The request stays queued until auth succeeds.
                if (checkSessionIsExist(1)) {
                    if (getSessionAuthStatus(1)) {
                        sendReqeustInBuffer(1);
                    }
                    else {
                        Logger2.debug(TAG, "CommunicationManager_request:"
                                + "isReconnectServIfDisconnect="
                                + !isAotuRequest
                                + ",info=connected but not auth success!");
                        if (!isAotuRequest) {
                            closeCbasSession();
                            connectCbasServer();
                        }
                    }
                }
                else if (!isAotuRequest) {
                    connectCbasServer();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends a binary body with no text, under page id list [pageId], on the given session type.
     */
    public void request(int frameid, int pageId, int actionId,
                        byte[] buffer, int disconnect, int size,
                        boolean noWaitAck, boolean isAutoRequest, boolean isNeedWaitDialog, int sessionType) {

        Vector<Integer> v = new Vector<Integer>();
        v.add(pageId);
        _request(frameid, v,
                -1, actionId, null, buffer, disconnect,
                size, 4, PAGEID_PROTOCOL_EQ,
                noWaitAck, 1,
                isAutoRequest, isNeedWaitDialog, sessionType);
    }

    /**
     * Uses the older _request path, which has no instance id, hd info or session choice.
     */
    public void request(int frameid, int pageId, int actionId,
                        byte[] buffer, int disconnect, int size,
                        boolean noWaitAck, boolean isDisconectAuto) {

        _request(frameid, actionId, null, buffer, disconnect, size,
                4, PAGEID_PROTOCOL_EQ, noWaitAck, 1, isDisconectAuto);

    }

    /**
     * Older queueing path for session type 0. reqType is stored as given with no 0x010000 default,
     * and when the session is not connected the queue is emptied but this request is still added.
     * Its network-check callbacks report status 1 with exist types 1 and 2.
     */
    private void _request(int frameid, int reqType, String pszBuffer, byte[] data, int reserved,
                          int nDataLength, int segType, int pageId, boolean noWaitAck,
                          int controlCount, boolean isAotuRequest) {
        Logger2.verbose(TAG, "request frameid=" + frameid + " pageid" + pageId);
        if (pszBuffer != null) {
            Logger2.verbose(TAG, pszBuffer);
        }

        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setFrameId(frameid);
        requestInfo.setPageId(PAGEID_PROTOCOL_EQ);
        requestInfo.setReqType(reqType);
        requestInfo.setSegType(segType);
        requestInfo.setWaitAck(!noWaitAck);
        requestInfo.setCtrlCount(controlCount);

        if (pszBuffer != null && pszBuffer.length() > 0) {
            requestInfo.setAskText(pszBuffer);
        }

        if (data != null && nDataLength > 0) {
            requestInfo.setData(data);
        }

        Logger2.info(TAG, "request() synchronized (m_Array_Request)");
        synchronized (m_Array_Request) {
            if (!isConnectToServer()) {
                m_Array_Request.removeAllElements();
            }
            if (m_Array_Request.size() > MAX_COUNT) {
                m_Array_Request.removeAllElements();
            }
            Logger2.info(TAG, "request() add(pReq)");
            m_Array_Request.add(requestInfo);
        }

        Logger2.info(TAG, "request() before checkSessionIsExist(nAddrTpye)");
        if (checkSessionIsExist()) {
            sendReqeustInBuffer();
        }
        else {
            if (isAotuRequest) {
                Logger2.info(TAG, "auto reuqest, seesion is null, no need to reconnect");
                return;
            }

            Logger2.info(TAG, "request is not send!!! reason: session is null, now try to connect");
            HXNetworkManager.GoNextListener goNextListener = new HXNetworkManager.GoNextListener() {

                @Override
                public void goNextFail() {
                    notifyStatusChange(1, 1);
                }

                @Override
                public void goNextSuccess(int networkType) {
                    notifyStatusChange(2, 1);
                    reConnectAllServer(1);
                }
            };

            checkNetworkAvalible(goNextListener);
        }
    }

    /**
     * Same flow as the 15-argument overload, but it also stores requestId, which sendRequest files
     * in PackageTracker against the package id.
     */
    private void _request(int requestId, int frameid, Vector<Integer> vector, int instanceId, int reqType,
                          String pszBuffer, byte[] data, int reserved, int nDataLength,
                          int segType, int pageId, boolean noWaitAck, int controlCount,
                          boolean isAotuRequest, boolean isNeedWaitDialog, int sessionType) {
        Logger2.info(TAG, "enter into _reques frameid==>" + frameid + " pageid==>"
                + pageId + " sessionType==>" + sessionType);

        if (Logger2.isRecordEnabled()) {
            Logger2.record("info", frameid, -1, -1,
                    "ComunicationManager_*_request:" + "sessionType=" + sessionType
                            + ",reqType=" + reqType + ",isAotuRequest="
                            + isAotuRequest + ",nDataLength="
                            + nDataLength + ",pszBuffer=" + pszBuffer + ":send");
        }

        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setFrameId(frameid);
        requestInfo.setInstanceId(instanceId);
        requestInfo.setPageIdList(vector);

        requestInfo.setPageId(PAGEID_PROTOCOL_EQ);
        requestInfo.setReqType(reqType == 0 ? 0x010000
                : reqType);
        requestInfo.setSegType(segType);

        requestInfo.setAutoRequest(isAotuRequest);
        requestInfo.setNeedWaitDialog(isNeedWaitDialog);
        requestInfo.setWaitAck(!noWaitAck);
        requestInfo.setCtrlCount(controlCount);
        requestInfo.setRequestId(requestId);

        if (pszBuffer != null && pszBuffer.length() > 0) {
            if (isWeituoRequest(frameid)) {
                String hdInfo = MiddlewareProxy.getHdInfo();
                if (hdInfo != null && hdInfo.length() > 0) {
                    if (pszBuffer.lastIndexOf("\r\n") != pszBuffer.length() - 2) {
                        pszBuffer += "\r\n";
                    }
                    Logger2.warn("AM_WEITUO", "CommunicationManager _request=" + hdInfo
                            + ",frameid=" + frameid);
                    pszBuffer = pszBuffer + hdInfo;
                }
            }

            if (reqType != 983040) {
                requestInfo.setAskText(pszBuffer);
            }

            if (pszBuffer.indexOf("klineperiod=") >= 0) {
                requestInfo.setKlineRequest(true);
                if (!fenshiRequestText.equals(pszBuffer)) {
                    fenshiRequestText = pszBuffer;
                    fenshiAppendPackid = -1;
                }
            }
        }
        final String buffer = pszBuffer;

        if (data != null && nDataLength > 0) {
            requestInfo.setData(data);
        }

        switch (sessionType) {
            case 0:
                addReqToNormalQueue(requestInfo);

                if (checkSessionIsExist()) {
                    Logger2.info(TAG, "request is send!!! reason: session is connected!!!");
                    sendReqeustInBuffer();

                }
                else {
                    if (isAotuRequest) {
                        Logger2.info(TAG, "auto request, seesion is null, no need to reconnect");

                        if (Logger2.isRecordEnabled()) {
                            Logger2.record("info", frameid, -1, -1,
                                    "ComunicationManager_*_request:" + "sessionType="
                                            + sessionType + ",reqType=" + reqType
                                            + ",isAotuRequest=" + isAotuRequest + ","
                                            + "nDataLength=" + nDataLength
                                            + ", \n pszBuffer=" + buffer
                                            + "\n:session=null,no need reConnect");
                        }

                        break;
                    }

                    Logger2.info(TAG, "request is not send!!! reason: session is null, now try to connect");

                    if (Logger2.isRecordEnabled()) {
                        Logger2.record("info", frameid, -1, -1,
                                "ComunicationManager_*_request:" + "sessionType="
                                        + sessionType + ",reqType=" + reqType
                                        + ",isAotuRequest=" + isAotuRequest + ","
                                        + "nDataLength=" + nDataLength + ", \n pszBuffer="
                                        + buffer + "\n:session=null,need reConnect");
                    }

                    HXNetworkManager.GoNextListener goNextListener = new HXNetworkManager.GoNextListener() {

                        @Override
                        public void goNextFail() {
                            notifyStatusChange(0, 1);

                            if (Logger2.isRecordEnabled()) {
                                Logger2.record("info", frameid, -1, -1,
                                        "ComunicationManager_*_request:" + "sessionType="
                                                + sessionType + ",reqType=" + reqType
                                                + ",isAotuRequest=" + isAotuRequest + ","
                                                + "nDataLength=" + nDataLength + ", \n pszBuffer="
                                                + buffer
                                                + "\n:session=null,network is wrong,and notify");
                            }

                        }

                        @Override
                        public void goNextSuccess(int networkType) {
                            Logger2.info(TAG, "equest is not send!!! _request()==goNextSuccess()");
                            reConnectAllServer(2);

                            if (Logger2.isRecordEnabled()) {
                                Logger2.record("info", frameid, -1, -1,
                                        "ComunicationManager_*_request:" + "sessionType="
                                                + sessionType + ",reqType=" + reqType
                                                + ",isAotuRequest=" + isAotuRequest + ","
                                                + "nDataLength=" + nDataLength + ", \n pszBuffer="
                                                + buffer
                                                + "\n:session=null,network is ok,and reconnect all");
                            }

                        }
                    };

                    checkNetworkAvalible(goNextListener);
                }

                break;
            case 1:
                addReqToCbasQueue(requestInfo);

                if (checkSessionIsExist(1)) {
                    if (getSessionAuthStatus(1)) {
                        sendReqeustInBuffer(1);
                    }
                    else {
                        Logger2.debug(TAG, "CommunicationManager_request:"
                                + "isReconnectServIfDisconnect="
                                + !isAotuRequest
                                + ",info=connected but not auth success!");
                        if (!isAotuRequest) {
                            closeCbasSession();
                            connectCbasServer();
                        }
                    }
                }
                else if (!isAotuRequest) {
                    connectCbasServer();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Frame ids whose requests encryptWithDES treats as login requests, with the wrapped key in
     * clear and only the data encrypted.
     */
    private boolean isLoginRequest(int type) {
        return type == 2602 || type == 2648 || type == 2650
                || type == 4602 || type == 4603 || type == 4604 || type == 4605
                || type == 2652
                || type == 2627;
    }

    /**
     * Returns true unconditionally.
     */
    private boolean isNeedTimingRequest() {

        return true;

    }

    /**
     * Frames 2601-2699, 2012-2019 and 4601, except 2016, get the hd info appended: 2015 qualifies,
     * 2016 does not.
     */
    private boolean isWeituoRequest(int frameid) {
        return ((frameid >= 2601 && frameid <= 2699) || (frameid >= 2012 && frameid <= 2019)
                || frameid == 4601) && frameid != 2016;
    }

}
