package com.evtanix.lib.http.convert;

import okhttp3.Response;

/**
 * Response转换器
 */

public interface Converter<T> {

    /**
     * 转换Http response为指定类型
     *
     * @param value 转换对象
     * @return 转换后对象
     * @throws Throwable 如果执行过程中出现问题
     */
    T convertResponse(Response value) throws Throwable;
}
