/*
 * Gives subclasses a started Service whose requests all run on one background HandlerThread, one
 * at a time and in arrival order. onCreate builds the thread and its handler. Each onStartCommand
 * then wraps the intent in a message for that handler, which passes it to the subclass's
 * onHandleIntent.
 */
package com.evtanix.service.push.util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.Nullable;

import com.evtanix.service.push.log.Timber;

/**
 * Service抽象类 基于HandlerThread封装实现
 */

public abstract class HandlerService extends Service {
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static HandlerService service;
    public Looper mServiceLooper;
    public ServiceHandler mServiceHandler;
    public String name;

    public HandlerService() {
    }

    public HandlerService(String name) {
        this.name = name;
    }

    /**
     * 返回当前类Tag
     */
    private String getTag() {
        // Also names the worker thread. With the no-arg constructor the name is null, so both
        // become "HandlerService".
        return name == null ? HandlerService.class.getSimpleName() : name;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is reached only through start
        // requests.
        return null;
    }

    /**
     * 创建工作线程及其Handler
     */
    @Override
    public void onCreate() {
        Timber.d(getTag() + "onCreate");

        // 创建一个HandlerThread并启动
        HandlerThread thread = new HandlerThread(getTag(), Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started first, because getLooper blocks until the thread's looper is
        // ready.
        thread.start();

        // 获取HandlerThread的Looper并初始化Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        service = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 从工作线程的消息池中获取一个消息对象，并发送到工作线程中执行
        Message msg = mServiceHandler.obtainMessage();

        // 使用startId作为请求的ID
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);

        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops messages that were not yet handled and ends the worker thread.
        mServiceLooper.quit();
    }

    /**
     * 业务逻辑方法，在工作线程中执行
     *
     * @param intent 请求时的传入参数
     */
    public abstract void onHandleIntent(@Nullable Intent intent);

    /**
     * 创建Service真正执行业务的工作线程中的Handler类
     */
    public final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the HandlerThread, so calls to onHandleIntent never overlap.
            onHandleIntent((Intent) msg.obj);
        }
    }
}
