package com.evtanix.ums;

/**
 * 统计上报的数据类型，每种类型由对应的处理器上报
 */
public enum UmsEventType {
    /** 客户端信息 */
    CLIENT_DATA,
    /** 进入页面 */
    ACCESS_PAGE,
    /** 离开页面 */
    LEAVE_PAGE,
    /** 自定义事件 */
    EVENT,
    /** 错误日志 */
    ERROR,
    /** 在线配置 */
    ONLINE_CONFIG,
    /** 检查更新 */
    UPDATE,
    /** 上传历史数据 */
    HISTORY_DATA,
    /** 绑定用户id */
    USER_ID,
    /** 网页的离开页面 */
    WEB_LEAVE_PAGE,
    /** 网页的客户端信息 */
    POST_WEB_CLIENT_DATA,
    /** 网页的错误日志 */
    POST_WEB_ERROR_LOG,
    /** 网页的事件 */
    WEB_POST_EVENT
}
