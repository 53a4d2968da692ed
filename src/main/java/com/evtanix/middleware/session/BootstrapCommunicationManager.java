/*
 * Manages the market-data connection through one ConnectionClient over OioSocketConnection, on top
 * of the session bookkeeping inherited from CommunicationManager. connect and
 * closeSessionAndDisconnetToServer move a shared connection status under a lock, so a connect
 * starts only from status 1. The client's success listener files the new session into sessionsMap
 * and tells serverManager which server answered. connectNext and the reConnect methods take a
 * server list from serverManager, run a network check and then connect, while an auth-timeout task
 * retries with a growing delay when session 0 is not authenticated in time.
 */
package com.evtanix.middleware.session;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.plat.android.connection.OioSocketConnection;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ConnectionClient;
import unnamed.ConnectionClientFactory;
import unnamed.CommunicationSession;
import unnamed.Logger2;
import unnamed.ProtocolRegistry;
import unnamed.RequestContentRecordManager;
import unnamed.ServerInfo;
import unnamed.ThreadPoolManager;

public class BootstrapCommunicationManager extends CommunicationManager {

    public static final String TAG = "BootstrapCommunicationManager";
    /**
     * Client reused for every connect; createAndOpenSession replaces its address list each time,
     * and destroyConnectRes destroys it.
     */
    private ConnectionClient mBootstrap = null;

    public BootstrapCommunicationManager() {
        mBootstrap = ConnectionClientFactory.create();
        // Registers this manager as status listener and data handler of each connection the client
        // sets up.
        mBootstrap.connection(OioSocketConnection.class).handler((c) -> {
            c.setSessionStatusListener(this);
            c.setSessionDataHandler(this);
            c.setConnectSuccessListener((connection) -> {
                final CommunicationSession s = connection.asSession();
                final int sessionType = s.getSessionType();
                // Any session of the same type is removed first, so sessionsMap holds one session
                // per type.
                if (getSession(sessionType) != null) {
                    delSession(sessionType);
                }
                sessionsMap.put(sessionType, s);
                serverManager.selectServer(connection.getServerInfo());
            });
        });
    }

    private void notifyStatusChangeByNetworkConnectionStatus() {
        // Sends status 9 when a network type is reported and 3 when the type is 0.
        if (hnetworkManager.getNetworkType() != 0) {
            notifyStatusChange(0, 9);
        } else {
            notifyStatusChange(0, 3);
        }
    }

    @Override
    public void closeSessionAndDisconnetToServer() {
        // Cleared before the lock is taken, so these registries are emptied even when the close
        // below returns early.
        ProtocolRegistry.getInstance().clear();
        RequestContentRecordManager.getInstance().clearAll();
        synchronized (this) {
            // Returns without touching the session when the status is already 4.
            if (getConnectionStatus() == 4) {
                return;
            }
            setConnectionStatus(4);

            CommunicationSession session = getSession(0);
            if (session != null) {
                session.setAuthState(false);
                // Client close and weituoLogout are skipped when the session status is 7; the
                // session is removed from the map either way.
                if (session.sessionStatus != 7) {
                    mBootstrap.close();
                    weituoLogout();
                }
                delSession(0);
            }
            // Ends at status 1, which connect requires before starting a new connection.
            if (getConnectionStatus() != 1) {
                setConnectionStatus(1);
            }

        }
    }

    @Override
    public void connect(ServerInfo... serverInfo) {

        // Closing an open session first brings the status back to 1 so the check below can pass.
        if (getSession() != null) {
            closeSessionAndDisconnetToServer();
        }

        Logger2.info(TAG, "connect()");
        if (serverInfo == null || serverInfo.length == 0) {
            Logger2.info(TAG, "connect()==serverInfo == null");
            return;
        }
        synchronized (this) {
            // only start a new connection from the idle state
            if (getConnectionStatus() != 1) {
                return;
            }
            // Status 2 and the connect count change inside the lock; the socket work runs outside
            // it.
            setConnectionStatus(2);
            increaseConnectCount();
        }
        createAndOpenSession(serverInfo);
    }

