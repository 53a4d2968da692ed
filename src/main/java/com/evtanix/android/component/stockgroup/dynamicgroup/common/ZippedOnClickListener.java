/*
 * Throttles clicks: every click reaches onEveryClick first, then a click closer than the interval
 * to the last accepted one goes to onInvalidClick, and the rest go to onZippedClick.
 */
package com.evtanix.android.component.stockgroup.dynamicgroup.common;

import android.view.View;

public abstract class ZippedOnClickListener implements View.OnClickListener {
    public static final long DEFAULT_INTERVAL = 500L;

    public long mInterval = 0;
    public long mLastClickTime = 0;

    public ZippedOnClickListener() {
        this.setInterval(DEFAULT_INTERVAL);
    }

    public ZippedOnClickListener(int interval) {
        this.setInterval(interval);
    }

    public long getInterval() {
        return this.mInterval;
    }

    @Override
    public void onClick(View v) {
        onEveryClick(v);

        // An interval of zero turns throttling off, so every click is accepted and the last click
        // time is left unchanged.
        if (mInterval <= 0) {
            onZippedClick(v);
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Rejected clicks do not move mLastClickTime; with 500 ms, clicks at 1000, 1300 and 1600
        // ms are accepted, rejected and accepted.
        if (currentTime - mLastClickTime < mInterval) {
            onInvalidClick(v);
            return;
        }

        mLastClickTime = currentTime;
        onZippedClick(v);
    }

    public abstract void onZippedClick(View v);

    public void onEveryClick(View v) {
    }

    public void onInvalidClick(View v) {
    }

    public void setInterval(long interval) {
        // Zero or negative values are stored as 0, which disables throttling.
        if (interval > 0) {
            mInterval = interval;
        } else {
            mInterval = 0;
        }
    }
}
