/*
 * Mutable holder for a socket address configuration: a speed-test URL and time, an update URL and
 * its name, and a list of servers. Fields are public and also have plain getters and setters that
 * neither check nor copy values.
 */
package com.android.jalvirex.framework.config;

import java.util.ArrayList;

public class SocketAddressBean
{
    /**
     * 请求地址描述
     */
    public String description;

    /**
     * 调速的地址
     */
    public String speedUrl;
    /**
     * 调速的时间
     */
    public int speedTime;
    /**
     * 升级请求的地址
     */
    public String updateUrl;

    /**
     * 升级地址名称
     */
    public String updateUrlName;
    /**
     * 地址列表
     */
    public ArrayList<AddressConfigBean> serverList;

    /**
     * Leaves the string fields and serverList null and speedTime 0, so serverList must be set
     * before it is iterated.
     */
    public SocketAddressBean()
    {
    }

    public String getDescription()
    {
        return description;
    }

    public ArrayList<AddressConfigBean> getServerList()
    {
        return serverList;
    }

    public int getSpeedTime()
    {
        return speedTime;
    }

    public String getSpeedUrl()
    {
        return speedUrl;
    }

    public String getUpdateUrl()
    {
        return updateUrl;
    }

    public String getUpdateUrlName()
    {
        return updateUrlName;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Stores the caller's list reference, so changes made to that list later are visible through
     * getServerList.
     */
    public void setServerList(ArrayList<AddressConfigBean> serverList)
    {
        this.serverList = serverList;
    }

    public void setSpeedTime(int speedTime)
    {
        this.speedTime = speedTime;
    }

    public void setSpeedUrl(String speedUrl)
    {
        this.speedUrl = speedUrl;
    }

    public void setUpdateUrl(String updateUrl)
    {
        this.updateUrl = updateUrl;
    }

    public void setUpdateUrlName(String updateUrlName)
    {
        this.updateUrlName = updateUrlName;
    }
}
