package com.android.jalvirex.framework.compatible;

/**
 * Callbacks of the compatible layer.
 */
public interface CallBack {

    /**
     * Runs a task that TaskScheduler started, with the action that carries its serial number.
     */
    interface SchedulerCallBack {
        void handler(MessageAction action);
    }
}
