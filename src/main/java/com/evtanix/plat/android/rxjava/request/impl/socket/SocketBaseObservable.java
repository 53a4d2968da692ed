/*
 * Wraps one middleware request, addressed by frameid, pageid and a request string, into an
 * AsyncSubject. build() validates the parameters and may refuse while an earlier request is still
 * live. It then calls callRequest, which cancels the previous NetWorkClientImpl and creates a new
 * one bound to the new subject. That client registers with InstanceRegistry and sends through
 * MiddlewareProxy. On receive it converts the StuffBaseStruct through this object's format and
 * completes the subject. format uses a set StructFormatter or falls back to the subclass's
 * formatImpl.
 */
package com.evtanix.plat.android.rxjava.request.impl.socket;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;
import io.reactivex.subjects.Subject;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RequestBuilder;
import unnamed.StructFormatter;
import unnamed.StuffBaseStruct;

public abstract class SocketBaseObservable<T> implements RequestBuilder<T>, StructFormatter<T> {
    public Subject<T> subject;
    public NetWorkClientImpl<T> netWorkClient;
    public StructFormatter<T> structFromater;

    /**
     * Boxed so that null means "not set yet", which checkValid and checkChanged rely on.
     */
    public Integer frameid;
    public Integer pageid;
    public String requestStr;
    public boolean isParamsChanged = false;

    public static class NetWorkClientImpl<T> implements DataReceiver {
        public Subject<T> subject;
        /**
         * -1 marks "not registered". cancel() only unregisters positive ids.
         */
        public int instanceId = -1;
        public StructFormatter<T> structFromater;

        public NetWorkClientImpl(Subject<T> subject, @NonNull StructFormatter<T> structFormater) {
            this.subject = subject;
            this.structFromater = structFormater;
        }

        @Override
        public void request() {

        }

        public void cancel() {
            if (0 < instanceId) {
                InstanceRegistry.unregister(instanceId);
            }
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            // One received struct yields exactly one value followed by completion, which is what
            // the AsyncSubject then emits.
            subject.onNext(structFromater.format(stuff));
            subject.onComplete();
        }

        public void request(int frameid, int pageid, String request) {
            try {
                // Registers before sending, so the receiver exists under the id passed to the
                // middleware when a reply arrives.
                instanceId = InstanceRegistry.register(this);
                MiddlewareProxy.request(frameid, pageid, instanceId, request);
            } catch (QueueFullException e) {
                // On a full queue the id is reset and the subject ends with the error.
                instanceId = -1;
                subject.onError(e);
            }
        }
    }

    public SocketBaseObservable() {

    }

    public SocketBaseObservable(int frameid, int pageid, String request) {
        this.frameid = frameid;
        this.pageid = pageid;
        this.requestStr = request;
    }

    private void callRequest(Subject<T> subject) {
        if (null != netWorkClient) {
            // Drops the previous client's registration, so a late reply for the old request cannot
            // reach the replaced subject.
            netWorkClient.cancel();
        }
        this.subject = subject;
        // Passes this object as formatter, so replies go through format() and pick structFromater
        // or formatImpl.
        netWorkClient = new NetWorkClientImpl<>(subject , this);
        netWorkClient.request(frameid, pageid, requestStr);
    }

    @Override
    public T format(StuffBaseStruct stuff) {
        if (null != structFromater) {
            return structFromater.format(stuff);
        }

        return formatImpl(stuff);
    }

    public abstract T formatImpl(StuffBaseStruct stuff);

    public void setParams(int frameid, int pageid, String request) {
        // 参数变化，不论链接状态如何，都重新请求
        isParamsChanged = checkChanged(frameid, pageid, request);
        this.frameid = frameid;
        this.pageid = pageid;
        this.requestStr = request;
    }

    private boolean checkValid() {
        return !(null == frameid || null == pageid);
    }

    private boolean checkChanged(int frameid, int pageid, String request) {
        // Unset ids count as changed. The Integer fields are unboxed for comparison, so a stored 3
        // and a new 3 are equal. TextUtils.equals treats two null strings as equal.
        return !checkValid()
            || this.frameid != frameid
            || this.pageid != pageid
            || !TextUtils.equals(requestStr, request);
    }

    @Override
    public Observable<T> build() {
        if (!checkValid()) { // 参数校验
            // Returns null while frameid or pageid is unset. A null request string is allowed.
            return null;
        }

        // 队列中有请求时，直接返回
        if (!isParamsChanged) {
            // Without new params, an unfinished and uncancelled request blocks a new one and null
            // is returned. A subject whose observers have all gone counts as cancelled.
            if (null != subject && !subject.hasComplete() && !subject.hasThrowable() && subject.hasObservers()) {
                return null;
            }
        }
        // Clears the flag, so a later build() with the same parameters is subject to the in-flight
        // check above.
        isParamsChanged = false;

        AsyncSubject<T> subject = AsyncSubject.create();
        callRequest(subject);
        // 只返回AsyncSubject对象
        return subject;
    }

    /**
     * 不传递时默认使用formatImpl解析
     */
    public SocketBaseObservable<T> setStructFromater(StructFormatter<T> structFromater) {
        this.structFromater = structFromater;
        return this;
    }

}
