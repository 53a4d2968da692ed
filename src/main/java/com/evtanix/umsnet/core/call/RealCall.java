/*
 * Gathers a client, a request, a result callback and upload/download interceptors through chained
 * setters that each return this same object. It then builds one AsyncCall from those values and
 * either queues it on the shared Dispatcher or runs it on the calling thread. The AsyncCall is
 * made on the first execute and reused after that, so setters called later never reach it. cancel
 * works through that same AsyncCall's connection.
 */
package com.evtanix.umsnet.core.call;

import unnamed.AsyncCall;
import unnamed.Dispatcher;
import unnamed.HttpClient;
import unnamed.InterceptorHolder;
import unnamed.Request;
import unnamed.Request2;
import unnamed.ResultCallback;

public class RealCall implements Request2{

    public Request mRequest;
    public HttpClient mClient;
    public ResultCallback mCallBack;

    public AsyncCall mAsyncCall;

    public InterceptorHolder.UpInterceptor upListener;
    public InterceptorHolder.DownInterceptor downloadtListener;

    public RealCall(HttpClient client, Request request) {
        this.mClient = client;
        this.mRequest = request;
    }

    @Override
    public Request2 callBack(ResultCallback callback) {
        this.mCallBack = callback;
        return this;
    }

    @Override
    public Request2 interceptUp(InterceptorHolder.UpInterceptor listener){
        this.upListener = listener;
        return this;
    }

    @Override
    public Request2 interceptDown(InterceptorHolder.DownInterceptor listener){
        this.downloadtListener = listener;
        return this;
    }

    @Override
    public void asynExecute() {
        // A callback or interceptor set after this first construction is ignored by every later
        // execute.
        if(mAsyncCall == null){
            mAsyncCall = new AsyncCall(mClient,mRequest, mCallBack, upListener, downloadtListener);
        }
        // Calling this again queues the same AsyncCall instance again rather than a fresh one.
        Dispatcher.getInstance().enqueue(mAsyncCall);
    }

    @Override
    public void syncExecute() {
        if(mAsyncCall == null){
            mAsyncCall = new AsyncCall(mClient,mRequest,mCallBack,upListener,downloadtListener);
        }
        // 在当前线程中直接执行
        mAsyncCall.execute();
    }

    @Override
    public void cancel() {
        // Nothing to cancel if neither execute method has been called yet, because
        // mAsyncCall is still null.
        if (mAsyncCall == null) {
            return;
        }
        mAsyncCall.getConnection().disconnect();
    }

    @Override
    public boolean equals(Object obj) {
        // There is no superclass, so this is Object's identity comparison: two calls are equal
        // only if they are the same instance.
        return super.equals(obj);
    }

}
