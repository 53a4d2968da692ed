package com.wbtech.ums.floatbutton.runner;

import android.content.Context;

/**
 * 承载接口
 */
public interface ICarrier {

    /**
     * 获取应用上下文
     *
     * @return
     */
    Context getContext();

    /**
     * 执行任务
     *
     * @param r
     * @return
     */
    boolean post(Runnable r);

    /**
     * 移除任务
     *
     * @param runnable
     * @return
     */
    boolean removeCallbacks(Runnable runnable);

    /**
     * 移动时到的位置
     *
     * @param lastX 原先位置x
     * @param lastY 原先位置y
     * @param x     要移动到的位置x
     * @param y     要移动到的位置y
     */
    void onMove(int lastX, int lastY, int x, int y);

    /**
     * 完成
     */
    void onDone();

}
