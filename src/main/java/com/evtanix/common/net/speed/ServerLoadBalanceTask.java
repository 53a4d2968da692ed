/*
 * Runs a one-time speed test across a copied list of servers and turns the outcome into a selected
 * server model. balance configures a SpeedTestEngine from the current field values, starts it, and
 * blocks on a latch until the engine's finish callback stores its result. The run succeeds only
 * when at least minResponses per-server results came back. Their statuses, in result order, then
 * go with the server list to ServerLoadBalanceModel.build.
 */
package com.evtanix.common.net.speed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.MobiStatus;
import unnamed.ServerInfo;
import unnamed.ServerLoadBalanceModel;
import unnamed.SpeedTestEngine;

/**
 * 服务器负载均衡
 */

public class ServerLoadBalanceTask {
    public int threadCount = 6;//线程数量
    /**
     * Computed once from the initial thread count: (int)(6 * 0.8) = 4. setThreadCount does not
     * change it, so call setMinResponses as well when needed.
     */
    public int minResponses = (int) (threadCount * 0.8);//最少集齐多少个响应
    public int connectTimeout = 5000;
    public int responseTimeout = 5000;//5秒返回速度
    public List<ServerInfo> servers;
    public AtomicBoolean started = new AtomicBoolean(false);
    public SpeedTestEngine.SpeedTestResult balanceResult = null;


    public ServerLoadBalanceTask(@NonNull ServerInfo... servers) {
        this(Arrays.asList(servers));
    }

    public ServerLoadBalanceTask(@NonNull List<ServerInfo> servers) {
        // Copying keeps the task unaffected by later changes to the caller's list or array.
        this.servers = new ArrayList<>(servers);
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setResponseTimeout(int responseTimeout) {
        this.responseTimeout = responseTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setMinResponses(int minResponses) {
        this.minResponses = minResponses;
    }

    /**
     * Call the setters before this; their values are read only when the engine is built.
     */
    public BalanceResult balance() {
        BalanceResult result = new BalanceResult();
        // Only the first call runs a test; later calls return a result with success false and no
        // selected model.
        if (started.compareAndSet(false, true)) {
            SpeedTestEngine engine = new SpeedTestEngine(servers);
            engine.setMinResponses(minResponses);
            engine.setConnectTimeout(connectTimeout);
            engine.setResponseTimeout(responseTimeout);
            engine.setThreadCount(threadCount);
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            engine.setCallback(new SpeedTestEngine.SpeedTestCallback() {
                @Override
                public void onFinish(SpeedTestEngine.SpeedTestResult speedResult) {
                    storeResult(speedResult);
                    countDownLatch.countDown();
                }

                @Override
                public void onSingleFinish(int index, SpeedTestEngine.ServerSpeedResult individual) {
                }
            });
            engine.start();
            try {
                // Waits with no timeout until onFinish counts the latch down, so balanceResult is
                // set when this returns.
                countDownLatch.await();
                List<SpeedTestEngine.ServerSpeedResult> results = balanceResult.getSpeedResults();
                // With 6 servers and minResponses 4, four or more results give success; three
                // leave success false.
                if (results != null && results.size() >= minResponses) {
                    result.setSuccess(true);
                    List<MobiStatus> statuses = new ArrayList<>();
                    for (int i = 0; i < results.size(); i++) {
                        statuses.add(results.get(i).getMobiStatus());
                    }
                    result.setSelected(ServerLoadBalanceModel.build(this.servers, statuses));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private SpeedTestEngine.SpeedTestResult storeResult(SpeedTestEngine.SpeedTestResult speedResult) {
        this.balanceResult = speedResult;
        return speedResult;
    }

    public static class BalanceResult {
        public boolean success;
        public ServerLoadBalanceModel selected;

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }

        public ServerLoadBalanceModel getSelected() {
            return selected;
        }

        public void setSelected(ServerLoadBalanceModel selected) {
            this.selected = selected;
        }
    }
}