    @Override
    public void connectNext() {
        connectNext(new ServerInfo[0]);
    }

    @Override
    public void createAndOpenSession(ServerInfo... serverInfo) {
        Logger2.info(TAG, "createAndOpenSession()");
        // Reads the first entry, so the array must be non-empty; connect returns before calling
        // this when it is empty.
        final int priority = serverInfo[0].getPriority();
        mBootstrap.address(serverInfo);
        // The DNS cache is disabled when the network type changed since the last connect and the
        // first server has priority 1.
        if (lastConnectNetworkType != currentNetworkType && priority == 1) {
            serverManager.disableDnsCache();
        }
        mBootstrap.connect();
    }

    @Override
    public void destroyConnectRes() {
        super.destroyConnectRes();
        // The client is destroyed after the superclass releases its resources.
        mBootstrap.destroy();
    }


    @Override
    public void handleHangqingSessionStatusChanged(CommunicationSession session, int status) {
        switch (status) {
            // For statuses 8 and 10 the behaviour is recorded before closing, then listeners get 9
            // or 3 by network type; other statuses go to the superclass.
            case 8:
            case 10:
                saveConnectServerBehavior(session, status);
                closeSessionAndDisconnetToServer();
                Logger2.debug("sendlog", "Comm Session.SESSION_STATUS_CONNECT_FAIL");
                notifyStatusChangeByNetworkConnectionStatus();
                break;
            default:
                super.handleHangqingSessionStatusChanged(session, status);
                break;
        }
    }


    @Override
    public void initConnect() {
        checkNetworkAvalible(new HXNetworkManager.NetworkCheckCallback() {
            // Field of this callback starting at 0, so the failure and empty-list notifications
            // report session type 0.
            int sessionType = 0;

            @Override
            public void goNextSuccess(int netType) {
                serverManager.init();
                notifyStatusChange(0, 12);
                List<ServerInfo> serverInfoList = serverManager.getServersFromCurrent();
                if (serverInfoList != null && serverInfoList.size() > 0) {
                    // The first server's priority is used as the session type for the
                    // notification.
                    sessionType = serverInfoList.get(0).getPriority();
                    notifyStatusChange(sessionType, 7);
                    ServerInfo[] serverInfos = serverInfoList.toArray(new ServerInfo[0]);
                    connect(serverInfos);
                } else {
                    notifyStatusChange(sessionType, 3);
                }
            }

            @Override
            public void goNextFail() {
                notifyStatusChange(sessionType, 1);
            }
        });

    }

    @Override
    public void reConnectAllServer(final int noticeType) {
        Logger2.info(TAG, "reConnectAllServer==noticeType==>" + noticeType);
        if (Logger2.isEnabled()) {
            Logger2.log("changer_server", -1, -1, -1, "Bootstrap_reConnectAllServer::noticeType=" + noticeType);
        }
        // Disconnects, rewinds the server index to 0 and notifies before reloading the list
        // asynchronously; the connect happens in the initAsync callback.
        disconnect(false);
        final int sessionType = 0;
        if (serverManager != null) {
            serverManager.setIndex(0);
        }
        notifyStatusChange(sessionType, noticeType);
        Logger2.debug("sendlog", "Comm reConnectAllServer " + noticeType);
        serverManager.initAsync(() -> {
            ServerInfo[] serverInfos = serverManager.getServersFromCurrent().toArray(new ServerInfo[0]);
            connect(serverInfos);
        });
    }

    @Override
    public void reConnectCurrentServer(final int noticeType) {
        Logger2.info(TAG, "reConnectAllServer==noticeType==>" + noticeType);
        if (Logger2.isEnabled()) {
            Logger2.log("changer_server", -1, -1, -1, "Bootstrap_reConnectCurrentServer::noticeType=" + noticeType);
        }
        disconnect(false);
        Logger2.debug("sendlog", "Comm reConnectAllServer " + noticeType);
        // Retries from the current server position instead of reloading the list.
        ServerInfo[] serverInfos = serverManager.getServersFromCurrent().toArray(new ServerInfo[0]);
        connectNext(serverInfos);
    }

