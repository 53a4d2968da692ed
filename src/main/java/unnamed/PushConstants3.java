/*
 * Shared constants for page jumps: int function ids, String keys for parameters passed with a
 * jump, two market type strings and a default port. As interface fields they are implicitly public
 * static final, and any class implementing the interface can use them unqualified. They are
 * compile-time constants inlined into callers, so changing a value means recompiling the classes
 * that use it.
 */
package unnamed;

/**
 * 跳转定义常量
 */
public interface PushConstants3 {

    int FUNCTION_ID_10633 = 10633;
    int FUNCTION_ID_10634 = 10634;
    int FUNCTION_ID_11201 = 11201;
    int FUNCTION_ID_11423 = 11423;
    int FUNCTION_ID_10201 = 10201;
    int FUNCTION_ID_10200 = 10200;
    int FUNCTION_ID_10312 = 10312;
    int FUNCTION_ID_10826 = 10826;
    /**
     * Holds the same value as FUNCTION_ID_10200, so one switch cannot list both as case labels.
     */
    int FUNCTION_ID_10200_ALT = 10200;
    int FUNCTION_ID_10205 = 10205;
    int FUNCTION_ID_10327 = 10327;
    int FUNCTION_ID_10621 = 10621;
    int FUNCTION_ID_10902 = 10902;
    int FUNCTION_ID_10903 = 10903;
    int FUNCTION_ID_11005 = 11005;
    int FUNCTION_ID_11074 = 11074;
    int FUNCTION_ID_11000 = 11000;
    int FUNCTION_ID_11474 = 11474;
    int FUNCTION_ID_12090 = 12090;
    int FUNCTION_ID_11849 = 11849;
    int FUNCTION_ID_10299 = 10299;
    int FUNCTION_ID_10605 = 10605;
    int FUNCTION_ID_2607 = 2607;

    /** 跳转参数key */
    String PARAM_ACCOUNT = "param_account"; // 账号
    String PARAM_STOCK_NAME = "param_stock_name";
    String PARAM_STOCK_CODE = "param_stock_code";
    String PARAM_SAVE_ACCOUNT = "param_save_account";
    String PARAM_SAVE_PASSWORD = "param_save_password";

    /** 港股通跳转股票类别 */
    String PARAM_GGT_MARKET_TYPE = "param_ggt_market_type";
    /** 目标页面id */
    String PARAM_TARGET_PAGE_ID = "param_target_pageid";
    /** 目标frame */
    String PARAM_TARGET_FRAME_ID = "param_target_frameid";
    /** 目标页面包含参数 */
    String PARAM_TARGET_PAGE_NAVI = "param_target_pagenavi";
    /** 有效页面列表 */
    String PARAM_EFFECTIVE_PAGE_LIST = "param_effective_pagelist";
    /** 目标页面对应类名 */
    String PARAM_CLASS_NAME = "param_class_name";
    /** 手机号 */
    String PARAM_MOBILE = "param_mobile";
    /** 是否跳转新股申购页面 */
    String PARAM_XGSG_AUTO = "param_xgsg_auto";


    /**
     * An int port number placed among the keys; it is not itself a parameter key.
     */
    int DEFAULT_PORT = 8000;

    /** 密码 */
    String PARAM_PASSWORD = "param_password";
    /** 是否为SDK跳转 */
    String SDK_CALL = "sdk_call";
    /** SDK back pageid */
    String SDK_BACK_PAGE_ID = "sdk_back_pageid";
    /** 交易登入密码 */
    String PARAM_PASSWORD_JIAOYI = "param_password_jiaoyi";
    /** 市场id */
    String MARKET_ID = "market_id";
    /**
     * Market types are kept as strings, so they must be compared with equals, not as ints.
     */
    String MARKET_TYPE_73 = "73";
    String MARKET_TYPE_153 = "153";
    /** 跳转动作 */
    String PARAM_GOTO_FRAME_ACTION = "param_goto_frame_action";

    String PARAM_LOGIN_FROM_QS = "param_login_from_qs";
    String PARAM_LOGIN_TYPE_INTENT = "param_login_type_intent";

    int FUNCTION_ID_10682 = 10682;
    int FUNCTION_ID_10604 = 10604;
}
