/*
 * Adds a choice of data source, CACHE or NETWORK, to the request parameters, read and written
 * through a plain getter and setter.
 */
package com.jalvirex.framework.support.network;

import com.android.jalvirex.framework.network.RequestBean;

/**
 * @Description 请求参数类
 */
public class TKRequestBean extends RequestBean {

    /**
     * Requests that never set it use NETWORK.
     */
    public DataResource dataResource = DataResource.NETWORK;


    /**
     * 获取分发源
     *
     * @return 分发源
     */
    public DataResource getDataResource() {
        return dataResource;
    }

    /**
     * 设置分发源
     *
     * @param dataResource 分发源
     */
    public void setDataResource(DataResource dataResource) {
        this.dataResource = dataResource;
    }
}
