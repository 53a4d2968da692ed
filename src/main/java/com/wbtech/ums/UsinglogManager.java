/*
 * Measures how long a screen stays visible: onResume records the screen name and start time,
 * onPause works out, logs and returns the elapsed milliseconds and then resets.
 */
package com.wbtech.ums;

import android.content.Context;

/**
 * 使用日志：记录界面进入与离开的时刻
 */
public class UsinglogManager {
    private final Context mContext;
    private String mCurrentPage;
    private long mStartTime;

    public UsinglogManager(Context context) {
        // Keeps only the application context, so the manager holds no Activity.
        this.mContext = context.getApplicationContext();
    }

    public void onResume(Context context) {
        mCurrentPage = CommonUtil.getActivityName(context);
        mStartTime = System.currentTimeMillis();
    }

    /**
     * @return 当前界面停留的毫秒数
     */
    public long onPause(Context context) {
        // A start time of 0 means no onResume since the last pause and gives 0; resume at 1000 and
        // pause at 3500 gives 2500.
        long duration = mStartTime == 0 ? 0 : System.currentTimeMillis() - mStartTime;
        CobubLog.i("UsinglogManager", mCurrentPage + " " + duration + "ms");
        mStartTime = 0;
        return duration;
    }
}
