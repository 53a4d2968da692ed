/*
 * Runs a TCP session to one of the hosts listed for a server and exchanges packets framed by a
 * 13-byte header. openSession races connects to the first two host entries on a thread pool, the
 * second starting 250 ms later or at once if the first fails, and waits on a latch that a success,
 * the failure count or closeSession releases. The winning socket's streams then feed a receive
 * thread, which scans for headers and passes each body to the session data listener. A send thread
 * drains the queue that send fills and frames each buffer. closeSession tears down the socket,
 * threads and pool, and wakes a connect still waiting.
 */
package com.evtanix.plat.android.connection;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.CommunicationSession;
import unnamed.ServerConnection;
import unnamed.SocketConfig;
import unnamed.Logger2;
import unnamed.ServerAddresses;
import unnamed.ServerInfo;
import unnamed.WorkerThread;

public class OioSocketConnection extends CommunicationSession implements ServerConnection {
    public static final String TAG = "OioSocketConnection";
    /**
     * Socket taken from the winning AddressConnector; closeSelf nulls it, which makes isActive
     * return false.
     */
    public Socket sc;
    public InputStream is;
    public OutputStream os;
    public ServerInfo serverInfo;
    public SendThread sendThread;
    public ReceiveThread receiveThread;
    /**
     * Header scratch array that the receive thread reuses for every packet; it is sized to the
     * 13-byte header.
     */
    public byte[] m_szPackHead;
    /**
     * Volatile because setConnectionOptions may run on another thread than the connection thread
     * reading it in startConnTimer.
     */
    public volatile SocketConfig mConnectionOptions;
    /**
     * Outgoing packets; its own monitor guards offer, poll and the wait/notify pairing between
     * send and SendThread.
     */
    public Queue<byte[]> queue;
    /**
     * Shared 10 KB receive buffer; bodies that fit are read into it, so its contents are
     * overwritten by the next packet.
     */
    public byte[] buffer;
    /**
     * Set by the first connect that succeeds, so only one connector becomes mConnection even if
     * both attempts connect.
     */
    public AtomicBoolean isConnected = new AtomicBoolean(false);
    public ScheduledExecutorService mThreadPool;
    public AddressConnector mConnection;
    public List<AddressConnector> mConnections;
    public CountDownLatch mCountDownLatch;
    /**
     * Counts failed connects; when it reaches mConnections.size() the latch is released with no
     * mConnection.
     */
    public AtomicInteger mFailCount;
    public static final int DEFAULT_CONNECT_INTERVAL = 250;

