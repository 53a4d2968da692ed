/*
 * Measures TCP connect latency to a list of servers on one background thread. The constructor
 * copies the list, and the setters fix the timeout, the number of samples per server and
 * strictness. setListener starts the worker, which calls test for each server in order. It reports
 * each SingleResult and then a TotalResult to the listener, on that worker thread. The volatile
 * cancelled flag is shared between the caller and the worker: once cancel sets it, the loops stop
 * and no further callbacks are made.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 服务器测速：在后台线程中逐台建立 TCP 连接，按采样次数取平均连接耗时。
 * 设置监听(setListener)即开始测速，每测完一台回调 onSingleFinish，全部测完回调 onFinish。
 */
public class ServerTestTask {

    private static final int DEFAULT_TIMEOUT_MS = 5000;

    /** 测速进度 */
    public interface TestListener {
        void onSingleFinish(int index, SingleResult result);

        void onFinish(TotalResult result);
    }

    /** 一台服务器的测速结果 */
    public static class SingleResult {
        private final ServerInfo serverInfo;
        private final TestResult result;

        SingleResult(ServerInfo serverInfo, TestResult result) {
            this.serverInfo = serverInfo;
            this.result = result;
        }

        public ServerInfo getServerInfo() {
            return serverInfo;
        }

        public boolean isSuccess() {
            return result != null;
        }

        /** 失败时为 null */
        public TestResult getResult() {
            return result;
        }
    }

    /** 全部服务器的测速结果 */
    public static class TotalResult {
        private final List<SingleResult> results;

        TotalResult(List<SingleResult> results) {
            this.results = results;
        }

        public List<SingleResult> getAllResults() {
            return results;
        }

        /**
         * Builds a new list on each call, keeping the order of getAllResults and dropping entries
         * whose result is null.
         */
        public List<SingleResult> getSuccessResults() {
            List<SingleResult> success = new ArrayList<>();
            for (SingleResult r : results) {
                if (r.isSuccess()) {
                    success.add(r);
                }
            }
            return success;
        }
    }

    private final List<ServerInfo> servers;
    /**
     * timeout, loadFactor and checkEnabled are read by the worker, so set them before setListener;
     * Thread.start makes earlier writes visible to the new thread.
     */
    private int timeout = DEFAULT_TIMEOUT_MS;
    private int loadFactor = 1;
    /** 是否要求每次采样都连得上才算成功 */
    private boolean checkEnabled;
    /**
     * volatile so the worker sees a cancel made on another thread, between servers and between
     * samples.
     */
    private volatile boolean cancelled;
    private Thread worker;

    public ServerTestTask(List<ServerInfo> servers) {
        this.servers = servers == null ? Collections.<ServerInfo>emptyList() : new ArrayList<>(servers);
    }

    public ServerTestTask(ServerInfo server) {
        this(Collections.singletonList(server));
    }

    public void setTimeout(int timeoutMs) {
        // Zero or negative values fall back to 5000 ms, so connect never gets a timeout of 0,
        // which Socket treats as no timeout at all.
        this.timeout = timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS;
    }

    /** 每台服务器的采样次数 */
    public void setLoadFactor(int loadFactor) {
        // Values below 1 become 1, so every server gets at least one sample and the average never
        // divides by a zero count of attempts.
        this.loadFactor = Math.max(1, loadFactor);
    }

    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    /** 设置监听并开始测速 */
    public synchronized void setListener(final TestListener listener) {
        // A second call, or a call after cancel, does nothing, so each task starts at most one
        // worker.
        if (worker != null || cancelled) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                List<SingleResult> results = new ArrayList<>();
                for (int i = 0; i < servers.size() && !cancelled; i++) {
                    ServerInfo server = servers.get(i);
                    // A failed test still adds an entry, with a null result, so the indexes in
                    // results match the indexes in servers.
                    SingleResult single = new SingleResult(server, test(server));
                    results.add(single);
                    // Checked again after the blocking test, so a cancel made during it suppresses
                    // this callback.
                    if (!cancelled && listener != null) {
                        listener.onSingleFinish(i, single);
                    }
                }
                if (!cancelled && listener != null) {
                    listener.onFinish(new TotalResult(results));
                }
            }
        }, "ServerTestTask");
        worker.start();
    }

    public void cancel() {
        cancelled = true;
        // Read once into a local, so the null check and the interrupt act on the same reference.
        Thread t = worker;
        if (t != null) {
            t.interrupt();
        }
    }

    /** 测一台服务器，失败返回 null */
    private TestResult test(ServerInfo server) {
        // A server with no address or a non-positive port fails at once, without any connection
        // attempt.
        if (server == null || server.getIp() == null || server.tcpPort <= 0) {
            return null;
        }
        long total = 0;
        int success = 0;
        for (int i = 0; i < loadFactor && !cancelled; i++) {
            long start = System.currentTimeMillis();
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(server.getIp(), server.tcpPort), timeout);
                // Only successful samples add time; failed ones are simply skipped unless
                // checkEnabled is set.
                total += System.currentTimeMillis() - start;
                success++;
            } catch (IOException e) {
                // In strict mode one failed sample fails the whole server, even if earlier samples
                // connected.
                if (checkEnabled) {
                    return null;
                }
            } finally {
                // The socket is closed after every sample, connected or not, so no connection
                // stays open between samples.
                try {
                    socket.close();
                } catch (IOException ignore) {
                    // 已断开
                }
            }
        }
        // No success means every sample failed, or cancel stopped the loop before the first sample
        // ran.
        if (success == 0) {
            return null;
        }
        // Integer average of the successful samples. With loadFactor 3 and samples of 40 ms, a
        // failure and 61 ms, total is 101 and success is 2, which gives 50 ms.
        return new TestResult(server, total / success);
    }
}
