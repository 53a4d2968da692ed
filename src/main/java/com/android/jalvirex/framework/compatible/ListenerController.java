/*
 * Lets a page register its controls by id and holds the Context and TaskScheduler that the page
 * sets on it.
 */
package com.android.jalvirex.framework.compatible;

import android.content.Context;
import android.view.View;

/**
 * 页面控件的监听控制器：按id把监听注册到控件上，并持有页面的任务调度器和上下文
 */
public interface ListenerController {

    void register(int id, View view);

    Context getContext();

    TaskScheduler getTaskScheduler();

    void setContext(Context context);

    void setTaskScheduler(TaskScheduler scheduler);
}
