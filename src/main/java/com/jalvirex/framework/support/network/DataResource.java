package com.jalvirex.framework.support.network;

/**
 * @Description
 * @Fuction DataResource:请求回调源:
 *          CACHE:先从缓存查询，缓存没有数据或数据过期则从网络拉取数据
 *          NETWORK(默认行为):发起网络请求，下载新的数据
 */
public enum DataResource {
    /**
     * 缓存
     */
    CACHE,
    /**
     * 网络
     */
    NETWORK;
}
