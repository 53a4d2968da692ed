package com.android.jalvirex.framework.speed;

/**
 * 网络线程测试IP失败接口
 *              
 */
public interface IOnHttpSpeedThreadFailedResponse {
    /**
     * 测试结果返回失败
     * @param serverIp 当前返回的地址
     * @return void
     */
    void onFailed(String serverIp);
}
