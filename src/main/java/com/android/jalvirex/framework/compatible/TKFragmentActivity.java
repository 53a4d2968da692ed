/*
 * A FragmentActivity base whose startTask hands callbacks to the single TaskScheduler held by
 * JalvirexInitializer.
 */
package com.android.jalvirex.framework.compatible;

import androidx.fragment.app.FragmentActivity;

import com.android.jalvirex.framework.JalvirexInitializer;

/**
 * 承载 TKFragment 的 Activity，与 TKActivity 共用框架的任务调度器
 */
public abstract class TKFragmentActivity extends FragmentActivity {

    public void startTask(CallBack.SchedulerCallBack callBack) {
        // getScheduler creates the scheduler if initialization has not run yet.
        JalvirexInitializer.getInstance().getScheduler().start(callBack);
    }
}
