/*
 * HTTP form of RequestBean. It marks itself HTTP in the constructor and adds an explicit address,
 * a method that defaults to POST, and a retry count that HttpService reads.
 */
package com.android.jalvirex.framework.network.http;

import com.android.jalvirex.framework.network.ProtocolType;
import com.android.jalvirex.framework.network.RequestBean;

/**
 * http 请求：可直接给出地址，否则按服务器名取配置的地址
 */
public class HttpRequestBean extends RequestBean {
    private String urlAddress;
    private RequestMethod requestMethod = RequestMethod.POST;
    /**
     * Number of extra attempts: HttpService makes reTryCount + 1 tries, so the default 0 means a
     * single attempt.
     */
    private int reTryCount;

    public HttpRequestBean() {
        setProtocolType(ProtocolType.HTTP);
    }

    public String getUrlAddress() {
        return urlAddress;
    }

    public void setUrlAddress(String urlAddress) {
        this.urlAddress = urlAddress;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public int getReTryCount() {
        return reTryCount;
    }

    public void setReTryCount(int reTryCount) {
        this.reTryCount = reTryCount;
    }
}
