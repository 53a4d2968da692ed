/*
 * Opens a TCP connection to the server in ServerInfo on a background thread, then runs one thread
 * that reads framed messages and one that drains a queue of outgoing packets. openConnection moves
 * state to 0 and arms a 5 s timer that reports state 3 if the socket is not ready in time;
 * SendThread reports state 1 when it starts. Frame bodies go to
 * DataListener.onData(byte[],int,int), while status codes go to onData(connection, type): 1 for a
 * send failure, 2 for a receive failure and 3 for each packet sent. sendPacket and SendThread
 * share sendQueue and use its monitor for wait/notify.
 */
package com.evtanix.push.optimize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.Connection;
import unnamed.ConnectionListener;
import unnamed.DataListener;
import unnamed.PushLogger;
import unnamed.ControlledThread;
import unnamed.PacketBuilder;
import unnamed.ServerInfo;

/**
 * Description：Socket读写操作类
 */
public class PushConnection implements Connection {
    /**
     * Owned by each instance; holds the 13-byte frame header: four 'F' bytes, eight hex length
     * digits, then the terminating 'E'.
     */
    private byte[] headerBuffer = new byte[13];

    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Non-null only between scheduleConnectTimeout and cancelTimers. The catch blocks in
     * openConnection test it so that state 2 is not reported after the timeout task has already
     * reported state 3 and nulled it.
     */
    private TimerTask timeoutTask;

    private ReceiveThread receiveThread;
    private SendThread sendThread;
    private ConnectionListener connectionListener;
    private DataListener dataListener;
    /**
     * Set by disconnect. It is checked right after the blocking Socket constructor returns, so a
     * disconnect issued during the connect closes the new socket instead of starting threads.
     */
    private boolean forceClosed;
    /**
     * 当前连接服务器的信息
     */
    private ServerInfo serverInfo;
    /**
     * 读取Socket数据缓存，大小为10KB
     */
    private byte[] readBuffer = new byte[10240];

    /**
     * Filled by sendPacket on caller threads and drained by SendThread. The offer, poll, wait and
     * notify calls are made while holding this queue's own monitor.
     */
    private Queue<byte[]> sendQueue = new LinkedList<>();

    /**
     * Running byte totals used only for the usage log in sendPacket. receivedBytes grows by the
     * body length of each frame handed to the data listener.
     */
    private int sentBytes = 0;
    private int receivedBytes = 0;

    /**
     * 连接状态
     */
    private int state = 5;
    /**
     * Each instance owns one timer. cancelTimers cancels it and sets it to null, so the connect
     * timeout can be armed only once per PushConnection.
     */
    private Timer timer;

    public PushConnection(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
        timer = new Timer("timer_Connection");
    }

    /**
     * 连接成功，开启接收线程开始接收数据
     */
    private void startReceiveThread() {
        receiveThread = new ReceiveThread("PushReceiveThread");
        receiveThread.start();
    }

    /**
     * 连接成功，开启发送线程开始发送数据
     */
    private void startSendThread() {
        sendThread = new SendThread("PushSendThread");
        sendThread.start();
    }

    /**
     * Calls setPaused(true) on both threads but interrupts only the send thread, which may be
     * blocked in sendQueue.wait(). The receive thread can stay blocked in read until the socket is
     * closed, which is why disconnect calls closeStreams first.
     */
    private synchronized void stopThreads() {
        if (sendThread != null) {
            sendThread.setPaused(true);
            if (sendThread.isAlive()) {
                sendThread.interrupt();
            }
            sendThread = null;
        }
        if (receiveThread != null) {
            receiveThread.setPaused(true);
            receiveThread = null;
        }
    }

