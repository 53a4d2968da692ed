/*
 * Keeps one PushConnection to the server from the push options and retries failed opens with a
 * growing delay. stateBits packs the manager's own state in bits 0–3 and a reconnect counter in
 * bits 4–11; these manager state values differ from the connection codes that arrive in
 * onStateChanged. connectTo closes any current connection and opens a new one. The connection
 * reports back through onStateChanged and onData, and frame bodies are forwarded to a DataSink.
 * Each retry uses a new Timer whose task calls connectTo again.
 */
package com.evtanix.push.optimize;

import com.evtanix.android.push.connection.PushService;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.Connection;
import unnamed.ConnectionListener;
import unnamed.DataListener;
import unnamed.LifecycleManager;
import unnamed.PushMessageBuilder;
import unnamed.PushLogger;
import unnamed.PushManager;
import unnamed.PushManager4;
import unnamed.PacketBuilder;
import unnamed.ServerInfo;

/**
 * Description：Socket读写操作管理类
 */
public class PushConnectionManager implements ConnectionListener, DataListener {

    /**
     * 重连TimerTask
     */
    private ReconnectTask reconnectTask;
    /**
     * 重连Timer
     */
    private Timer reconnectTimer;

    /**
     * 操作Socket连接
     */
    private Connection connection;
    /**
     * 重连等待时间
     */
    private int reconnectDelay = 3000;
    /**
     * 当前网络类型
     */
    private int networkType = 0;

    /**
     * Holds the network type from before the latest onNetworkConnected. connectTo compares it with
     * networkType.
     */
    private int lastNetworkType = 0;

    /**
     * Receives every frame body through onData(byte[],int,int). disconnect closes it and drops it.
     */
    private DataSink dataSink;
    /**
     * bit0~3 存储连接状态
     * bit4~11 存储重连次数
     */
    private int stateBits;

    public PushConnectionManager() {
        // initialize state to IDLE and reconnect count to 0
        setState(1);
    }

    /**
     * Returns null when no push options are set; connectTo logs that case and stops.
     */
    private ServerInfo loadServerInfo() {
        PushManager.PushOptions options = PushManager4.getInstance().getPushCallbacks();
        if (options != null) {
            return options.getInfo();
        }
        return null;
    }

    public boolean isConnected() {
        return getState() == 3;
    }

    public boolean isActive() {
        return getState() != 1;
    }

    /**
     * Manager state 4 marks a close in progress, so nested calls return at once.
     * connection.disconnect reports state 5 back into onStateChanged on this same thread, while
     * the lock is held. That path runs stopAll and sets state 1, so the check that follows usually
     * finds state 1 already. A connection that already reports 5 is neither disconnected nor
     * cleared.
     */
    private void closeConnection() {
        synchronized (this) {
            if (getState() == 4) {
                return;
            }
            setState(4);
            if (connection != null && connection.getState() != 5) {
                connection.disconnect();
                connection = null;
                PushLogger.info(new Object[]{"closeConnection iConnection~~~"});
            }
            if (getState() != 1) {
                setState(1);
            }
            PushLogger.info(new Object[]{"closeConnection~~~"});
        }
    }

    public void stop() {
        cancelReconnect();
        closeConnection();
    }

    /**
     * 开始重连，期间检测重连的次数依次间隔时间重连
     */
    private void scheduleReconnect() {
        cancelReconnect();
        PushLogger.debug(new Object[]{"connect num = " + getReconnectCount()});
        if (getReconnectCount() > 5) { //重连次数5次上限
            PushLogger.debug(new Object[]{"reconnect fail try again time beyond max"});
            return;
        }
        reconnectDelay = getReconnectCount() * 3000;
        PushLogger.debug(new Object[]{"" + reconnectDelay});
        startReconnectTimer();
    }

    /**
     * 开启Timer重连任务
     */
    private void startReconnectTimer() {
        reconnectTimer = new Timer("Timer_ReConnection");
        reconnectTask = new ReconnectTask();
        reconnectTimer.schedule(reconnectTask, reconnectDelay);
    }

