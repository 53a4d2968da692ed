/*
 * Holds a server ID with its list of ServerSiteBean addresses, a description and the
 * isRefServerType flag. The list starts null, so setServerSiteBeans must supply one before
 * addServerSiteBean has any effect.
 */
package com.android.thinkive.framework.site;

import com.android.jalvirex.framework.site.ServerSiteBean;

import java.util.ArrayList;

/**
 * 服务器id对应的服务地址
 * 
 */
public class ServerAddressBean {

    public String serverId;

    /**
     * May be null; getServerSiteBeans returns this same list object, so changes made through it
     * show up here.
     */
    public ArrayList<ServerSiteBean> serverSiteBeans;// 服务器地址列表
     
    public String description;
    
    /**
     * Plain flag, read by isRefServerType and written by setRefServerType.
     */
    public boolean isRefServerType;//是否使用服务器类型

    /**
     * 取得服务ID
     * 
     * @return String 服务ID
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 设置服务ID
     * 
     * @param serverId
     *            服务ID
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 添加服务器配置节点
     */
    public void addServerSiteBean(ServerSiteBean serverSiteBean) {
        // A call made while the list is null is silently dropped, and no list is created.
        if (serverSiteBeans != null) {
            serverSiteBeans.add(serverSiteBean);
        }
    }

    /**
     * 返回服务器配置节点列表
     */
    public ArrayList<ServerSiteBean> getServerSiteBeans() {
        return serverSiteBeans;
    }

    /**
     * 设置服务器配置节点列表
     * 
     * @param serverSiteBeans
     *            服务器配置节点列表
     */
    public void setServerSiteBeans(ArrayList<ServerSiteBean> serverSiteBeans) {
        this.serverSiteBeans = serverSiteBeans;
    }

    /**
     * 返回描述
     * 
     * @return String 描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置描述
     * 
     * @param description
     *            描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

	public boolean isRefServerType() {
		return isRefServerType;
	}

	public void setRefServerType(boolean isRefServerType) {
		this.isRefServerType = isRefServerType;
	}
    
    
   
}
