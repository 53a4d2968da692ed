/*
 * Wraps a task so that posting it to a View while it is already queued is ignored; a flag set on
 * posting and cleared after the run or on removal tracks this.
 */
package com.wbtech.ums.floatbutton.runner;

import android.view.View;

/**
 * //任务只运行一次
 */
public abstract class OnceRunnable implements Runnable {
    public boolean mScheduled;

    /**
     * 判断是否运行中
     *
     * @return
     */
    public boolean isRunning() {
        return mScheduled;
    }

    /**
     * 延时执行
     *
     * @param carrier 承载
     * @param delay   延时毫秒
     */
    public void postDelaySelf(View carrier, int delay) {
        if (!mScheduled) {
            carrier.postDelayed(this, delay);
            mScheduled = true;
        }
    }

    /**
     * 执行
     *
     * @param carrier 承载
     */
    public void postSelf(View carrier) {
        postDelaySelf(carrier, 0);
    }

    /**
     * 移除任务
     *
     * @param carrier
     */
    public void removeSelf(View carrier) {
        mScheduled = false;
        carrier.removeCallbacks(this);
    }

    @Override
    public final void run() {
        onRun();
        // The flag is cleared only after onRun returns, so a repost made from inside onRun is
        // ignored.
        mScheduled = false;
    }

    public abstract void onRun();
}