    /**
     * 取消重连任务
     */
    private void cancelReconnect() {
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
        }
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    private int getState() {
        return stateBits & 0x0000000f;
    }

    /**
     * Replaces only bits 0–3, so the state must be 0–15 or it would spill into the counter. For
     * example, stateBits 0x023 with setState(4) becomes 0x024.
     */
    private void setState(int state) {
        stateBits = state | stateBits & ~0x0000000f;
    }

    private void clearReconnectCount() {
        stateBits = 0 << 4 | stateBits & ~0x00000ff0;
    }

    /**
     * Saturates at 0xff so the counter never reaches bit 12. For example, stateBits 0x033 becomes
     * 0x043.
     */
    private void incrementReconnectCount() {
        int count = getReconnectCount();
        if (count == 0xff) {
            return;
        }
        count = count + 1;
        stateBits = count << 4 | stateBits & ~0x00000ff0;
    }

    private int getReconnectCount() {
        return (stateBits & 0x00000ff0) >> 4;
    }

    /**
     * 接收数据回调方法
     *
     * @param iConnection 连接
     * @param type        情况
     */
    @Override
    public void onData(Connection iConnection, int type) {
        // Type 1 (send failure) closes the connection and schedules a retry without raising the
        // count. Type 2 (receive failure) only closes. In both cases the close runs only if the
        // connection reports 4. Type 3 falls through to the default case.
        switch (type) {
            case 1:
                PushLogger.info("PUSH_SEND", new Object[]{"数据发送失败...."});
                if (iConnection != null && iConnection.getState() == 4) {
                    closeConnection();
                }
                scheduleReconnect();
                break;
            case 2:
                PushLogger.info("PUSH_RECEIVE", new Object[]{"数据接收失败...."});
                if (iConnection != null && iConnection.getState() == 4) {
                    closeConnection();
                }
                break;
            case 3:
                PushLogger.info("PUSH_SEND", new Object[]{"数据发送成功...."});
            default:
                break;
        }
    }

    public void connect() {
        connectTo(loadServerInfo());
    }

    /**
     * Closes the current connection, then claims the attempt by moving manager state from 1 to 2
     * under the lock; a call that finds another state returns. A new PushConnection is built every
     * time because each one can arm its connect timeout only once.
     */
    private void connectTo(ServerInfo info) {
        PushLogger.info("PUSH_INIT_CONNECTION", new Object[]{"start connect()"});
        if (info == null) {
            PushLogger.error("PUSH_INIT_CONNECTION", "connect serverInfo is empty");
            return;
        }
        if (!PushManager4.getInstance().isPushEnabled()) {
            PushLogger.error("PUSH_INIT_CONNECTION", "push config is close push");
            return;
        }
        closeConnection();
        synchronized (this) {
            if (getState() != 1) {
                return;
            }
            setState(2);
        }
        PushConnection iConnection = new PushConnection(info);
        connection = iConnection;
        iConnection.setConnectionListener(this);
        iConnection.setDataListener(this);
        // For session type 1, a network change since the previous callback sets the
        // networkaddress.cache properties to 0 before opening.
        if (info.getSessionType() == 1 && lastNetworkType != networkType) {
            disableDnsCache();
        }
        iConnection.openConnection();
    }

    private void disableDnsCache() {
        if (System.getProperty("networkaddress.cache.ttl") == null
                || !System.getProperty("networkaddress.cache.ttl").equals("0")) {
            System.setProperty("networkaddress.cache.ttl", "0");
        }
        if (System.getProperty("networkaddress.cache.negative.ttl") == null
                || !System.getProperty("networkaddress.cache.negative.ttl").equals("0")) {
            System.setProperty("networkaddress.cache.negative.ttl", "0");
        }
    }

    /**
     * 设置连接状态为已建立
     */
    public void requestClose() {
        // Code 4 makes the connection's isConnected true, which sendData requires, and comes back
        // to onStateChanged case 4.
        if (connection != null) {
            connection.setState(4);
        }
    }

