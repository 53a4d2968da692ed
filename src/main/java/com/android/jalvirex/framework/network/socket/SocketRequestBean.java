/*
 * Socket request holder that adds a heartbeat time, timeout, address, listener, socket type and
 * quotation type to the common request fields. The copying constructor takes the common fields
 * from a RequestBean, while the socket fields keep their defaults until their setters are called.
 * The timeout setter raises small values to a floor.
 */
package com.android.jalvirex.framework.network.socket;

import com.android.jalvirex.framework.network.RequestBean;
import com.jalvirex.framework.support.network.TKRequestBean;

/**
 * SocketRequestBean
 */

public class SocketRequestBean extends TKRequestBean {
    public int heartTime;//心跳时间
    public int timeOut;
    public String urlAddress;//地址
    public SocketResponseListener listener;
    public SocketType socketType;//socket的类型
    public QuotationPacketType quotationPacketType;//行情的类型

    public int getHeartTime() {
        return heartTime;
    }

    public SocketResponseListener getListener() {
        return listener;
    }

    public QuotationPacketType getQuotationPacketType() {
        return quotationPacketType;
    }

    public SocketType getSocketType() {
        return socketType;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public String getUrlAddress() {
        return urlAddress;
    }

    public void setHeartTime(int heartTime) {
        this.heartTime = heartTime;
    }

    public void setListener(SocketResponseListener listener) {
        this.listener = listener;
    }

    public void setQuotationPacketType(QuotationPacketType quotationPacketType) {
        this.quotationPacketType = quotationPacketType;
    }

    public void setSocketType(SocketType socketType) {
        this.socketType = socketType;
    }

    /**
     * Any value below 3000 becomes 10000: 2000 gives 10000, and 3000 is kept as is; assigning the
     * public field directly skips this rule.
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        if (timeOut < 3 * 1000) {
            this.timeOut = 10 * 1000;
        }
    }

    public void setUrlAddress(String urlAddress) {
        this.urlAddress = urlAddress;
    }

    /**
     * Copies ten common fields one by one; heartTime, timeOut, urlAddress, listener and both type
     * fields are not set here, so timeOut stays 0 until setTimeOut is called.
     */
    public SocketRequestBean(RequestBean requestBean) {
        setCacheTimeout(requestBean.getCacheTimeout());
        setParam(requestBean.getParam());
        setCacheType(requestBean.getCacheType());
        setSequence(requestBean.getSequence());
        setProtocolType(requestBean.getProtocolType());
        setUrlName(requestBean.getUrlName());
        setShouldCache(requestBean.shouldCache());
        setCacheKey(requestBean.getCacheKey());
        setStartTime(requestBean.getStartTime());
        setHeader(requestBean.getHeader());
    }

    /**
     * Leaves every field at its default, to be filled through the setters.
     */
    public SocketRequestBean() {
    }
}
