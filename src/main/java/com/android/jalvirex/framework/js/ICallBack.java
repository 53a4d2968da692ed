package com.android.jalvirex.framework.js;

/**
 * H5 回调：按流水号登记，H5 返回数据时调用
 */
public interface ICallBack {

    void callBack(Object data);
}
