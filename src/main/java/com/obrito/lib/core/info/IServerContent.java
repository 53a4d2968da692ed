/*
 * Describes where an account-opening server lives and which cookie to send; UrlContent and
 * XmlContent implement it.
 */
package com.obrito.lib.core.info;

/**
 * 开户服务端的地址信息
 */
public interface IServerContent {
    String getBaseUrl();

    String getBackUpUrl();

    String getDomain();

    String getUploadUrl();

    String getCookie();

    /**
     * @return 退出时的提示语
     */
    String getMessage();
}
