/*
 * start spawns a thread that runs runTest and passes the sorted result to onFinish. runTest hands
 * each server to a fixed pool, where a task calls testServer and reports each success through
 * onSingleFinish. A latch counted down by every task, whether it succeeds or fails, lets runTest
 * wait. Results go into a synchronized list that is copied under its lock before sorting. The
 * settings are read while the test runs, so set them before calling start.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 服务器测速：以 threadCount 个线程逐台建立 TCP 连接，连接耗时记为该服务器的延迟。
 * 全部测完，或等满 responseTimeout 时已有 minResponses 台连通，即以连通的服务器(按延迟排序)回调 onFinish。
 */
public class SpeedTestEngine {

    /** 测速结果的有效小时数 */
    public static final int RESULT_VALID_HOURS = 1;

    public interface SpeedTestCallback {
        void onFinish(SpeedTestResult result);

        /**
         * index is the server's position in the constructor's copy of the list, not the order in
         * which results finish; it is called from pool threads.
         */
        void onSingleFinish(int index, ServerSpeedResult individual);
    }

    public static class ServerSpeedResult {
        public final ServerInfo server;
        public final MobiStatus mobiStatus;

        public ServerSpeedResult(ServerInfo server, MobiStatus mobiStatus) {
            this.server = server;
            this.mobiStatus = mobiStatus;
        }

        public ServerInfo getServer() {
            return server;
        }

        public MobiStatus getMobiStatus() {
            return mobiStatus;
        }
    }

    public static class SpeedTestResult {
        public final List<ServerSpeedResult> speedResults;

        public SpeedTestResult(List<ServerSpeedResult> speedResults) {
            this.speedResults = speedResults;
        }

        public List<ServerSpeedResult> getSpeedResults() {
            return speedResults;
        }
    }

    private final List<ServerInfo> servers;
    /**
     * Compared with the number of successes when responseTimeout expires; with 0 the test never
     * waits past responseTimeout.
     */
    private int minResponses;
    private int connectTimeout;
    private int responseTimeout;
    /**
     * Clamped in runTest to between 1 and the number of servers.
     */
    private int threadCount = 1;
    private SpeedTestCallback callback;

    public SpeedTestEngine(List<ServerInfo> servers) {
        // The list is copied, so later changes to the caller's list do not affect a run, and null
        // becomes an empty list.
        this.servers = servers != null ? new ArrayList<>(servers) : new ArrayList<ServerInfo>();
    }

    public void setMinResponses(int minResponses) {
        this.minResponses = minResponses;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setResponseTimeout(int responseTimeout) {
        this.responseTimeout = responseTimeout;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setCallback(SpeedTestCallback callback) {
        this.callback = callback;
    }

    /**
     * 在后台线程开始测速，结果经回调返回
     */
    public void start() {
        // Every call starts a new thread and an independent run.
        new Thread("SpeedTestEngine") {
            @Override
            public void run() {
                SpeedTestResult result = runTest();
                SpeedTestCallback cb = callback;
                if (cb != null) {
                    cb.onFinish(result);
                }
            }
        }.start();
    }

    private SpeedTestResult runTest() {
        final List<ServerSpeedResult> results = Collections.synchronizedList(new ArrayList<ServerSpeedResult>());
        // With no servers, an empty result is returned at once, and onFinish still runs from
        // start.
        if (servers.isEmpty()) {
            return new SpeedTestResult(results);
        }
        final CountDownLatch latch = new CountDownLatch(servers.size());
        // For example, threadCount 0 gives 1 thread, and threadCount 10 with 3 servers gives 3.
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, Math.min(threadCount, servers.size())));
        for (int i = 0; i < servers.size(); i++) {
            final int index = i;
            final ServerInfo server = servers.get(i);
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ServerSpeedResult r = testServer(server);
                        // Failed servers come back as null, so they are neither listed nor
                        // reported.
                        if (r != null) {
                            results.add(r);
                            SpeedTestCallback cb = callback;
                            if (cb != null) {
                                cb.onSingleFinish(index, r);
                            }
                        }
                    } finally {
                        // The countdown is in finally, so a task that throws still releases the
                        // waiting thread.
                        latch.countDown();
                    }
                }
            });
        }
        pool.shutdown();
        try {
            // With responseTimeout 2000, minResponses 3 and 5 servers: if 2 have connected at 2000
            // ms, it waits until all five finish; if 3 have connected, it goes on with those at
            // once.
            if (!latch.await(Math.max(0, responseTimeout), TimeUnit.MILLISECONDS) && results.size() < minResponses) {
                latch.await();
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and whatever results exist so far are returned.
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
        List<ServerSpeedResult> sorted;
        synchronized (results) {
            // Tasks still running may add results after this copy is taken, and those results are
            // not in the returned list.
            sorted = new ArrayList<>(results);
        }
        // Sorted ascending by getTotalDelay, so the fastest server comes first.
        Collections.sort(sorted, (a, b) -> a.getMobiStatus().getTotalDelay() - b.getMobiStatus().getTotalDelay());
        return new SpeedTestResult(sorted);
    }

    private ServerSpeedResult testServer(ServerInfo server) {
        Socket socket = new Socket();
        long start = System.currentTimeMillis();
        try {
            socket.connect(new InetSocketAddress(server.getIp(), server.getTcpPort()), Math.max(0, connectTimeout));
            // Connect time in milliseconds measured with the wall clock and narrowed to int.
            int delay = (int) (System.currentTimeMillis() - start);
            MobiStatus status = new MobiStatus();
            // 名称与有效期对应地址表里的 ip 与端口
            status.setName(server.getIp());
            status.setBaseValid(server.getTcpPort());
            status.setBaseDelay(delay);
            // The mobile delay is fixed at 0, and the validity is RESULT_VALID_HOURS.
            status.setMobiDelay(0);
            status.setMobiValid(RESULT_VALID_HOURS);
            return new ServerSpeedResult(server, status);
        } catch (IOException | IllegalArgumentException e) {
            Logger2.info("SpeedTestEngine", "speed test fail " + server.getIp() + ": " + e.getMessage());
            return null;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
