/*
 * Holds the broker's server addresses as static fields, plus Base64 helpers for request parameters
 * and responses. The statics are filled only when an instance is constructed. Construction reads
 * the base address and two id lists from PreferenceStore and overwrites every static address, so
 * each later construction replaces the values for all callers.
 */
package com.evtanix.android.xinan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import unnamed.PreferenceStore;
import unnamed.TimeFormatter;

/**
 * 西南证券相关的地址与常量。
 * 服务器地址取自assets下config.properties的xinan_base_url，各地址为该地址加上同名路径；
 * 由XNInitHelper在券商初始化时创建一次，此前地址为null，论坛编号为空。
 */
public class XNConst {

    /**
     * config.properties中券商服务器地址的配置项
     */
    private static final String KEY_BASE_URL = "xinan_base_url";
    /**
     * config.properties中基础论坛编号（逗号分隔），没有配置时为空
     */
    private static final String KEY_BASE_FORUM_IDS = "xinan_base_forum_ids";
    /**
     * config.properties中二级栏目编号（逗号分隔），没有配置时为空
     */
    private static final String KEY_TWO_LEVEL_GROUP_ID = "xinan_two_level_group_id";

    /**
     * Both Base64 helpers use this charset, so encoding and decoding agree.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final String PROGRESS_TITLE = "提示";
    public static final String PROGRESS_MESSAGE = "请稍候...";

    /**
     * 用户信息
     */
    public static String USER_INFO_URL;
    /**
     * 营业部信息
     */
    public static String YYB_INFO_URL;
    /**
     * 营业部列表
     */
    public static String YYB_LIST_URL;
    /**
     * 产品信息
     */
    public static String PRODUCT_INFO_URL;
    /**
     * 服务状态
     */
    public static String SERVICE_STATE_URL;
    /**
     * 消息列表
     */
    public static String MESSAGE_LIST_URL;
    /**
     * 资讯列表
     */
    public static String NEWS_LIST_URL;
    /**
     * 资讯详情，后接资讯的校验码
     */
    public static String REQUEST_URL;
    /**
     * PDF文件地址前缀，后接文件名
     */
    public static String PDF_BASE_URL;
    /**
     * 广告图片地址前缀，后接"/"和图片路径
     */
    public static String AD_IMAGE_BASE_PATH;
    /**
     * 产品搜索
     */
    public static String searchUrl;

    /**
     * 不需要权限即可查看的论坛编号
     */
    public static String[] BASE_FORUM_IDS = new String[0];
    /**
     * 二级栏目编号
     */
    public static String[] TWO_LEVEL_GROUP_ID = new String[0];

    public XNConst(Context context) {
        PreferenceStore config = new PreferenceStore(context);
        // Every address is this value with a fixed path appended and no separator added, so the
        // configured value must already end with whatever the paths need.
        String baseUrl = config.getString(KEY_BASE_URL);
        USER_INFO_URL = baseUrl + "user_info";
        YYB_INFO_URL = baseUrl + "yyb_info";
        YYB_LIST_URL = baseUrl + "yyb_list";
        PRODUCT_INFO_URL = baseUrl + "product_info";
        SERVICE_STATE_URL = baseUrl + "service_state";
        MESSAGE_LIST_URL = baseUrl + "message_list";
        NEWS_LIST_URL = baseUrl + "news_list";
        REQUEST_URL = baseUrl + "news_detail/";
        PDF_BASE_URL = baseUrl + "pdf/";
        AD_IMAGE_BASE_PATH = baseUrl + "ad_image";
        searchUrl = baseUrl + "search";
        BASE_FORUM_IDS = splitIds(config.getString(KEY_BASE_FORUM_IDS));
        TWO_LEVEL_GROUP_ID = splitIds(config.getString(KEY_TWO_LEVEL_GROUP_ID));
    }

    /**
     * A null or empty value gives an empty array. Otherwise String.split drops trailing empty
     * parts and keeps spaces, so "1,2," gives ["1","2"] and "1, 2" gives ["1"," 2"].
     */
    private static String[] splitIds(String value) {
        if (TextUtils.isEmpty(value)) {
            return new String[0];
        }
        return value.split(",");
    }

    // No cipher for this broker is in the code: params and responses travel Base64 (UTF-8) only.
    public static String encodeParam(String param) {
        // NO_WRAP keeps the output on one line with no trailing newline, which suits a request
        // parameter.
        return Base64.encodeToString(param.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * DEFAULT decoding accepts line breaks in the input. Text that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static String decodeResponse(String response) {
        return new String(Base64.decode(response, Base64.DEFAULT), UTF_8);
    }

    /**
     * 当前时间，格式yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return TimeFormatter.formatDateTime(System.currentTimeMillis());
    }
}
