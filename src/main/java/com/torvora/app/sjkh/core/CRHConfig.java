package com.torvora.app.sjkh.core;

/**
 * 开户模块的配置开关
 */
public class CRHConfig {
    /**
     * 是否作为独立开户 App 运行（否则为嵌入宿主的 SDK）
     */
    public static boolean IS_CRH_APP = false;
    /**
     * 是否加密传递手机号
     */
    public static boolean IS_NEED_PRIVATE_MOBILE = false;
    /**
     * 加密手机号所用公钥
     */
    public static String RSA_PUBLIC_KEY = "";
    /**
     * getUser 后是否把回调当作登录回调保存
     */
    public static boolean IS_NEED_GET_USER_CALL_BACK = false;
    /**
     * 双向视频是否使用新版视频插件
     */
    public static boolean IS_NEED_ANYCHAT_NEW_VERSION = false;
    /**
     * 双向视频是否使用 FZ 视频页面
     */
    public static boolean IS_NEED_OPEN_FZ_DOUBLE_VIDEO = false;
    /**
     * 人脸拍照样式
     */
    public static int FACE_PHOTO_STYLE = 0;
}
