/*
 * Generic one-argument callback that receives a non-null value.
 */
package com.jalvirex.android.tkhybridsdk.interf;

import androidx.annotation.NonNull;

/**
 * 带参数的回调接口类
 */
public interface IParamCallBack<T> {
    void callback(@NonNull T obj);
}
