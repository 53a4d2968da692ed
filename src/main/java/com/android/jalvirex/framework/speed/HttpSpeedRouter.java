/*
 * Starts one probe thread per address and feeds their callbacks into a single result listener.
 * Each success and failure is forwarded, onAllFinish fires when the finish count reaches the
 * number of threads, and onAllFailed fires when the failure count does. Probes are HTTP GETs when
 * a speed path is set and pings otherwise. Unless all results are wanted, the first success
 * interrupts every probe. setSpeedPath must be called before speedMultiAddress for the path to be
 * used.
 */
package com.android.jalvirex.framework.speed;

import android.text.TextUtils;

import com.android.jalvirex.framework.ThreadManager;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.util.Log;

import java.util.ArrayList;

/**
 * Http网络测速调度器
 *              
 */
public class HttpSpeedRouter {
    /**
     * When false, the first success interrupts every probe thread.
     */
    public boolean mIsNeedAllResult = false;
    public ArrayList<BaseSpeedThread> mSpeedThreads;
    public IOnHttpSpeedResultListener mOnSpeedResultListener;
    /**
     * Counts failures only; compared with the thread count to detect that every address failed.
     */
    public int mThreadFailedCount = 0;
    /**
     * Counts both successes and failures; compared with the thread count to detect that every
     * probe has reported.
     */
    public int mThreadFinishCount = 0;
    public boolean isSpeedThreadPoolMode = false;
    
    public String mSpeedPath;// 测速路径
    
    /**
     * 测试成功结果处理对象
     */
    public IOnHttpSpeedThreadResponse mIOnHttpSpeedThreadResponse = new IOnHttpSpeedThreadResponse() {

        // Both callbacks synchronize on the router, so a success and a failure update the
        // shared counters one at a time.
        @Override
        public void onSpeedResponse(String serverIp) {
          synchronized (HttpSpeedRouter.this) {
            Log.d("新版地址测速，Http地址测速成功，地址：" + serverIp);
            mOnSpeedResultListener.onSuccess(serverIp);
            // The loop also interrupts the thread that is reporting. A ping probe blocked in
            // waitFor turns the interrupt into a failure callback, so interrupted probes can still
            // add to both counters.
            if (!mIsNeedAllResult) {
                for (BaseSpeedThread thread : mSpeedThreads) {
                    thread.interrupt();
                }
            }
            
            mThreadFinishCount++;
            
            // 完成的次数等于测试线程的长度 所有的测试线程均完毕
            if (mThreadFinishCount >= mSpeedThreads.size()) {
                mOnSpeedResultListener.onAllFinish();
            }
          }
        }
    };
    
    /**
     * 测试失败结果处理对象
     */
    public IOnHttpSpeedThreadFailedResponse mIOnHttpSpeedThreadFailedResponse = new IOnHttpSpeedThreadFailedResponse() {

        @Override
        public void onFailed(String serverIp) {
          synchronized (HttpSpeedRouter.this) {
            Log.d("新版地址测速，Http地址测速失败，地址：" + serverIp);
            mThreadFinishCount++;
            mOnSpeedResultListener.onFailed(serverIp);
            mThreadFailedCount++;
            
            // 测试失败的次数等于测试线程的长度 所有的测试线程均失败
            if (mThreadFailedCount >= mSpeedThreads.size()) {
                mOnSpeedResultListener.onAllFailed();
            }
            
            if (mThreadFinishCount >= mSpeedThreads.size()) {
                mOnSpeedResultListener.onAllFinish();
            }
        }
          }
        
    };
  
    /**
     * 构造函数
     * @param isNeedAllResult 是否需要所有的测试结果
     */
    public HttpSpeedRouter(boolean isNeedAllResult) {
        mSpeedThreads = new ArrayList<>();
        mIsNeedAllResult = isNeedAllResult;

        // Exact, case-sensitive match against "true", with "false" as the default. Any other
        // value, including "TRUE", starts each thread directly.
        isSpeedThreadPoolMode = "true".equals(ConfigManager.getInstance().getSystemConfigValue("isSpeedThreadPoolMode","false"));//测速线程池模式
    }
    
    public void setSpeedPath(String speedPath) {
        mSpeedPath = speedPath;
    }
    
    /**
     * 对传入的地址进行测速
     * @param listener 测试结果监听器
     * @param addressCollection 需要测速的地址集合
     * @return void
     */
    public void speedMultiAddress(IOnHttpSpeedResultListener listener, ArrayList<String> addressCollection) {
        mOnSpeedResultListener = listener;
        // Callbacks lock the same router, so probes that finish early wait until every thread has
        // been added. This way the size comparisons in the callbacks always see the full count.
        synchronized (this) {
        for (String address : addressCollection) {
            BaseSpeedThread mSpeedThread = null;
            // A null or empty path selects the ping probe.
            if(TextUtils.isEmpty(mSpeedPath)) {
                mSpeedThread = BaseSpeedThread.getPingSpeedThread(address, mIOnHttpSpeedThreadResponse, mIOnHttpSpeedThreadFailedResponse);
            } else {
                mSpeedThread = BaseSpeedThread.getHttpConnectSpeedThread(address, mSpeedPath, mIOnHttpSpeedThreadResponse, mIOnHttpSpeedThreadFailedResponse);
            }
            mSpeedThreads.add(mSpeedThread);// 加入测速线程集合
			if (isSpeedThreadPoolMode) {//测速线程池模式
				ThreadManager.getInstance().submit(mSpeedThread);
			} else {
				mSpeedThread.start();
			}
            Log.d("新版地址测速，开始对地址["+address+"]进行测速");
        }
        }
    }
}
