package com.android.jalvirex.framework.speed;

public class SpeedResponseListener {
    public void onResponseSpeedTime(Object p0) {
    }
    public void onResponseSpeedTime(java.util.ArrayList<com.android.jalvirex.framework.speed.SocketSpeedThread.SocketSpeedResponse> p0) {
    }
    public void onResponseSpeedTime(java.util.List<com.android.jalvirex.framework.speed.SocketSpeedThread.SocketSpeedResponse> p0) {
    }
}
