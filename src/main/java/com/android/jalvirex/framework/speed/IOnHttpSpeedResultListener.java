package com.android.jalvirex.framework.speed;

/**
 * 网络连接结果监听接口
 *              
 */
public interface IOnHttpSpeedResultListener {

    /**
     * 测试结果返回成功
     * @param serverIp 当前接收数据的地址
     * @return void
     */
    void onSuccess(String serverIp);
    
    /**
     * 测试结果返回失败
     * @param serverIp 测试结果为失败的地址
     * @return void
     */
    void onFailed(String serverIp);

    /**
     * 所有测试结果返回失败
     * @return void
     */
    void onAllFailed();

    /**
     * 所有测试结果返回结束
     * @return void
     */
    void onAllFinish();
}
