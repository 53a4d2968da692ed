package com.android.jalvirex.framework.hybrid;

import androidx.annotation.NonNull;

/**
 * 资源地址过滤器
 */
public interface IFilter {
    /**
     * @return 过滤后应载入的资源地址，返回 null 表示不需要过滤
     */
    String filter(@NonNull String url);
}
