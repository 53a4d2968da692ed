package com.android.jalvirex.framework.speed;

/**
 * 网络线程测试IP成功接口
 *              
 */
public interface IOnHttpSpeedThreadResponse {
    /**
     * 测试结果返回成功
     * @param serverIp 当前返回的地址
     * @return void
     */
    void onSpeedResponse(String serverIp);
}
