package com.evtanix.router.core;

/**
 * 拦截器和处理器处理完一次请求后的回调：onNext 交给下一个，onComplete 结束本次请求
 */
public interface UriCallBack {

    /**
     * 本环节不处理，继续下一个拦截器或处理器
     */
    void onNext();

    /**
     * 请求处理结束
     *
     * @param resultCode 200 为成功，其它为失败原因
     */
    void onComplete(int resultCode);
}
