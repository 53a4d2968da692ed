/*
 * Runs one TCP connection for a communication session. openSession connects on a background
 * thread, then starts a receive thread and a send thread that share the socket's streams. send
 * only queues a payload; the send thread drains the queue, puts the 13-byte header from
 * writeHexinPackageProtocol in front of each payload, and writes it. The receive thread scans the
 * input for the same header, parses the hex length, reads the body and passes it to
 * sessionDataListener. closeSession closes the streams and socket, marks both threads done and
 * detaches the listeners; progress and failures are reported through the inherited
 * setSessionStatus and setDataStatus as numeric codes.
 */
package com.evtanix.plat.android.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Queue;

import unnamed.CommunicationSession;
import unnamed.Logger2;
import unnamed.ManagedThread;
import unnamed.ServerInfo;

public class NewsSocket extends CommunicationSession {
    /*
     * 日志定义
     */
    public static final String TAG = "NewsSocket";

    /*
     * 包头数据
     */
    public byte[] m_szPackHead = new byte[13];

    public java.net.Socket sc; // Socket对象

    public OutputStream os; // 输出流

    public InputStream is; // 输入流

    /**
     * Guarded by its own monitor: send offers and notifies, and SendThread waits and polls. It has
     * no size limit and is cleared when the send thread exits.
     */
    public Queue<byte[]> queue = new LinkedList<byte[]>(); // 缓存发送数据的队列

    public ReceiveThread receiveThread; // 接收线程

    public SendThread sendThread; // 发送线程

    public ServerInfo serverInfo;

    /**
     * Reused for every received body of up to 10240 bytes, so the next packet overwrites the array
     * passed to the listener; larger bodies get a fresh array.
     */
    public byte[] buffer = new byte[10240];

    /**
     * 初始化Socket
     * 
     * @param id
     *            id
     * @param info
     *            info
     */
    public NewsSocket(int id, ServerInfo info) {
        super(id);
        serverInfo = info;
    }

