package com.android.jalvirex.framework.speed;

/**
 * 网络测速线程基类，测速结果通过监听器返回
 *              
 */
public abstract class BaseSpeedThread extends Thread {
    /**
     * Address passed back to both listeners unchanged, so callers match results by the string they
     * supplied.
     */
    public String mAddress;
    public IOnHttpSpeedThreadResponse mResponse; 
    public IOnHttpSpeedThreadFailedResponse mFailedResponse;

    /**
     * 构造函数
     * @param serverAddr 当前测试的基础连接地址
     * @param response 测试结果监听器
     * @param failedResponse 测试失败结果监听器
     */
    public BaseSpeedThread(String serverAddr, 
            IOnHttpSpeedThreadResponse response, 
            IOnHttpSpeedThreadFailedResponse failedResponse) {
        mResponse = response; 
        mAddress = serverAddr;
        mFailedResponse = failedResponse;
    }

    /**
     * 创建Http连接测速线程
     * @param serverAddr 当前测试的基础连接地址
     * @param speedPath 测速路径
     * @param response 测试结果监听器
     * @param failedResponse 测试失败结果监听器
     */
    public static HttpConnectSpeedThread getHttpConnectSpeedThread(String serverAddr, String speedPath, IOnHttpSpeedThreadResponse response, IOnHttpSpeedThreadFailedResponse failedResponse){
       return new HttpConnectSpeedThread(serverAddr, speedPath, response, failedResponse);
    }
    
    /**
     * 创建ping测速线程
     * @param serverAddr 当前测试的基础连接地址
     * @param response 测试结果监听器
     * @param failedResponse 测试失败结果监听器
     */
    public static PingSpeedThread getPingSpeedThread(String serverAddr, IOnHttpSpeedThreadResponse response, IOnHttpSpeedThreadFailedResponse failedResponse){
        return new PingSpeedThread(serverAddr, response, failedResponse);
    }
    
    /**
     * 测试线程测试失败结果处理接口
     */
    public void onSpeedFailed() {
        // Reported even when the thread was interrupted, so the router's failure and finish counts
        // still include this thread.
        mFailedResponse.onFailed(mAddress);
    }

    /**
     * 测试线程测试成功结果处理接口
     */
    public void onSpeedSuccess() {
        // An interrupted thread stays silent on success, which keeps losers from reporting once a
        // winner has interrupted them.
        if (!isInterrupted()) {
            mResponse.onSpeedResponse(mAddress);
        }
    }

}
