package com.torvora.app.sjkh.speed;

public class NetSpeedTimer {
    public int delayTime;
    public NetSpeedTimer(android.content.Context p0, com.torvora.app.sjkh.speed.NetSpeed p1, android.os.Handler p2) {
    }
    public void setDelayTime(int p0) {
        this.delayTime = p0;
    }
    public void startSpeedTimer() {
    }
    public void stopSpeedTimer() {
    }
}
