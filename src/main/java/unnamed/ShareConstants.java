/*
 * Groups share constants as compile-time static finals, which the Java compiler inlines into
 * callers. Changing a value therefore needs callers recompiled. Several names are aliases assigned
 * from a base constant, so they always equal that base. The behavior strings are patterns filled
 * in with String.format.
 */
package unnamed;

/**
 * 分享相关的常量：分享内容类型、分享图片来源、第三方平台的应用标识，以及分享行为统计的格式串。
 * 第三方平台的应用标识需按接入的平台账号配置，这里不带任何账号。
 */
public final class ShareConstants {

    private ShareConstants() {
    }

    // 分享内容类型
    public static final int SHARE_TYPE_INIT = -1;
    public static final int SHARE_TYPE_DEFAULT = 0;
    public static final int SHARE_TYPE_WEBPAGE = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_APP = 3;
    public static final int SHARE_TYPE_CLIENT = 4;
    /**
     * SHARE_TYPE_LINK, WEB_PAGE_SHARE and WEB_SHARE_TYPE all evaluate to 1. SHARE_TYPE_PICTURE and
     * TYPE_PICTURE evaluate to 2, and SHARE_TYPE and CLIENT_SHARE_TYPE to 4.
     */
    public static final int SHARE_TYPE_LINK = SHARE_TYPE_WEBPAGE;
    public static final int WEB_PAGE_SHARE = SHARE_TYPE_WEBPAGE;
    public static final int WEB_SHARE_TYPE = SHARE_TYPE_WEBPAGE;
    public static final int SHARE_TYPE_PICTURE = SHARE_TYPE_IMAGE;
    public static final int TYPE_PICTURE = SHARE_TYPE_IMAGE;
    public static final int SHARE_TYPE = SHARE_TYPE_CLIENT;
    public static final int CLIENT_SHARE_TYPE = SHARE_TYPE_CLIENT;
    /** 分享到微信好友 */
    public static final int SHARE_TYPE_WX = 1;

    // 分享图片的来源
    public static final int BMP_RES_DEFAULT = 0;
    /**
     * These image-source codes are a separate set from the content types above, even though the
     * values 1 and 2 repeat.
     */
    public static final int BMP_RES_VIEW = 1;
    public static final int BMP_RES_URL = 2;

    /** 客户端分享的图标地址，空表示用默认图标 */
    public static final String SHARE_ICON = "";

    // 第三方平台的应用标识，未配置
    public static final String APP_ID = "";
    public static final String WEIXIN_APP_ID = APP_ID;
    public static final String WEIXIN_APP_SECRET = "";
    public static final String QQ_APP_ID = "";
    public static final String SINA_WEIBO_APP_KEY = "";

    // 分享行为统计，%s 为 actionKey 等
    public static final String SHARE_BEHAVIOR_FORMAT = "share.%s";
    /**
     * Alias of the preceding pattern; String.format on either with wx gives share.wx, and the
     * cancel pattern would give share.cancel.wx.
     */
    public static final String BEHAVIOR_SHARE_FORMAT = SHARE_BEHAVIOR_FORMAT;
    public static final String CANCEL_BEHAVIOR_FORMAT = "share.cancel.%s";
    /**
     * This key and the four at the end have no placeholder and are used as they stand.
     */
    public static final String BEHAVIOR_DOWNLOAD_ERROR = "share.download.error";
    public static final String WEIBO_SHARE_CLICK = "share.weibo.click.%s";
    public static final String WEIBO_SHARE_SUC = "share.weibo.success.%s";
    public static final String WEIBO_SHARE_FAIL = "share.weibo.fail.%s";
    public static final String WEIBO_SHARE_BACK_DIALOG = "share.weibo.back.%s";
    public static final String QQ_SHARE_SUCCESS_BEHAVIOR = "share.qq.success";
    public static final String QQ_SHARE_FAIL_BEHAVIOR = "share.qq.fail";
    public static final String QZONE_SHARE_SUCCESS_BEHAVIOR = "share.qzone.success";
    public static final String QZONE_SHARE_FAIL_BEHAVIOR = "share.qzone.fail";
}
