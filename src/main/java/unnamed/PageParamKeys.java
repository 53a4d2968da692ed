/*
 * String keys for storing and reading page-loading parameters. They cover tab switching and reset,
 * going back, screen orientation, toast and dialog text and options, push message details and
 * condition content.
 */
package unnamed;

/**
 * 页面加载参数key
 */

public class PageParamKeys {

    /**
     * 要切换到的tab索引
     */
    public static final String TO_TAB_INDEX = "toTabIndex";

    /**
     * 是否退后
     */
    public static final String IS_GO_BACK = "isGoBack";


    /**
     * Key for the requested screen orientation; as with every key here, the code that stores a
     * value and the code that reads it must use exactly this literal.
     */
    public static final String SCREEN_ORIENTATION = "screenOrientation";

    /**
     * toast body
     */
    public static final String TOAST_BODY = "toastBody";
    /**
     * toast  是否显示在中间
     */
    public static final String TOAST_IN_CENTER = "toastInCenter";
    /**
     * toast 是否短时显示
     */
    public static final String TOAST_LENGTH_SHORT = "toastLengthShort";

    /**
     * 切换tab
     */
    public static final String CHANGE_TAB_TO = "changeTabTo";


    /**
     * dialog body
     */
    public static final String TIP_DIALOG_BODY = "tipDialogBody";
    /**
     * dialog title
     */
    public static final String TIP_DIALOG_TITLE = "tipDialogTitle";

    /**
     * 资讯url地址
     */
    public static final String ZIXUN_COOKIE_URL = "zixunCookieUrl";


    /**
     * dialog body
     */
    public static final String PROGRESS_DIALOG_BODY = "progressDialigBody";
    /**
     * dialog title
     */
    public static final String PROGRESS_DIALOG_TITLE = "progressDialigTitle";

    /*
     *  重置tab索引
     */
    public static final String RESET_TAB_INDEX = "resetTabIndex";

    /**
     * 消息推送弹框内容
     */
    public static final String PUSH_DIALOG_BODY = "pushDialogBody";
    /**
     * Title key that goes with PUSH_DIALOG_BODY for the push message dialog.
     */
    public static final String PUSH_DIALOG_TITLE = "pushDialogTitle";
    public static final String PUSH_DB_ID = "push_db_id";
    public static final String PUSH_TYPE = "pushType";
    /**
     * Lookups match this literal exactly as spelled, so changing it breaks any code still storing
     * or reading the old value.
     */
    public static final String NOTIFICATION_ID = "notifacation_id";
    /**
     * Unlike the other keys, this value is upper case and identical to its constant name.
     */
    public static final String DIALOG_KEY = "DIALOG_KEY";

    /**
     * 按钮名称
     */
    public static final String XGTS_BTN_NAME = "xgts_btn_name";
    /*
     * 条件内容
     */
    public static final String CONDITION_CONTENT = "condition\uff3fcontent";


}
