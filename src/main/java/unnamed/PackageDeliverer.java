/*
 * Buffers incoming byte packets and hands them to a single background worker, which parses and
 * dispatches each one in arrival order. dataReceived is the producer: it copies the bytes into
 * receiveQueue under that queue's lock and wakes the worker. The worker started by startWorkThread
 * waits on the same lock while the queue is empty. It then takes one packet at a time and calls
 * the abstract parse and dispatch with no lock held. stopWorkThread sets stop, empties the queue
 * and wakes the worker so that it exits.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

import java.util.LinkedList;

public abstract class PackageDeliverer implements IDataNotify {
    /**
     * Holds a private copy of the received bytes together with the caller's debugFlag, which is
     * passed unchanged to parse.
     */
    public class ReceivedPacket {
        public byte[] data;// 数据
        public int flags;// 标志
    }

    /**
     * Size is checked before adding, so the queue never holds more than 100 packets; the 101st
     * call while the worker lags is dropped.
     */
    public static final int MAX_QUEUE_SIZE = 100;// 缓冲区最大容量

    /**
     * Starts true so nothing is consumed until startWorkThread; volatile so the worker loop sees
     * the write from stopWorkThread without holding the lock.
     */
    public volatile boolean stop = true;// 工作线程是否停止标志，默认为true

    // 缓冲区
    public LinkedList<ReceivedPacket> receiveQueue = new LinkedList<ReceivedPacket>();

    /**
     * [收到数据，并将收到的数据短暂缓冲，由工作线程异步进行分派]
     */
    public void dataReceived(byte[] data, int offset, int length,
                             int debugFlag) {
        // Null or empty input is ignored. A bad offset or length makes arraycopy throw, and only
        // QueueFullException is caught below.
        if (data == null || length == 0) {
            return;
        }

        if (Logger2.isDebugEnabled()) {
            Logger2.log("info", -1, -1, -1, "PackageDeliverer_dataReceived::info=enter");
        }

        try {
            synchronized (receiveQueue) {
                if (receiveQueue.size() >= MAX_QUEUE_SIZE) {
                    // 缓冲区已满，丢弃收到的数据
                    throw new QueueFullException("PackageDeliverer QueueFullException");
                }

                // [copy接收的数据，入队]
                byte[] buf = new byte[length];
                // Copies the bytes so that the caller may reuse its buffer once this method
                // returns.
                System.arraycopy(data, offset, buf, 0, length);
                ReceivedPacket packet = new ReceivedPacket();
                packet.data = buf;
                packet.flags = debugFlag;
                receiveQueue.add(packet);
                // Wakes the worker blocked in receiveQueue.wait(); it can only take the packet
                // after this synchronized block is left.
                receiveQueue.notify();

                if (Logger2.isDebugEnabled()) {
                    Logger2.log("info", -1, -1, -1, "PackageDeliverer_dataReceived::info=receiveQueue.notify()");
                }
            }
        } catch (QueueFullException e) {
            // 缓冲区已满，丢弃
            e.printStackTrace();
        }
    }

    /**
     * [启动工作线程]
     */
    public void startWorkThread() {
        // Reset before the thread starts, so startWorkThread after stopWorkThread runs again.
        stop = false;
        new Thread(new Runnable() {

            @Override
            public void run() {
                thread_run: {
                    while (!stop) {
                        synchronized (receiveQueue) {
                            // Rechecked after every wakeup because wait can return early, for
                            // example after an interrupt; testing stop here lets stopWorkThread
                            // end the wait.
                            while (!stop && receiveQueue != null
                                    && receiveQueue.isEmpty()) {
                                try {
                                    receiveQueue.wait();
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        // An empty queue here means the wait ended because stop was set, and the
                        // thread finishes through the labelled break.
                        if (receiveQueue == null || receiveQueue.isEmpty()) {
                            break thread_run;
                        }
                        ReceivedPacket packet;
                        synchronized (receiveQueue) {
                            // parse and dispatch run without the queue lock, so dataReceived
                            // keeps buffering while they run.
                            packet = receiveQueue.poll();
                        }
                        if (packet != null) {
                            // [对收到的数据进行解析]
                            StuffBaseStruct stuff = parse(packet.data, packet.flags);
                            // 分派解析结果
                            dispatch(stuff);
                        }
                    }
                }
            }
        }, "thread_PackageDeliverer").start();
    }

    /**
     * 停止工作线程，清空缓冲区
     */
    public void stopWorkThread() {

        // Set before the notify so that the woken worker's loop condition is false and it exits
        // instead of waiting again.
        stop = true;

        synchronized (receiveQueue) {
            receiveQueue.clear();
            receiveQueue.notify();
        }
    }

    /**
     * [解析器，返回解析后的数据]
     */
    public abstract StuffBaseStruct parse(byte[] data,
                                          int debugFlag);

    /**
     * [分配器]
     */
    public abstract void dispatch(StuffBaseStruct data);
}
