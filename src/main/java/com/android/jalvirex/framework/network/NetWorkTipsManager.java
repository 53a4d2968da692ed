/*
 * Maps network-error code strings to user-facing tip texts through one shared instance. The map
 * starts empty; loadNetworkDefaultTips replaces it with nine default codes and logs a warning if
 * entries already existed. setTip adds or overwrites a single code, so tips set before the default
 * load are lost. getTip returns null for an unknown code.
 */
package com.android.jalvirex.framework.network;

import com.android.jalvirex.framework.util.Log;

import java.util.HashMap;

/**
 * <b>功能：</b>网络错误代码提示语管理类<br>
 */
public class NetWorkTipsManager {
    /**
     * The JVM builds the single instance on the first getInstance call, when this holder class is
     * first initialised.
     */
    public final static class InstanceHolder{
        public final static NetWorkTipsManager sInstance = new NetWorkTipsManager();
    }
    public static synchronized NetWorkTipsManager getInstance(){
        return InstanceHolder.sInstance;
    }

    //存放网络请求状态码（code）与对应的客户端提示语（value）的键值对
    public HashMap<String ,String> mTipsMap;

    private NetWorkTipsManager() {
        mTipsMap = new HashMap<String, String>();
    }

    /**
     * 获取网络请求异常错误对应的错误码的用于界面显示的提示语
     */
    public String getTip(String code){
        return mTipsMap.get(code);
    }

    public HashMap<String, String> getTipsMap() {
        return mTipsMap;
    }

    /**
     * 加载默认的网络请求错误代码提示语方案，这是默认的方案
     */
    public void loadNetworkDefaultTips(){
        //建立提示语键值方案前先判断是否有存量数据存在。如果存在要给一个提示
        if(mTipsMap !=null && mTipsMap.size()>0){
            Log.w("注意！加载默认网络请求提示语方案时，发现有存量数据被覆盖！数据是：" + mTipsMap);
        }
        // A new map replaces the old one, so a map obtained earlier from getTipsMap no longer sees
        // later changes.
        mTipsMap = new HashMap<String, String>();

        mTipsMap.put("-100000","亲，网络很不给力哦~");
        mTipsMap.put("-100001","亲，服务器不能正常访问~");
        mTipsMap.put("-100002","亲，请求超时，请稍后重试~");
        mTipsMap.put("-100003","亲，请求已中断，请稍后重试~");
        mTipsMap.put("-100004","亲，请求地址不能正常访问~");
        mTipsMap.put("-100005","亲，DNS域名解析失败~");
        mTipsMap.put("-100006","亲，您正在通话中~");
        mTipsMap.put("-100007","亲，服务器证书校验失败哦~");
        mTipsMap.put("-100008","亲，服务器返回内容无法读取~");
    }
    /**
     * 设置网络请求错误代码提示语
     */
    public void setTip(String code, String value) {
        this.mTipsMap.put(code, value);
    }
}