    @Override
    public void reConnectIndicatedServer(final ServerInfo serverInfo2, final int noticeType, boolean closeFirst, boolean isByMan) {
        // Status 10 is sent only when closeFirst is set; 7 is always sent before connecting to the
        // given server.
        if (closeFirst) {
            notifyStatusChange(0, 10);
        }
        disconnect(false);
        notifyStatusChange(0, 7);
        Logger2.debug("sendlog", "Comm reConnectIndicatedServer " + noticeType + ",isByMan=" + isByMan);
        connectNext(serverInfo2);
    }

    @Override
    public void reConnectServer(ServerInfo serverInfo2, int noticeType, int closeFirst) {
        // Throws only when Logger2.isBootstrapOnly() is true; otherwise does nothing.
        if (Logger2.isBootstrapOnly()) {
            throw new RuntimeException("Bootstrap is not allow best address from server return");
        }
    }

    @Override
    public void startAuthTimeoutTask() {
        // connectHQNextTask runs after mAuthTimeOut milliseconds; the handle is kept in
        // mAuthTimeoutTask.
        mAuthTimeoutTask = ThreadPoolManager.getInstance().schedule(connectHQNextTask, mAuthTimeOut, TimeUnit.MILLISECONDS);

    }

    private Runnable connectHQNextTask = () -> {
        // Does nothing if session 0 authenticated in time.
        if (getSessionAuthStatus(0)) {
            return;
        }
        if (serverManager == null) {
            return;
        }
        ServerInfo server = serverManager.getCurrentServer();
        if (server != null) {
            Logger2.warn(TAG, "BootstrapCommunicationManager_connectNextTask:mAuthTimeOut=" + mAuthTimeOut + ",ip=" + server.getIp() + ",currentNetworkType=" + currentNetworkType);
        }
        disconnect(true);
        notifyStatusChange(0, 10);
        // Adds 2000 ms per timeout: 8000 becomes 10000, then 12000, then stays 12000; a value such
        // as 11000 first rises to 13000 and is set to 12000 on the next timeout.
        if (mAuthTimeOut < 12000) {
            mAuthTimeOut += 2000;
        } else {
            mAuthTimeOut = 12000;
        }
        // The index is reset before connectNext() picks the servers after the next one.
        serverManager.resetIndex();
        connectNext();
    };


    @Override
    public void connectNext(ServerInfo... serverInfo) {

        // A null or empty argument, as from connectNext(), falls back to the servers after the
        // next one.
        if (serverInfo == null || serverInfo.length == 0) {
            List<ServerInfo> list = serverManager.getServersAfterNext();
            serverInfo = list.toArray(new ServerInfo[0]);
        }
        if (serverInfo != null && serverInfo.length != 0) {
            final ServerInfo[] serverInfo2 = serverInfo;
            // Connects only after the network check succeeds; on failure listeners get status 1
            // for session 0.
            checkNetworkAvalible(new HXNetworkManager.NetworkCheckCallback() {

                @Override
                public void goNextSuccess(int netType) {
                    Logger2.error("sendlog", "Comm connectNext goNextSuccess" + serverInfo2);
                    if (Logger2.isEnabled()) {
                        Logger2.log("changer_server", -1, -1, -1, "Bootstrap_connectNext_goNextSuccess::serverInfo=" + serverInfo2);
                    }
                    connect(serverInfo2);
                }

                @Override
                public void goNextFail() {
                    Logger2.error("sendlog", "Comm connectNext goNextFail");
                    if (Logger2.isEnabled()) {
                        Logger2.log("changer_server", -1, -1, -1, "Bootstrap_connectNext_goNextFail::serverInfo=" + serverInfo2);
                    }
                    notifyStatusChange(0, 1);
                }
            });
        } else {
            // With no server left to try, listeners are told 9 or 3 according to the network type.
            notifyStatusChangeByNetworkConnectionStatus();
        }
    }

}
