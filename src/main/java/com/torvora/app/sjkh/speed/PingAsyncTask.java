package com.torvora.app.sjkh.speed;

public class PingAsyncTask {
    public PingAsyncTask(int p0, com.torvora.app.sjkh.speed.PingAsyncTask.NetworkQualityListener p1) {
    }
    public void cancel(boolean p0) {
    }
    public Object execute(String p0) {
        return null;
    }

    public static class NetworkQualityListener {
    }
}