    /**
     * Every step nulls its field in finally, so a repeated call skips whatever is already closed.
     * IOExceptions from the stream steps are swallowed, so one failing step does not stop the
     * socket from being closed.
     */
    private synchronized void closeStreams() {
        if (outputStream != null) {
            try {
                // 先关输出流，再关输入流
                socket.shutdownOutput();
                outputStream.close();
            } catch (IOException e) {

            } finally {
                outputStream = null;
            }
        }
        if (inputStream != null) {
            try {
                socket.shutdownInput();
                inputStream.close();
            } catch (IOException e) {
            } finally {
                inputStream = null;
            }
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }
        }
    }

    /**
     * Arms a one-shot 5000 ms task. openConnection cancels it through cancelTimers once the
     * streams are obtained, and also on every failure path.
     */
    private void scheduleConnectTimeout() {
        int connectTimeout = 5000;
        timeoutTask = new ConnectTimeoutTask();
        timer.schedule(timeoutTask, connectTimeout);
    }

    /**
     * Runs only if cancelTimers has not run within 5 s. It reports state 3 directly to the
     * listener without changing the state field. Its call to cancelTimers nulls timeoutTask, so a
     * later connect failure does not also report state 2. If no listener is set, it does nothing.
     */
    class ConnectTimeoutTask extends TimerTask {
        @Override
        public void run() {
            if (connectionListener != null) {
                connectionListener.onStateChanged(PushConnection.this,
                        3);
                PushLogger.debug(new Object[]{"Socket open time out"});
                cancelTimers();
            }
        }
    }

    /**
     * Synchronized because both the timer thread and the connecting thread call it. Nulling both
     * fields makes any second call a no-op.
     */
    private synchronized void cancelTimers() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Streams close before the threads are paused so that a blocked read fails and the receive
     * thread exits. State 5 reaches the listener before the listeners are cleared. Any type-2
     * report the dying receive thread makes afterwards is dropped by invokeDataListener's null
     * check.
     */
    @Override
    public void disconnect() {
        closeStreams();
        stopThreads();
        if (state != 5) {
            setState(5);
        }
        forceClosed = true;
        connectionListener = null;
        dataListener = null;
    }

    @Override
    public boolean isConnected() {
        // True only for state 4. This class never sets state 4 itself; it must come from an
        // outside setState call.
        return state == 4;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void openConnection() {
        // The blocking connect runs on a new thread, so the caller returns at once.
        new Thread("PushOpenConnectThread") {
            @Override
            public void run() {
                // Only a connection still in state 5 (initial or after disconnect) starts a
                // connect. Once setState(0) has run, later calls exit immediately.
                if (state != 5) {
                    return;
                }
                try {
                    setState(0);
                    scheduleConnectTimeout();
                    PushLogger.info("PUSH_INIT_CONNECTION", new Object[]{"connect serverInfo is: " + serverInfo.toString()});
                    PushLogger.log("server info = " + serverInfo.toString());
                    // This call blocks with no timeout of its own. The 5 s timer runs alongside it
                    // and may report state 3 while the connect is still pending.
                    socket = new Socket(serverInfo.getIp(), serverInfo.getPort());
                    if (forceClosed) {
                        disconnect();
                        PushLogger.error("PUSH_INIT_CONNECTION", "Socket force close");
                        return;
                    }
                    // These are hints only. The 10240-byte receive hint matches the size of
                    // readBuffer.
                    socket.setSendBufferSize(1024);
                    socket.setReceiveBufferSize(10240);
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();

                    // The socket is usable here, so the timeout must not fire while the threads
                    // start.
                    cancelTimers();

                    // The threads start only after both streams are assigned. SendThread then
                    // reports state 1 to the listener.
                    startReceiveThread();
                    startSendThread();
                } catch (UnknownHostException e) {
                    PushLogger.error("PUSH_INIT_CONNECTION", "Socket open error UnknownHostException = " + e.getMessage());
                    e.printStackTrace();
                    // State 2 is reported only while the timeout is still pending, so the listener
                    // gets a single failure report per attempt.
                    if (timeoutTask != null) {
                        setState(2);
                    }
                } catch (IOException e) {
                    PushLogger.error("PUSH_INIT_CONNECTION", "Socket open error IOException = " + e.getMessage());
                    e.printStackTrace();
                    if (timeoutTask != null) {
                        setState(2);
                    }
                } catch (Exception e) {
                    PushLogger.error("PUSH_INIT_CONNECTION", "Socket open error Exception = " + e.getMessage());
                    e.printStackTrace();
                    if (timeoutTask != null) {
                        setState(2);
                    }
                } finally {
                    // Stops the timer thread on every path, including the force-closed return.
                    cancelTimers();
                }
            }
        }.start();
    }

    @Override
    public void sendData(PacketBuilder packet) {
        sendPacket(packet);
    }

    /**
     * Builds the bytes on the caller's thread and queues them without checking state, so packets
     * queued before SendThread starts wait until it drains them. A null packet, or a null result
     * from buildPacket, is logged and dropped.
     */
    @Override
    public void sendPacket(PacketBuilder packet) {
        if (packet == null) {
            PushLogger.error("PUSH_SEND", "send packet is null");
            return;
        }
        byte[] buffer = packet.buildPacket();
        if (buffer == null) {
            PushLogger.error("PUSH_SEND", "send packet to byteArray is null");
            return;
        }
        // For example, with 2048 bytes sent and 1024 received, the log shows 2048B, 2.0KB and
        // total 3072B, 3.0KB.
        sentBytes = sentBytes + buffer.length;
        int totalBytes = sentBytes + receivedBytes;
        PushLogger.info("PUSH_DATA_USAGE", new Object[]{
                "Socket_send::info=send buffer.length = " + buffer.length + "B, " +
                        "sendTotalDataUsage = " + sentBytes + "B, " +
                        sentBytes * 1.0 / 1024 + "KB, " +
                        sentBytes * 1.0 / 1024 / 1024 + "MB, " +
                        "total = " + totalBytes + "B, " +
                        totalBytes * 1.0 / 1024 + "KB, " +
                        totalBytes * 1.0 / 1024 / 1024 + "MB "});
        synchronized (sendQueue) {
            sendQueue.offer(buffer);
            // Wakes the single SendThread if it is waiting on the empty queue.
            sendQueue.notify();
        }
    }

    @Override
    public void setState(int state) {
        this.state = state;
        if (connectionListener != null) {
            connectionListener.onStateChanged(PushConnection.this, state);
        }
    }

    @Override
    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Swallows listener exceptions so a failing listener cannot end the I/O thread that is
     * reporting.
     */
    private void invokeDataListener(Connection iConnection, int type) {
        try {
            if (dataListener != null) {
                dataListener.onData(iConnection, type);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Description：接收数据线程
     */
    private final class ReceiveThread extends ControlledThread {

        public ReceiveThread(String name) {
            super(name);
        }

        /**
         * Each pass reads one frame: it scans for four consecutive F bytes, reads the rest of the
         * 13-byte header, checks the E terminator, parses the length, reads the body and passes it
         * on. A malformed header restarts the scan. End of stream or any exception reports type 2
         * and ends the thread.
         */
        @Override
        public void run() {
            setRunning(true);
            try {
                while (!paused) {
                    int count;
                    // Socket Stream起始标志是F
                    int read = -1;
                    int index = 0;
                    // A non-F byte resets index to 0. For example, F F x F F F F goes 1, 2, 0, 1,
                    // 2, 3, 4 and matches on the last four bytes.
                    while (index < 4) {
                        read = inputStream.read();
                        if (read == -1) {
                            PushLogger.error("PUSH_RECEIVE", "Sever close the connect");
                            PushLogger.log("push 服务器断开连接....");
                            invokeDataListener(PushConnection.this, 2);
                            return;
                        }
                        if (read == 70) {
                            headerBuffer[index] = (byte) read;
                            index++;
                        } else {
                            index = 0;
                        }
                    }
                    //继续读取原有的帧头
                    while (index < 13) {
                        // These nine bytes are read with no end-of-stream check. A -1 is stored as
                        // a byte and then fails either the E test or the hex parse.
                        read = inputStream.read();
                        headerBuffer[index] = (byte) read;
                        index++;
                    }
                    //帧尾为E，表示帧头数据读取完成
                    if (read != 69) {
                        continue;
                    }
                    //根据帧头计算帧体数据量
                    String sLength = new String(headerBuffer, 4, 8);
                    try {
                        count = Integer.parseInt(sLength, 16) - 13;
                        if (count <= 0) {
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        continue;
                    }

                    // Bodies up to 10240 bytes reuse readBuffer, so a listener that keeps the data
                    // must copy it before the next frame overwrites it. Larger bodies get a new
                    // array.
                    byte[] buffer = readBuffer;
                    if (count > readBuffer.length) {
                        long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                        long maxMemory = Runtime.getRuntime().maxMemory();
                        // For example, with a 256 MB max and 200 MB used, 56 MB remain and a 60 MB
                        // body is skipped. Its bytes are left unread, so the next scan for FFFF
                        // runs through them.
                        if (count >= maxMemory - usedMemory) {
                            continue;
                        }
                        buffer = new byte[count];
                    }
                    //读取帧体数据
                    int bytesCopied = 0;
                    // A single read may return fewer bytes than requested, so the loop continues
                    // until count bytes have been collected.
                    while (bytesCopied != count && read != -1) {
                        read = inputStream.read(buffer, bytesCopied, count - bytesCopied);
                        bytesCopied += read;
                    }
                    // A short body means the stream ended mid-frame. This is reported as type 2
                    // and the thread ends.
                    if (bytesCopied != count) {
                        PushLogger.error("PUSH_RECEIVE", "Sever close the connect");
                        invokeDataListener(PushConnection.this, 2);
                        return;
                    }
                    // With no data listener the body has still been consumed, so the stream stays
                    // aligned on frame boundaries.
                    if (dataListener == null) {
                        continue;
                    }
                    try {
                        PushLogger.info("PUSH_RECEIVE", new Object[]{"PUSH_FRAME_RECEIVE_PACKAGE"});
                        receivedBytes = receivedBytes + count;
                        dataListener.onData(buffer, 0, count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (IOException e) {
                PushLogger.error("PUSH_RECEIVE", "Receive thread IO exception happened " + e.getMessage());
                e.printStackTrace();
                invokeDataListener(PushConnection.this, 2);
            } catch (Exception e) {
                PushLogger.error("PUSH_RECEIVE", "Receive thread exception happened " + e.getMessage());
                e.printStackTrace();
                invokeDataListener(PushConnection.this, 2);
            } finally {
                setRunning(false);
            }
        }
    }

    /**
     * Description：发送数据线程
     */
    private final class SendThread extends ControlledThread {

        public SendThread(String name) {
            super(name);
        }

        /**
         * Reports state 1 as soon as it starts, then loops: wait for a packet, poll it, write and
         * flush, and report type 3. Any exception reports type 1 and ends the thread. The finally
         * block clears the queue, so unsent packets are dropped.
         */
        @Override
        public void run() {
            setRunning(true);
            setState(1);
            try {
                while (!paused) {
                    synchronized (sendQueue) {
                        while (sendQueue != null && sendQueue.isEmpty()) {
                            try {
                                // When stopThreads has paused this thread, the interrupt ends it.
                                // A spurious wakeup, or an interrupt without pause, goes back to
                                // waiting while the queue is empty.
                                sendQueue.wait();
                            } catch (InterruptedException e) {
                                if (paused) {
                                    return;
                                }
                            }
                        }
                    }
                    if (sendQueue == null || sendQueue.isEmpty()) {
                        continue;
                    }

                    // Polled under the queue lock.
                    byte[] writeBuf;
                    synchronized (sendQueue) {
                        writeBuf = sendQueue.poll();
                    }
                    if (writeBuf == null) {
                        continue;
                    }
                    // The write happens outside the queue lock, so sendPacket can keep queueing
                    // during a slow write.
                    outputStream.write(writeBuf, 0, writeBuf.length);
                    outputStream.flush();
                    PushLogger.info("PUSH_SEND", new Object[]{"Socket_SendThread_run::info = send ok"});
                    invokeDataListener(PushConnection.this, 3);
                }
            } catch (IOException e) {
                PushLogger.error("PUSH_SEND", "Send thread IOException happened");
                e.printStackTrace();
                invokeDataListener(PushConnection.this, 1);
            } catch (Exception e) {
                PushLogger.error("PUSH_SEND", "Send thread Exception happened");
                e.printStackTrace();
                invokeDataListener(PushConnection.this, 1);
            } finally {
                if (sendQueue != null) {
                    sendQueue.clear();
                }
                setRunning(false);
            }
        }
    }

}