    /**
     * 关闭Socket
     */
    synchronized private void close() {
        // Each stream is shut down on the socket before it is closed, and each field is nulled in
        // finally, so a second call does nothing. Errors from shutdown and from closing a stream
        // are ignored; an error from the final socket close is printed.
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
            } catch (IOException ioexception) {
            } finally {
                is = null;
            }
        }

        if (sc != null) {
            try {
                sc.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            } finally {
                sc = null;
            }
        }
    }

    /**
     * 启动接收线程
     */
    private void startReceiveThread() {
        receiveThread = new ReceiveThread("ReceiveThread");
        receiveThread.start();
    }

    /**
     * 启动发送线程
     */
    private void startSendThread() {
        sendThread = new SendThread("SendThread");
        sendThread.start();
    }

    /**
     * 停止线程
     */
    synchronized private void stopThread() {
        // Only the send thread is interrupted, because it may be waiting on the queue. The receive
        // thread only gets its done flag, and it exits on its next loop check or when its blocking
        // read fails.
        if (null != sendThread) {
            sendThread.setDone(true);
            if (sendThread.isAlive()) {
                sendThread.interrupt();
            }
            sendThread = null;
        }
        if (null != receiveThread) {
            receiveThread.setDone(true);
            receiveThread = null;
        }
    }

    /**
     * 组织包头
     * 
     * @param len
     *            len
     * @return byte[] sent
     * @throws Exception
     *             exception
     */
    public static byte[] writeHexinPackageProtocol(int len) throws Exception {
        // The header is 13 bytes: four marker bytes, eight ASCII hex digits of the body length
        // right-aligned over '0' padding, and a trailing 0. For len 300, toHexString gives "12c",
        // so bytes 4 to 11 read "0000012c". Any int, even a negative one, gives at most eight hex
        // digits, so the copy always fits.
        int pos = 0;
        byte[] sent = new byte[13];

        // 4字节包头标志 0xFD
        for (int i = 0; i < 4; i++) {
            // -3 as a signed byte is 0xFD, which the receiver compares as 253 because read returns
            // an unsigned value.
            sent[pos + i] = -3;
        }

        pos += 4;

        // 长度字段先以'0'填充
        for (int i = 0; i < 8; i++) {
            sent[pos + i] = 48;
        }

        pos += 8;

        // 内容长度，十六进制右对齐写入
        String dataLen = Integer.toHexString(len);
        // The destination offset is the end of the length field minus the digit count, which
        // right-aligns the digits; for "12c" the copy starts at offset 9.
        System.arraycopy(dataLen.getBytes(), 0, sent, pos - dataLen.length(),
                dataLen.length());

        // ReceiveThread uses the length field only when this last byte is 0.
        sent[sent.length - 1] = 0;
        return sent;
    }

    /**
     * 关闭会话
     */
    @Override
    synchronized public void closeSession() {
        // The socket is closed before the threads are flagged, so a receive thread blocked in read
        // is woken by the read failing and then exits.
        close();
        stopThread();
        if (sessionStatus != 7) {
            setSessionStatus(7);
        }
        // openSession checks this flag right after connecting and closes the new socket instead of
        // starting threads. Nulling the listeners makes the receive thread read and drop any later
        // body.
        forceClose = true;
        sessionDataListener = null;
        sessionStatusListener = null;
    }

    /**
     * ServerInfo
     * 
     * @return ServerInfo
     */
    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    /**
     * 打开会话
     */
    @Override
    public void openSession() {
        new Thread("connectionThread") {
            @Override
            public void run() {
                // The check and the move out of status 7 run under the same lock as closeSession,
                // so two concurrent openSession calls cannot both connect; any status other than 7
                // makes this call return.
                synchronized (NewsSocket.this) {
                    if (getSessionStatus() != 7) {
                        return;
                    }
                    setSessionStatus(1);
                }
                try {
                    // The timer is stopped in finally on every path, and also as soon as the
                    // streams are ready.
                    startConnTimer();
                    String ipAddress = serverInfo.getIp();

                    setSessionStatus(3);
                    // This is a blocking connect; an unresolved host or a refused connection goes
                    // to the catch blocks below.
                    sc = new java.net.Socket(ipAddress, serverInfo.getTcpPort());

                    // closeSession may have run while the connect was blocking; in that case the
                    // new socket is closed here and no threads start.
                    if (!forceClose) {
                        sc.setSendBufferSize(1024);
                        // Session type 0 gets a receive buffer the same size as the 10240-byte
                        // shared buffer; all other types use 1024.
                        if (getSessionType() == 0) {
                            sc.setReceiveBufferSize(10240);
                        } else {
                            sc.setReceiveBufferSize(1024);
                        }
                        is = sc.getInputStream();
                        os = sc.getOutputStream();

                        stopConnTimer();
                        if (sc != null) {
                            setConnectedIP(ipAddress);
                            serverInfo.setExtraInfo(ipAddress);
                        }
                        // The streams are assigned before the threads start, because the threads
                        // read is and os directly.
                        startReceiveThread();
                        startSendThread();
                    } else {
                        close();
                    }
                } catch (UnknownHostException unknownhostexception) {
                    Logger2.log("sendlog",
                            (new StringBuilder("Socket openSession 1 ")).append(unknownhostexception.getMessage())
                                    .append(",").append(connTask == null ? true : false).toString());
                    unknownhostexception.printStackTrace();
                    // Status 8 is set only when connTask is non-null; each log message ends with
                    // whether connTask was null.
                    if (connTask != null) {
                        setSessionStatus(8);
                    }
                } catch (IOException ioexception) {
                    Logger2.log("sendlog",
                            (new StringBuilder("Socket openSession 2 ")).append(ioexception.getMessage()).append(",")
                                    .append(connTask == null ? true : false).toString());
                    ioexception.printStackTrace();
                    if (connTask != null) {
                        setSessionStatus(8);
                    }
                } catch (Exception exception) {
                    Logger2.log("sendlog",
                            (new StringBuilder("Socket openSession 3 ")).append(exception.getMessage()).append(",")
                                    .append(connTask == null ? true : false).toString());
                    exception.printStackTrace();
                    if (connTask != null) {
                        setSessionStatus(8);
                    }
                } finally {
                    stopConnTimer();
                }
            }
        }.start();
    }

    @Override
    public void send(byte[] buffer, boolean immediate, int nFrameId, int nPackageId) {
        // A null payload is ignored and does not count toward usage.
        if (null == buffer) {
            return;
        }
        // Usage is counted when a payload is queued, not when it is written, so payloads cleared
        // from the queue after a send failure are still included.
        sendTotalDataUsage += buffer.length;
        int totalDataUsage = sendTotalDataUsage + receiveTotalDataUsage;

        if (Logger2.isLogEnabled()) {
            Logger2.trace("info", nFrameId, -1, nPackageId,
                    "Socket_send::info=send buffer.length=" + buffer.length + "B, sendTotalDataUsage="
                            + sendTotalDataUsage + "B, " + (sendTotalDataUsage * 1.0 / 1024) + "KB, "
                            + (sendTotalDataUsage * 1.0 / 1024 / 1024) + "MB, total=" + totalDataUsage + "B, "
                            + (totalDataUsage * 1.0 / 1024) + "KB, " + (totalDataUsage * 1.0 / 1024 / 1024) + "MB");
        }
        Logger2.logVerbose("DataUsage", "send frameid=" + nFrameId + ", packageid=" + nPackageId
                + ",buffer.length=" + buffer.length + "B, sendTotalDataUsage=" + sendTotalDataUsage + "B, "
                + (sendTotalDataUsage * 1.0 / 1024) + "KB, " + (sendTotalDataUsage * 1.0 / 1024 / 1024) + "MB, total="
                + totalDataUsage + "B, " + (totalDataUsage * 1.0 / 1024) + "KB, "
                + (totalDataUsage * 1.0 / 1024 / 1024) + "MB");
        Logger2.log(TAG,
                "send frameid=" + nFrameId + ", packageid=" + nPackageId + ",buffer.length=" + buffer.length);

        // notify wakes the send thread waiting on the queue; framing happens later, so callers
        // pass only the body.
        synchronized (queue) {
            queue.offer(buffer);
            queue.notify();
        }
    }

    /******************************************
     * 发送线程
     ********************************************/
    public class SendThread extends ManagedThread {
        public SendThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Status 4 is set only once the send thread runs, which is after the streams are open.
            setRunning(true);
            setSessionStatus(4);
            try {
                while (!isDone()) {
                    synchronized (queue) {
                        // Waits while the queue is empty. An interrupt with done not set goes back
                        // to waiting, while one with done set leaves the wait so the outer loop
                        // can end.
                        while (null != queue && queue.isEmpty()) {
                            try {
                                queue.wait();
                            } catch (InterruptedException e) {
                                if (!isDone()) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                        }
                    }

                    byte[] sentData = null;
                    // Checked again because an interrupt can end the wait while the queue is still
                    // empty.
                    if (null != queue && !queue.isEmpty()) {
                        synchronized (queue) {
                            sentData = queue.poll();
                        }
                    }
                    if (null != sentData) {
                        // Each payload goes out as one write of header plus body; a 300-byte
                        // payload becomes 313 bytes.
                        byte[] head = NewsSocket.writeHexinPackageProtocol(sentData.length);
                        byte[] buffer = new byte[head.length + sentData.length];

                        System.arraycopy(head, 0, buffer, 0, head.length);
                        System.arraycopy(sentData, 0, buffer, head.length, sentData.length);

                        os.write(buffer, 0, buffer.length);
                        os.flush();
                        if (Logger2.isLogEnabled()) {
                            Logger2.trace("info", -1, -1, -1, "Socket_SendThread_run::info=send ok");
                        }

                        // Data status 11 is reported once per packet written.
                        setDataStatus(11, NewsSocket.this);
                    }
                }
            } catch (IOException ioexception) {
                Logger2.logError(TAG, "Send thread IOException happend");
                ioexception.printStackTrace();
                setDataStatus(9, NewsSocket.this);
            } catch (Exception exception) {
                Logger2.logError(TAG, "Send thread Exception happend");
                exception.printStackTrace();
                setDataStatus(9, NewsSocket.this);
            } finally {
                // Payloads still queued when the thread stops are discarded, not resent.
                if (null != queue) {
                    queue.clear();
                }

                setRunning(false);
            }
        }
    }

    /********************************************************************************
     * 接收线程
     * 
     *******************************************************************************/
    public class ReceiveThread extends ManagedThread {
        public ReceiveThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            setRunning(true);
            try {
                while (!isDone()) {
                    int packetHeaderLen = 0;
                    int data = -1;
                    // 查找4字节包头标志 0xFD
                    while (packetHeaderLen < 4) {
                        // A byte equal to 253 adds to the marker count and any other byte resets
                        // it, so a header starts only after four 0xFD bytes in a row; end of
                        // stream reports status 10 and ends the thread.
                        data = is.read();

                        if (data == -1) {
                            Logger2.logError(TAG, "Sever disconnect the session");
                            setDataStatus(10, NewsSocket.this);
                            return;
                        }
                        if (data != 253) {
                            packetHeaderLen = 0;
                        } else {
                            m_szPackHead[packetHeaderLen++] = (byte) data;
                        }
                    }

                    // Reads the eight length digits and the terminator into the header buffer.
                    while (packetHeaderLen < 13) {
                        data = is.read();
                        m_szPackHead[packetHeaderLen++] = (byte) data;
                    }
                    // data holds the last header byte; if it is not 0, the header is dropped and
                    // the loop goes back to scanning for a marker.
                    if (data == 0) {
                        String dataLen = new String(m_szPackHead, 4, 8);

                        try {
                            // For the digits "0000012c" this gives 300. Non-hex digits throw and
                            // the header is skipped, and a length of 0 delivers nothing.
                            int length = Integer.parseInt(dataLen, 16);

                            if (length > 0) {
                                byte[] buffer = NewsSocket.this.buffer;

                                // A body larger than the shared buffer gets a new array only if it
                                // is smaller than the heap still free (max heap minus used);
                                // otherwise status 13 is set.
                                if (length > buffer.length) {
                                    long memory = Runtime.getRuntime().totalMemory()
                                            - Runtime.getRuntime().freeMemory();
                                    if (length >= (Runtime.getRuntime().maxMemory() - memory)) {
                                        setDataStatus(13, NewsSocket.this);
                                        Logger2.log(TAG, "Receive thread insufficient memory.");
                                        // The body is not read here, so the next pass scans
                                        // through its bytes until it finds four 0xFD bytes in a
                                        // row.
                                        continue;
                                    } else {
                                        buffer = new byte[length];
                                    }
                                }
                                // 循环读取直到读满数据长度
                                int size = 0;
                                int totalSize = 0;
                                // read may return fewer bytes than requested, so the loop repeats
                                // until exactly length bytes are in the buffer.
                                while (totalSize != length) {
                                    size = is.read(buffer, totalSize, length - totalSize);
                                    if (size == -1) {
                                        Logger2.logError(TAG, "Sever disconnect the session");
                                        setDataStatus(10, NewsSocket.this);
                                        return;
                                    }
                                    totalSize += size;
                                }

                                // With no listener, the body is read and dropped, which keeps the
                                // stream aligned on packet boundaries; it is not added to usage.
                                if (null == sessionDataListener) {
                                    continue;
                                }
                                try {
                                    Logger2.traceEvent(-1, -1, -1, 7, "FRAME_RECEIVE_PACKAGE");
                                    receiveTotalDataUsage += length;
                                    Logger2.log("DataUsage",
                                            "dataLen=" + length + ",receiveTotalDataUsage=" + receiveTotalDataUsage
                                                    + "B, " + (receiveTotalDataUsage * 1.0 / 1024) + "KB, "
                                                    + (receiveTotalDataUsage * 1.0 / 1024 / 1024) + "M");
                                    Logger2.traceEvent(-1, -1, -1, 7, "FRAME_RECEIVE_PACKAGE");

                                    if (Logger2.isLogEnabled()) {
                                        Logger2.trace("info", -1, -1, -1,
                                                "Socket_ReceiveThread_run::dataLen=" + length + ",sessionTpe="
                                                        + getSessionType());
                                    }
                                    // The listener gets only the first length bytes. With the
                                    // shared buffer it has to copy them before returning, because
                                    // the next packet reuses the array; its exceptions are printed
                                    // and do not stop the thread.
                                    sessionDataListener.dataReceived(buffer, 0, length, getSessionType());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                            continue;
                        }
                    }
                }
            } catch (IOException ioexception) {
                Logger2.logError(TAG, "Receive thread IO exception happend " + ioexception.getMessage());
                ioexception.printStackTrace();
                // IO errors and other failures report status 10, the same as end of stream.
                setDataStatus(10, NewsSocket.this);
            } catch (Exception exception) {
                Logger2.logError(TAG, "Receive thread exception happend " + exception.getMessage());
                exception.printStackTrace();
                setDataStatus(10, NewsSocket.this);
            } finally {
                setRunning(false);
            }
        }

    }
}
