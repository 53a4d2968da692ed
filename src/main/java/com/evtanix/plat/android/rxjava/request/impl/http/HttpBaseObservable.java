/*
 * Runs one HTTP request per build() call and delivers its single result through an AsyncSubject.
 * build() creates the subject and callRequest stores it in the shared subject field. callRequest
 * then replays the cached mData, waits for timerDate, or calls callRequestImpl at once. The
 * subclass's callRequestImpl reports back through onRequestSucceed or onRequestFailed, and
 * onRequestFailed may call callRequest again. finishOnSucceed or finishOnError then clears subject
 * so that build() can start again.
 */
package com.evtanix.plat.android.rxjava.request.impl.http;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.evtanix.util.gson.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;
import io.reactivex.subjects.Subject;

import java.lang.reflect.ParameterizedType;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.JsonFormatter;
import unnamed.RequestBuilder;

public abstract class HttpBaseObservable<T> implements RequestBuilder<T> {
    public static final int DEFAULT_MAX_NUMBER_OF_TIMEOUTS = 2;
    public int maxTimeouts = DEFAULT_MAX_NUMBER_OF_TIMEOUTS;//一次请求中，用户能承受的最大timeout次数
    public int timeOutTimes = 0;//超时次数

    /**
     * Last successful result. Nothing here clears it, so every later build() replays it and
     * callRequestImpl is not called again.
     */
    public T mData;
    public Class<T> mSubClass;
    /**
     * Non-null while a request is running. build() refuses to start another until finishOnSucceed
     * or finishOnError sets it back to null.
     */
    public Subject<T> subject;

    /**
     * When set, every start of the request is deferred to this Date, including retries from
     * onRequestFailed.
     */
    public Date timerDate;
    public Timer timer;

    private void callRequest(@NonNull Subject<T> subject) {
        this.subject = subject;

        // Cached mData completes at once without a new call; the cached value is emitted first so
        // an AsyncSubject built later still receives it.
        if (null != mData) {
            subject.onNext(mData);
            finishOnSucceed();
        } else if (null != timerDate) {
            startTimerToRequest(subject);
        } else {
            callRequestImpl(subject);
        }
    }

    private Timer getNewTimer() {
        // Cancels the previous timer so at most one scheduled request is pending.
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        return timer;
    }

    private Class<T> getSubClass() {
        // Needs the runtime class's direct superclass to have a concrete class as its type
        // argument, as in new OkHttpObservable<User>(){}. The result is cached after the first
        // call.
        if (mSubClass == null) {
            mSubClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return mSubClass;
    }

    private void startTimerToRequest(Subject<T> subject) {
        if (null != timerDate) {
            Timer timer = getNewTimer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer is one-shot, so it is cancelled to end its thread. callRequestImpl
                    // then runs on that timer thread.
                    timer.cancel();
                    callRequestImpl(subject);
                }
            }, timerDate);
        }
    }

    @Override
    public final Observable<T> build() {
        // 队列中有请求时，直接返回
        if (null != subject) {
            // Callers get null rather than an Observable while a request is still running.
            return null;
        }

        // 重置连接以及数据请求状态
        timeOutTimes = 0;

        // An AsyncSubject emits only the last onNext, and only once onComplete is called, so a
        // subscriber gets one value or one error.
        AsyncSubject<T> subject = AsyncSubject.create();
        callRequest(subject);
        // 只返回AsyncSubject对象
        return subject;
    }

    public abstract void callRequestImpl(Subject<T> subject);

    ///////////////////////////////////////////////////////////////////////////
    // 配置请求参数
    ///////////////////////////////////////////////////////////////////////////
    public void setMaxTimeouts(int timeouts) {
        maxTimeouts = timeouts;
    }

    public HttpBaseObservable<T> time(Date date) {
        timerDate = date;
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 读取接收数据回调
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 结束网络请求
     */
    public final void finishOnSucceed() {
        subject.onComplete();
        subject = null;
        // 数据接收完毕，置空成员状态
        timeOutTimes = 0;
    }

    public final void finishOnError(Throwable e) {
        subject.onError(e);
        subject = null;
        // 数据接收完毕，置空成员状态
        timeOutTimes = 0;
    }

    /**
     * 在超时次数未达到maxTimeouts次时，重复请求
     */
    public final void onRequestFailed(Throwable e) {
        // 当接口返回数据解析异常时，重连没有意义，直接回调onError接口
        if (e instanceof JsonSyntaxException) {
            finishOnError(e);
        } else {
            timeOutTimes++;
            // 超时未达上限时，重新请求
            if (timeOutTimes < maxTimeouts) {
                callRequest(subject);
            } else {
                // 超时达到上限时，报告网络错误信息
                finishOnError(e);
            }
        }
    }

    public final void onRequestSucceed(@NonNull T data) {
        mData = data;
        subject.onNext(mData);

        // 数据接收完毕，回调onSuccess接口
        finishOnSucceed();
    }


    public JsonFormatter<T> jsonFormater;

    public final T formatResponseData(String response) throws Exception {
        // A custom formatter, when set, replaces Gson parsing entirely.
        if (null != jsonFormater) {
            return jsonFormater.parse(response);
        }
        return GsonUtil.fromJson(response, getSubClass());
    }

    /**
     * @param jsonFormater 不传递默认使用GSON解析
     */
    public HttpBaseObservable<T> setJsonFormater(JsonFormatter<T> jsonFormater) {
        this.jsonFormater = jsonFormater;

        return this;
    }


}