    public class ReceiveThread extends WorkerThread {
        public ReceiveThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            setRunning(true);
            try {
                while (!isDone()) {
                    // flag keeps the last byte read; after the header loop it holds the 13th byte,
                    // which must be zero.
                    int flag = -1;
                    int headerIdx = 0;
                    // wait for the four 0xFD marker bytes that start a package header
                    while (headerIdx < 4) {
                        flag = is.read();
                        if (flag == -1) {
                            Logger2.error(TAG, "Sever disconnect the session");
                            setDataStatus(10, OioSocketConnection.this);
                            return;
                        }
                        if (flag == 0XFD) {
                            m_szPackHead[headerIdx] = (byte) flag;
                            headerIdx++;
                        } else {
                            headerIdx = 0;
                        }
                    }
                    // Reads the remaining nine header bytes, eight length characters and the
                    // terminator, into positions 4 to 12.
                    for (; headerIdx < 13; headerIdx++) {
                        flag = is.read();
                        m_szPackHead[headerIdx] = (byte) flag;
                    }
                    // A header whose last byte is not zero is dropped and scanning for markers
                    // starts again.
                    if (flag == 0) {
                        String temp = new String(m_szPackHead, 4, 8);
                        int dataLen = 0;
                        try {
                            // The eight characters are hexadecimal: "0000012c" gives a body of 300
                            // bytes.
                            dataLen = Integer.parseInt(temp, 16);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            continue;
                        }

                        // A zero or negative length has no body to read, so the loop returns to
                        // scanning.
                        if (dataLen <= 0) {
                            continue;
                        }
                        // Bodies up to 10240 bytes reuse the shared buffer; larger ones get a
                        // fresh array.
                        byte[] recvBuf = buffer;
                        if (dataLen > buffer.length) {
                            // Heap in use; the body is allocated only if it is smaller than the
                            // maximum heap minus this amount, otherwise status 13 is reported and
                            // the loop returns to scanning.
                            long maxAvailable = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
                            if (dataLen >= Runtime.getRuntime().maxMemory() - maxAvailable) {
                                setDataStatus(13, OioSocketConnection.this);
                                Logger2.info(TAG, "Receive thread insufficient memory.");
                                continue;
                            }
                            recvBuf = new byte[dataLen];
                        }
                        int hasRead = 0;
                        int read = 0;
                        // read may return fewer bytes than asked, so it repeats until exactly
                        // dataLen bytes arrived; end of stream mid-body reports status 10 and ends
                        // the thread.
                        while (hasRead != dataLen) {
                            read = is.read(recvBuf, hasRead, dataLen - hasRead);
                            if (read == -1) {
                                Logger2.error(TAG, "Sever disconnect the session");
                                setDataStatus(10, OioSocketConnection.this);
                                return;
                            }
                            hasRead += read;
                        }
                        // Without a listener the body is still consumed, which keeps the stream
                        // positioned at the next header.
                        if (sessionDataListener != null) {
                            try {
                                Logger2.traceFrame(-1, -1, -1, 7, "FRAME_RECEIVE_PACKAGE");
                                receiveTotalDataUsage = receiveTotalDataUsage + dataLen;
                                Logger2.info("DataUsage", "dataLen=" + dataLen + ",receiveTotalDataUsage=" + receiveTotalDataUsage + "B, " + receiveTotalDataUsage * 1.0 / 1024 + "KB, " + receiveTotalDataUsage * 1.0 / 1024 / 1024 + "M");
                                Logger2.traceFrame(-1, -1, -1, 7, "FRAME_RECEIVE_PACKAGE");
                                if (Logger2.isLogEnabled()) {
                                    Logger2.logWithFrame("info", -1, -1, -1, "Socket_ReceiveThread_run::dataLen=" + dataLen + ",sessionTpe=" + getSessionType());
                                }
                                // Only the first dataLen bytes are valid, since recvBuf may be the
                                // larger shared buffer holding older data past that point.
                                sessionDataListener.dataReceived(recvBuf, 0, dataLen, getSessionType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Any read failure, including the one raised when closeSelf closes the socket
                // under a blocked read, ends the thread with status 10.
                Logger2.error(TAG, "Receive thread IO exception happend " + e.getMessage());
                e.printStackTrace();
                setDataStatus(10, OioSocketConnection.this);
            } catch (Exception e) {
                Logger2.error(TAG, "Receive thread exception happend " + e.getMessage());
                e.printStackTrace();
                setDataStatus(10, OioSocketConnection.this);
            } finally {
                setRunning(false);
            }
        }
    }

    public class SendThread extends WorkerThread {
        public SendThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            // The send thread starts only after the socket streams exist, so reaching this point
            // moves the session to status 4.
            setRunning(true);
            setSessionStatus(4);
            try {
                byte[] buf = null;
                while (!isDone()) {
                    synchronized (queue) {
                        // The loop re-checks emptiness after each wake-up, so a spurious wake-up
                        // or a notify for a packet already taken goes back to waiting.
                        while (queue != null && queue.isEmpty()) {
                            try {
                                queue.wait();
                            } catch (InterruptedException e) {
                                if (isDone()) {
                                    break;
                                }
                            }
                        }
                    }
                    // Emptiness is checked again after leaving the wait lock; the poll itself takes
                    // the queue lock.
                    if (queue == null || queue.isEmpty()) {
                        continue;
                    }
                    synchronized (queue) {
                        buf = queue.poll();
                    }
                    if (buf == null) {
                        continue;
                    }
                    // Frames the body, e.g. a 300-byte buffer gets the header FD FD FD FD
                    // "0000012c" 0, for 313 bytes in total.
                    byte[] packageHead = writeHexinPackageProtocol(buf.length);
                    byte[] temp = new byte[packageHead.length + buf.length];
                    System.arraycopy(packageHead, 0, temp, 0, packageHead.length);
                    System.arraycopy(buf, 0, temp, packageHead.length, buf.length);
                    // Header and body go out in one write so they reach the stream together.
                    os.write(temp, 0, temp.length);
                    os.flush();
                    if (Logger2.isLogEnabled()) {
                        Logger2.logWithFrame("info", -1, -1, -1, "Socket_SendThread_run::info=send ok");
                    }
                    // Status 11 is reported after each packet is flushed.
                    setDataStatus(11, OioSocketConnection.this);
                }
            } catch (IOException e) {
                Logger2.error(TAG, "Send thread IOException happend");
                e.printStackTrace();
                // A write failure ends the thread with status 9; packets still queued are dropped
                // by the finally block.
                setDataStatus(9, OioSocketConnection.this);
            } catch (Exception e) {
                Logger2.error(TAG, "Send thread Exception happend");
                e.printStackTrace();
                setDataStatus(9, OioSocketConnection.this);
            } finally {
                // Clearing the queue discards packets that were never sent once the thread stops.
                if (queue != null) {
                    queue.clear();
                }
                setRunning(false);
            }
        }
    }

    public OioSocketConnection() {
        super(0);
        // Allocates the header scratch array at the header's 13 bytes and the 10 KB shared receive
        // buffer.
        m_szPackHead = new byte[13];
        buffer = new byte[10 * 1024];
        queue = new LinkedList<byte[]>();
    }

    /**
     * Shuts down each direction before closing its stream, then closes the socket; IOExceptions
     * are ignored and each field is nulled regardless, so repeated calls do nothing further.
     */
    private synchronized void closeSelf() {
        if (os != null) {
            try {
                sc.shutdownOutput();
                os.close();
            } catch (IOException e) {
            } finally {
                os = null;
            }
        }
        if (is != null) {
            try {
                sc.shutdownInput();
                is.close();
            } catch (IOException e) {
            } finally {
                is = null;
            }
        }
        if (sc != null) {
            try {
                sc.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                sc = null;
            }
        }
    }

    /**
     * The first successful connect wins the compareAndSet and becomes mConnection; a later success
     * returns false though its socket connected. Either success releases the latch at once.
     */
    private boolean doConnect(AddressConnector connector) {
        boolean success = connector.connect2();
        if (success) {
            if (isConnected.compareAndSet(false, true)) {
                mConnection = connector;
            } else {
                success = false;
            }
            mCountDownLatch.countDown();
        } else {
            if (mFailCount.incrementAndGet() == mConnections.size()) {
                mCountDownLatch.countDown();
            }
        }
        return success;
    }

    /**
     * Builds one connector per non-empty host, all on the same port; a null host array yields
     * null, which openSession treats as nothing to connect.
     */
    private List<AddressConnector> generateConnections(int port, String... hosts) {
        if (hosts != null) {
            List<AddressConnector> connections = new CopyOnWriteArrayList<AddressConnector>();
            for (String host : hosts) {
                if (!TextUtils.isEmpty(host)) {
                    connections.add(new AddressConnector(host, port));
                }
            }
            return connections;
        }
        return null;
    }

    private void startReceiveThread() {
        receiveThread = new ReceiveThread("ReceiveThread");
        receiveThread.start();
    }

    private void startSendThread() {
        sendThread = new SendThread("SendThread");
        sendThread.start();
    }

    /**
     * The send thread is interrupted to leave queue.wait; the receive thread is only marked done
     * and leaves its blocking read when the socket closes, which closeSession does first.
     */
    private synchronized void stopThread() {
        if (sendThread != null) {
            sendThread.setDone(true);
            if (sendThread.isAlive()) {
                sendThread.interrupt();
            }
            sendThread = null;
        }
        if (receiveThread != null) {
            receiveThread.setDone(true);
            receiveThread = null;
        }
    }

    @Override
    public void connect(ServerInfo info) {
        this.serverInfo = info;
        openSession();
    }

    /**
     * Runs on a new thread, so it returns before connecting; callers learn the outcome through
     * session status changes.
     */
    @Override
    public void openSession() {
        new Thread("connectionThread") {
            @Override
            public void run() {
                // Proceeds only from status 7, the status closeSession sets, so a second call
                // while connecting or connected does nothing.
                if (getSessionStatus() != 7) {
                    return;
                }
                try {
                    setSessionStatus(1);
                    startConnTimer();
                    setSessionStatus(3);
                    String[] hosts = ServerAddresses.getHosts(serverInfo);
                    mConnections = generateConnections(serverInfo.getTcpPort(), hosts);
                    isConnected.set(false);
                    mConnection = null;
                    if (mConnections != null && mConnections.size() > 0) {
                        mCountDownLatch = new CountDownLatch(1);
                        mFailCount = new AtomicInteger(0);
                        // One pool thread per host entry, though only the first two entries are
                        // ever tried.
                        mThreadPool = Executors.newScheduledThreadPool(mConnections.size());
                        final AddressConnector ipv4Connetor = mConnections.get(0);
                        final AddressConnector ipv6Connector = mConnections.size() > 1 ? mConnections.get(1) : null;
                        final AtomicBoolean attemptIPv6 = new AtomicBoolean(false);
                        mThreadPool.submit(new Runnable() {

                            @Override
                            public void run() {
                                boolean success = doConnect(ipv4Connetor);
                                if (success) {
                                    if (ipv6Connector != null) {
                                        ipv6Connector.close2();
                                    }
                                } else {
                                    // first address failed, try the second one right away
                                    if (ipv6Connector != null && attemptIPv6.compareAndSet(false, true)) {
                                        doConnect(ipv6Connector);
                                    }
                                }
                            }
                        });
                        // The second connector starts 250 ms after the first; if the first has
                        // already failed and started it, the compareAndSet fails and the delayed
                        // task does nothing.
                        if (ipv6Connector != null) {
                            mThreadPool.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (attemptIPv6.compareAndSet(false, true)) {
                                        if (doConnect(ipv6Connector)) {
                                            ipv4Connetor.close2();
                                        }
                                    }
                                }
                            }, DEFAULT_CONNECT_INTERVAL, TimeUnit.MILLISECONDS);
                        }
                    }
                    // Blocks until a connect succeeds, the failure count reaches the number of
                    // connectors, or closeSession counts down.
                    mCountDownLatch.await();
                    // No winner means every path failed or closeSession released the latch; status
                    // 8 is reported only while a connect timer task exists.
                    if (mConnection == null) {
                        if (connTask != null) {
                            setSessionStatus(8);
                        }
                        return;
                    }
                    sc = mConnection.socket;
                    // forceClose is set by closeSession, so a close that happened during the
                    // connect race closes the winning socket instead of starting threads.
                    if (forceClose == true) {
                        closeSelf();
                    } else {
                        sc.setSendBufferSize(1024);
                        // Session type 0 gets a 10 KB receive buffer; other types get 1 KB, the
                        // same as the send buffer.
                        if (getSessionType() == 0) {
                            sc.setReceiveBufferSize(1024 * 10);
                        } else {
                            sc.setReceiveBufferSize(1024);
                        }
                        is = sc.getInputStream();
                        os = sc.getOutputStream();
                        stopConnTimer();
                        if (sc != null) {
                            setConnectedIP(mConnection.host);
                            serverInfo.setExtraInfo(mConnection.host);
                        }
                        // The receive thread starts before the send thread, so incoming data is
                        // read as soon as status 4 is set.
                        startReceiveThread();
                        startSendThread();
                    }
                } catch (UnknownHostException e) {
                    Logger2.info("sendlog", "Socket openSession 1 " + e.getMessage() + "," + (connTask == null));
                    e.printStackTrace();
                    if (connTask != null) {
                        setSessionStatus(8);
                    }
                } catch (IOException e) {
                    Logger2.info("sendlog", "Socket openSession 2 " + e.getMessage() + "," + (connTask == null));
                    e.printStackTrace();
                    if (connTask != null) {
                        setSessionStatus(8);
                    }
                } catch (Exception e) {
                    Logger2.info("sendlog", "Socket openSession 3 " + e.getMessage() + "," + (connTask == null));
                    e.printStackTrace();
                    if (connTask != null) {
                        setSessionStatus(8);
                    }
                } finally {
                    stopConnTimer();
                }
            }

        }.start();
    }

