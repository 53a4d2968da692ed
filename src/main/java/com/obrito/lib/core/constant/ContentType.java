/*
 * Constant names must match the "from" attribute text that XmlContent passes to valueOf.
 */
package com.obrito.lib.core.constant;

/**
 * 开户页面地址的来源业务
 */
public enum ContentType {
    DEFAULT,
    REGISTER_ACCOUNT
}