    /**
     * 连接状态回调方法
     *
     * @param iConnection 连接
     * @param state       连接状态
     */
    @Override
    public void onStateChanged(Connection iConnection, int state) {
        // The codes here are the connection's own. Codes 2 and 3 (open failed, open timed out)
        // close, raise the count and schedule a retry. Code 1 comes from SendThread when it
        // starts. Code 5 comes from disconnect and returns the manager to state 1 so a later
        // connectTo can go ahead.
        switch (state) {
            case 0:
                PushLogger.info("PUSH_INIT_CONNECTION", new Object[]{"正在打开push连接...."});
                PushLogger.log("正在打开push服务....");
                break;
            case 2:
            case 3:
                PushLogger.info("PUSH_INIT_CONNECTION", new Object[]{state == 2 ? "打开连接失败...." : "打开连接超时...."});
                closeConnection();
                incrementReconnectCount();
                scheduleReconnect();
                break;
            case 1:
                PushLogger.info("PUSH_INIT_CONNECTION", new Object[]{"push连接成功...."});
                setState(3);
                // Sent through sendCommand, which skips sendData's isConnected check, because the
                // connection is not in state 4 yet.
                sendCommand(1);
                clearReconnectCount();
                cancelReconnect();
                break;
            case 4:
                PushLogger.info("PUSH_INIT_CONNECTION", new Object[]{"push注册成功...."});
                PushLogger.log("push服务已连接....");
                LifecycleManager.getInstance().startAll();
                break;
            case 5:
                PushLogger.info("PUSH_INIT_CONNECTION", new Object[]{"push连接断开...."});
                PushLogger.log("push服务已断开....");
                LifecycleManager.getInstance().stopAll();
                PushMessageBuilder.releaseRsaEngine();
                setState(1);
                break;
        }
    }

    /**
     * Unlike stop, this does not cancel a pending reconnect timer.
     */
    public void disconnect() {
        closeConnection();
        if (dataSink != null) {
            dataSink.close();
            dataSink = null;
        }
    }

    /**
     * 发送命令
     *
     * @param event 事件类型
     */
    public void sendCommand(int event) {
        if (connection == null) {
            return;
        }
        PacketBuilder packet = PushMessageBuilder.createMessage(event);
        connection.sendData(packet);
    }

    @Override
    public void onData(byte[] buffer, int off, int len) {
        if (dataSink != null) {
            dataSink.write(buffer, off, len);
        }
    }

    /**
     * 网络连接回调，按连接状态决定是否重连
     *
     * @param networkType 网络类型
     */
    public void onNetworkConnected(int networkType) {
        // Reconnects when the manager is closed or closing (1 or 4), or connected (3) but now on a
        // different network type. State 2, an open in progress, is left alone. Returns early when
        // PushService is absent or reports state 1.
        PushLogger.debug(new Object[]{"onNetworkConnected networkType = " + networkType});
        PushService pushManager = PushService.getInstance();
        if (pushManager == null || pushManager.getConnectionState() == 1) {
            return;
        }
        int socketState = getState();
        boolean needReconnect = false;
        if (socketState == 4 || socketState == 1) {
            needReconnect = true;
        } else if (socketState == 3) {
            if (networkType != this.networkType) {
                needReconnect = true;
            }
        }
        // The old type is saved before it is overwritten so that connectTo sees the change.
        this.lastNetworkType = this.networkType;
        this.networkType = networkType;
        if (needReconnect) {
            connect();
        }
    }

    public void sendData(PacketBuilder packet) {
        if (connection != null && connection.isConnected()) {
            connection.sendPacket(packet);
        }
    }

    public void setDataSink(DataSink dataSink) {
        this.dataSink = dataSink;
    }

    /**
     * Description：重连TimerTask
     */
    class ReconnectTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the reconnect timer thread. That timer stays alive until the next
            // cancelReconnect, called from scheduleReconnect, stop or a successful open.
            connectTo(loadServerInfo());
        }
    }
}