    // 13-byte header: four 0xFD markers, the length as eight hex digits, a trailing zero
    public static byte[] writeHexinPackageProtocol(int dataLen) throws Exception {
        // Bytes 4 to 11 are first filled with ASCII '0' so a short hex string ends up zero-padded.
        byte[] temp = new byte[13];
        int index = 0;
        for (index = 0; index < 4; index++) {
            temp[index] = (byte) 0XFD;
        }
        for (int i = 0; i < 8; i++) {
            temp[index + i] = (byte) 0X30;
        }
        String info = Integer.toHexString(dataLen);
        // The hex string is right-aligned to end at index 11: 300 gives "12c", copied to indices 9
        // to 11, leaving "0000012c".
        System.arraycopy(info.getBytes(), 0, temp, 12 - info.length(), info.length());
        temp[temp.length - 1] = 0;
        return temp;
    }

    @Override
    public boolean isActive() {
        if (sc == null) {
            return false;
        }
        // A socket counts as active only while it is both connected and not closed.
        boolean socketIsValid = (!sc.isClosed()) && (sc.isConnected());
        return socketIsValid;
    }

    @Override
    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    @Override
    public void close() {
        closeSession();
    }

    @Override
    public void send(byte[] buf, boolean varintLen, int frameid, int packageid) {
        if (buf == null) {
            return;
        }
        // Usage counters add each buffer's length when it is queued, before it is written.
        sendTotalDataUsage = sendTotalDataUsage + buf.length;
        int total = sendTotalDataUsage + receiveTotalDataUsage;
        if (Logger2.isLogEnabled()) {
            Logger2.logWithFrame("info", frameid, -1, packageid, "Socket_send::info=send buffer.length=" + buf.length + "B, sendTotalDataUsage=" + sendTotalDataUsage + "B, " + sendTotalDataUsage * 1.0 / 1024 + "KB, " + sendTotalDataUsage * 1.0 / 1024 / 1024 + "MB, total=" + total + "B, " + total * 1.0 / 1024 + "KB, " + total * 1.0 / 1024 / 1024 + "MB");
        }
        Logger2.debug("DataUsage", "send frameid=" + frameid + ", packageid=" + packageid + ",buffer.length=" + buf.length + "B, sendTotalDataUsage=" + sendTotalDataUsage + "B, " + sendTotalDataUsage * 1.0 / 1024 + "KB, " + sendTotalDataUsage * 1.0 / 1024 / 1024 + "MB, "
                + "total=" + total + "B, " + total * 1.0 / 1024 + "KB, " + total * 1.0 / 1024 / 1024 + "MB");
        Logger2.info(TAG, "send frameid=" + frameid + ", packageid=" + packageid + ",buffer.length=" + buf.length);
        // The array itself is queued, so the caller must not change it until the send thread has
        // written it; notify wakes the single send thread.
        synchronized (queue) {
            queue.offer(buf);
            queue.notify();
        }
    }

