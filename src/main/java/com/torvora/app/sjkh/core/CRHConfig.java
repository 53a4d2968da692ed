package com.torvora.app.sjkh.core;

public class CRHConfig {
    public static String FACE_PHOTO_STYLE;
    public static boolean IS_CRH_APP;
    public static boolean IS_NEED_ANYCHAT_NEW_VERSION;
    public static boolean IS_NEED_GET_USER_CALL_BACK;
    public static boolean IS_NEED_OPEN_FZ_DOUBLE_VIDEO;
    public static boolean IS_NEED_PRIVATE_MOBILE;
    public static String RSA_PUBLIC_KEY;
}
