/*
 * Opens a TCP connection to the host and port of the first URL, off the main thread, and times the
 * connect. The result goes to the listener on the main thread as good or weak, compared with the
 * threshold.
 */
package com.torvora.app.sjkh.speed;

import android.os.AsyncTask;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * 测到页面给出地址的连接时延：超过阈值或失败为网络差（失败时时延为 -1）
 */
public class PingAsyncTask extends AsyncTask<String, Void, Integer> {
    private static final int TIMEOUT = 5000;

    public interface NetworkQualityListener {
        void onNetworkWeak(int delayTime);

        void onNetworkGood(int delayTime);
    }

    private final int period;
    private final NetworkQualityListener listener;

    /**
     * @param period 网络差的时延阈值（毫秒）
     */
    public PingAsyncTask(int period, NetworkQualityListener listener) {
        this.period = period;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... urls) {
        try {
            URL url = new URL(urls[0]);
            // Example: https with no port gives 443, http gives 80.
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(url.getHost(), port), TIMEOUT);
            }
            // Only the connect is timed; the socket closes right after and no data is sent.
            return (int) (System.currentTimeMillis() - start);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer delay) {
        if (listener == null) {
            return;
        }
        // A failure (-1) always counts as weak; a delay equal to the threshold still counts as
        // good.
        if (delay < 0 || delay > period) {
            listener.onNetworkWeak(delay);
        } else {
            listener.onNetworkGood(delay);
        }
    }
}