    @Override
    public synchronized void closeSession() {
        // Closing the socket first unblocks the receive thread's read before stopThread marks it
        // done.
        closeSelf();
        stopThread();
        if (sessionStatus != 7) {
            setSessionStatus(7);
        }
        // Checked by the connection thread after the latch, so a connect finishing after this call
        // is closed rather than started.
        forceClose = true;
        sessionDataListener = null;
        sessionStatusListener = null;
        try {
            if (mThreadPool != null) {
                // shutdownNow interrupts connect tasks still queued or waiting, such as the
                // delayed second attempt.
                mThreadPool.shutdownNow();
                mThreadPool = null;
            }
            if (mConnections != null) {
                for (AddressConnector s : mConnections) {
                    // close2 marks each connector attempted, so a connect not yet begun is skipped
                    // and one in progress fails when its socket closes.
                    s.close2();
                }
                mConnections.clear();
                mConnections = null;
            }
            if (mCountDownLatch != null) {
                // Releases a connection thread still waiting on the latch; it then finds no
                // mConnection or sees forceClose.
                mCountDownLatch.countDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAuthState(boolean state) {
        super.setAuthState(state);
    }

    @Override
    public void startConnTimer() {
        // Each start replaces connTask with a new task, the value openSession tests before
        // reporting status 8.
        connTask = new ConnectTask();
        // A configured value of 0 falls back to 5000 ms; any other value is converted from
        // seconds to milliseconds.
        connTimer.schedule(connTask, mConnectionOptions.getConnectTimeoutSecond() == 0 ? 5 * 1000 : mConnectionOptions.getConnectTimeoutSecond() * 1000);
    }

    @Override
    public SocketConfig ioOptions() {
        return mConnectionOptions;
    }

    @Override
    public CommunicationSession asSession() {
        return this;
    }

    @Override
    public void setConnectionOptions(final SocketConfig options) {
        mConnectionOptions = options;
    }

    /**
     * Holds one host and port with an unconnected socket made up front, so close2 can close it
     * from another thread at any time.
     */
    public static class AddressConnector {

        public String host;
        public int port;
        public Socket socket;
        /**
         * Set by whichever of connect2 or close2 comes first; it keeps a connector from connecting
         * twice or after it was closed.
         */
        public AtomicBoolean connectAttempted = new AtomicBoolean(false);

        public AddressConnector(String host, int port) {
            this.host = host;
            this.port = port;
            socket = new Socket();
        }

        public void close2() {
            connectAttempted.set(true);
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * Resolves the host and connects with no timeout of its own, returning true only for the
         * first call that succeeds; resolution or connect failures and later calls return false.
         */
        public boolean connect2() {
            try {
                if (connectAttempted.compareAndSet(false, true)) {
                    socket.connect(new InetSocketAddress(InetAddress.getByName(host), port));
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

}
