/*
 * Base model for fund trading that is also a lifecycle provider. Subclasses send transaction,
 * confirmation, fund-info and balance requests and bind those streams to lifecycleSubject, so
 * ComponentEvent values pushed into it can end them. Only the two transaction calls must be
 * implemented; the fund-info and balance calls do nothing by default.
 */
package com.evtanix.android.weituo.cnjj.base;

import io.reactivex.Observable;

import com.evtanix.util.rx.ComponentEvent;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.subjects.BehaviorSubject;

import unnamed.ComponentLifecycleTransformer;
import unnamed.LifecycleProvider;
import unnamed.TextDataReplyHandler;

/**
 * 基金交易较为通用的接口抽象
 */
public abstract class CNFundModel implements LifecycleProvider<ComponentEvent> {

    /**
     * BehaviorSubject replays the latest ComponentEvent to each new subscriber, so a stream bound
     * after an event was pushed still sees that event.
     */
    public BehaviorSubject<ComponentEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * 申请交易
     * @param request 交易请求内容
     * @param handler 结果处理
     */
    public abstract void requestTransaction(String request, TextDataReplyHandler handler);

    /**
     * 申请交易确认
     * @param request 交易确认请求内容
     * @param handler 结果处理
     */
    public abstract void requestTransactionConfirm(String request, TextDataReplyHandler handler);

    /**
     * 获取基金信息
     * @param request 基金信息请求内容，主要是基金代码
     * @param handler 结果处理
     */
    public void requestFundInfo(String request, TextDataReplyHandler handler){}

    /**
     * 获取可用余额
     * @param handler 结果处理
     */
    public void requestAvailableMoney(TextDataReplyHandler handler){}

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return ComponentLifecycleTransformer.bindToLifecycle(lifecycleSubject);
    }

    @Override
    public Observable<ComponentEvent> lifecycle() {
        // hide() returns a read-only view, so callers of lifecycle() cannot push events into the
        // subject.
        return lifecycleSubject.hide();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(ComponentEvent event) {
        // RxLifecycle ends the bound stream once the given event is pushed into lifecycleSubject.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }
}
