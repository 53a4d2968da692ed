/*
 * Measures one request-to-draw cycle using elapsedRealtime, so wall-clock changes do not skew it.
 * start() begins a cycle, the first receive after it is recorded, and the first draw after that
 * ends it. Several aliases forward to these three steps.
 */
package unnamed;

import android.os.SystemClock;

/**
 * 组件响应速度：从发出请求、收到数据到数据画出来所用的时间（毫秒）。
 * 请求时开始计时，收到数据后的第一次绘制结束计时。
 */
public class ComponentSpeed {

    private long requestTime;
    private long receiveTime;
    private long drawTime;

    /** 发出请求，重新开始计时 */
    public void start() {
        // Restarting clears the receive and draw marks, so the previous cycle's result is lost.
        requestTime = SystemClock.elapsedRealtime();
        receiveTime = 0;
        drawTime = 0;
    }

    /**
     * onRequestStart, markRequested and reset all restart the timing.
     */
    public void onRequestStart() {
        start();
    }

    public void markRequested() {
        start();
    }

    public void reset() {
        start();
    }

    /** 收到数据 */
    public void onReceive() {
        // Ignored before any start and after the first receive, so repeated data does not move the
        // mark.
        if (requestTime != 0 && receiveTime == 0) {
            receiveTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * onDataReceived, markReceived and stop all record the receive.
     */
    public void onDataReceived() {
        onReceive();
    }

    public void markReceived() {
        onReceive();
    }

    public void stop() {
        onReceive();
    }

    /** 绘制了一次 */
    public void onDraw() {
        // Only the first draw after data arrives counts; draws before data are ignored.
        if (receiveTime != 0 && drawTime == 0) {
            drawTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * onDrawn, tick and update all record the draw.
     */
    public void onDrawn() {
        onDraw();
    }

    public void tick() {
        onDraw();
    }

    public void update() {
        onDraw();
    }

    /** 收到数据后已画出 */
    public boolean isDone() {
        return drawTime != 0;
    }

    public boolean isFinished() {
        return isDone();
    }

    /**
     * @return 请求到画出所用的毫秒数，未完成时为 -1
     */
    public long getSpeed() {
        // Example: request at 1000 ms, data at 1200 ms and draw at 1250 ms give 250.
        return isDone() ? drawTime - requestTime : -1;
    }
}
