package com.wbtech.ums.floatbutton.runner;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * Drives a Scroller frame by frame on the carrier, reporting each step through onMove and
 * finishing with onDone.
 */
public class ScrollRunner implements Runnable {

    public int lastX;
    public int lastY;
    public ICarrier mCarrier;//承载
    public Scroller mScroller;//滚动类

    public int mDuration = 250;

    public ScrollRunner(ICarrier carrier) {
        mCarrier = carrier;
        mScroller = new Scroller(carrier.getContext(), new LinearInterpolator());
    }

    /**
     * 判断是否运行
     *
     * @return
     */
    public boolean isRunning() {
        return !mScroller.isFinished();
    }

    @Override
    public void run() {
        // While the scroll is unfinished it reports the step from the previous position and
        // reposts itself for the next frame.
        if (mScroller.computeScrollOffset()) {
            final int x = mScroller.getCurrX();
            final int y = mScroller.getCurrY();
            mCarrier.onMove(lastX, lastY, x, y);
            mCarrier.post(this);
            lastX = x;
            lastY = y;
        } else {
            // Once finished, any pending repost is dropped before onDone is called, so onDone runs
            // once per scroll.
            mCarrier.removeCallbacks(this);
            mCarrier.onDone();
        }
    }

    /**
     * 开始滚动
     *
     * @param moveX 在x轴移动幅度
     * @param moveY 在y轴移动幅度
     */
    public void start(int moveX, int moveY) {
        start(moveX, moveY, mDuration);
    }

    /**
     * 开始滚动
     *
     * @param moveX    在x轴移动幅度
     * @param moveY    在y轴移动幅度
     * @param duration 持续时间
     */
    public void start(int moveX, int moveY, int duration) {
        start(0, 0, moveX, moveY, duration);
    }

    /**
     * 开始滚动
     *
     * @param atX  开始位置x
     * @param atY  开始位置y
     * @param moveX 在x轴移动幅度
     * @param moveY 在y轴移动幅度
     */
    public void start(int atX, int atY, int moveX, int moveY) {
        start(atX, atY, moveX, moveY, mDuration);
    }

    /**
     * 开始滚动
     *
     * @param atX
     * @param atY
     * @param moveX
     * @param moveY
     * @param duration
     */
    public void start(int atX, int atY, int moveX, int moveY, int duration) {
        // The given duration becomes the default for later start calls without one.
        mDuration = duration;
        mScroller.startScroll(atX, atY, moveX, moveY, duration);
        // Drops any pending frame first so a restart never leaves two loops running.
        mCarrier.removeCallbacks(this);
        mCarrier.post(this);
        // The first onMove then runs from the start point, e.g. start(10, 0, 30, 0) reports 10 to
        // the current x.
        lastX = atX;
        lastY = atY;
    }
}
