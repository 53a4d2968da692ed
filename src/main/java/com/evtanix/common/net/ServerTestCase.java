/*
 * Measures which server a fresh connection reaches over a given number of attempts. startTest
 * closes the app's current connection on a worker thread, then runs attempts one at a time on a
 * HandlerThread. Each attempt builds a new BootstrapCommunicationManager with a new ServerManager.
 * When that session reports stage 4, the attempt records the current server and the sorted list,
 * counts the latch down and queues the next attempt. When the latch reaches zero, the worker marks
 * the run finished, has the handler thread tear down the last manager and quit, and delivers a
 * TestResult to the callback on the UI thread.
 */
package com.evtanix.common.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.middleware.session.BootstrapCommunicationManager;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import unnamed.CommunicationSession;
import unnamed.ServerInfo;
import unnamed.UiThreadHelper;

/**
 * <p>服务器测试工具</p>
 */
public class ServerTestCase {
    /**
     * Counts the attempts still to run. It starts at the requested total, and CountDownLatch
     * rejects a negative count.
     */
    public CountDownLatch latch;
    /**
     * The session callback adds one record for each attempt that reaches stage 4 with a current
     * server and a list.
     */
    public List<ConnectionRecord> records = new ArrayList<ConnectionRecord>();
    public BootstrapCommunicationManager communicationManager;
    public Handler handler;
    /**
     * Set by the worker once the latch opens, so messages still queued on the handler are dropped.
     */
    public volatile boolean finished = false;

    public ServerTestCase(int count) {
        latch = new CountDownLatch(count);
    }

    /**
     * @param callback 这个是回调函数，调用者应该实现这个回调。
     */
    public void startTest(final TestCallback callback) {
        // A null callback starts nothing.
        if (callback == null) {
            return;
        }
        // Called on the caller's thread before any test thread starts.
        callback.onStart();

        final HandlerThread thread = new HandlerThread("ServerTestCase");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each message starts one attempt; the extra message queued by the last countdown
                // is dropped here.
                if (finished || latch.getCount() == 0) {
                    return;
                }
                connectServer();
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommunicationService communicationService = CommunicationService.getCommunicationService();
                if (communicationService != null) {
                    CommunicationManager communicationManager = communicationService.getCommunicationManager();
                    if (communicationManager != null) {
                        communicationManager.disconnect(true);
                    }
                }
                try {
                    handler.sendEmptyMessage(0);
                    // Blocks until every attempt has counted down, so an attempt that never
                    // reaches stage 4 keeps it waiting. If interrupted, the stack trace is printed
                    // and neither the cleanup nor onFinish runs.
                    latch.await();
                    finished = true;
                    // Posted to the handler so the cleanup runs on the thread that created the
                    // managers, after any message already queued, and quit comes last.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (communicationManager != null) {
                                communicationManager.disconnect(true);
                                communicationManager.destroyConnectRes();
                                communicationManager = null;
                            }
                            thread.quit();
                        }
                    });
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // TestResult copies records, so later additions do not change it.
                            callback.onFinish(new TestResult(records));
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public void connectServer() {
        // Each attempt first disconnects and frees the previous attempt's manager.
        if (communicationManager != null) {
            communicationManager.disconnect(true);
            communicationManager.destroyConnectRes();
        }
        communicationManager = new BootstrapCommunicationManager() {
            @Override
            public void handleHangqingSessionStatusChanged(CommunicationSession status, int stage) {
                // Only stage 4 ends an attempt; other stages are ignored.
                if (stage == 4) {
                    CommunicationManager current = ServerTestCase.this.communicationManager;
                    if (current != null) {
                        ServerManager serverManager = current.getServerManager();
                        ServerInfo server = serverManager.getCurrentServer();
                        List<ServerInfo> serverInfos = serverManager.getSortedServers();
                        if (server != null && serverInfos != null) {
                            // The list stored is the ServerManager's own sortedServers, not a
                            // copy.
                            ServerTestCase.this.records.add(new ConnectionRecord(server, serverInfos));
                        }
                    }
                    // countDown comes after the record is added and before the next attempt is
                    // queued. Actions before countDown happen before await returns, so the worker
                    // sees every record once the latch opens.
                    ServerTestCase.this.latch.countDown();
                    ServerTestCase.this.handler.sendEmptyMessage(0);
                }
            }
        };
        // Each attempt gets a new ServerManager that loads its server list afresh, independent of
        // the app's own ServerManager.
        communicationManager.initResource(new ServerManager(HexinApplication.getHxApplication()), 0,
                new HXNetworkManager(HexinApplication.getHxApplication()));
        communicationManager.initConnect();


    }

    public static ServerTestCase create(int count) {
        return new ServerTestCase(count);
    }

    public class TestResult {

        public Map<ServerInfo, Integer> counts = new HashMap<ServerInfo, Integer>();
        public List<ConnectionRecord> records;

        public TestResult(@NonNull List<ConnectionRecord> records) {
            this.records = new ArrayList<ConnectionRecord>(records);
            tallyRecords();
        }

        /**
         * Counts attempts per server using ServerInfo equals and hashCode: servers A, B, A give
         * {A: 2, B: 1}.
         */
        private void tallyRecords() {
            for (ConnectionRecord record : records) {
                ServerInfo server = record.getServer();
                if (!counts.containsKey(server)) {
                    counts.put(server, 1);
                    continue;
                }
                Integer count = counts.get(server);
                counts.put(server, count + 1);
            }
        }


        public Map<ServerInfo, Integer> getCounts() {
            return counts;
        }

        public List<ConnectionRecord> getRecords() {
            return records;
        }

    }

    public class ConnectionRecord {
        public ServerInfo server;
        public List<ServerInfo> serverList;

        public ConnectionRecord(@NonNull ServerInfo server, @NonNull List<ServerInfo> serverList) {
            this.server = server;
            this.serverList = serverList;
        }

        public ServerInfo getServer() {
            return server;
        }

        @NonNull
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer()
                    .append("ConnectionRecord:{")
                    .append("\r\n")
                    .append("=============连接服务器==============")
                    .append("\r\n")
                    .append(server.toString())
                    .append("\r\n")
                    .append("=============服务器列表==============")
                    .append("\r\n")
                    .append(serverList.toString())
                    .append("\r\n")
                    .append("}");
            return sb.toString();
        }


        public List<ServerInfo> getServerList() {
            return serverList;
        }
    }


    public interface TestCallback {

        /**
         * Called synchronously from startTest before the test threads start.
         */
        void onStart();

        /**
         * Called on the UI thread once all attempts have counted down.
         */
        void onFinish(TestResult records);
    }
}
