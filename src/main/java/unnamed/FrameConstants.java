/*
 * Shared action names and keys, plus codes for the up, left and right arrow keys and one request
 * code.
 */
package unnamed;

public class FrameConstants {
    /**
     * 请求显示
     */
    public static final String SHOW_ACTION = "SHOW";
    /**
     * 请求关闭页面
     */
    public static final String CLOSE_ACTION = "CLOSE";
    /**
     * 请求更新股票信息
     */
    public static final String STOCK_INFO_ACTION = "STOCK_INFO";
    /**
     * 请求显示第一个有内容的frame
     */
    public static final String SHOW_FIRST_ACTION = "SHOW_FIRST";
    /**
     * 请求跳转页面
     */
    public static final String JUMP_FRAMEID_ACTION = "JUMP_FRAMEID";
    /**
     * 通知可显示的横屏frameids
     */
    public static final String LAND_FRAMEIDS_ACTION = "LAND_FRAMEIDS";

    public static final String IS_DAPAN = "IS_DAPAN";

    public static final String RESET_REQUEST = "RESET_REQUEST";
    public static final String RESET_POSITION = "RESET_POSITION";

    public static final String PIP = "PIP";

    /**
     * Values 37, 38 and 39 follow the DOM keyCode numbering for the left, up and right arrows, not
     * Android KeyEvent codes.
     */
    public static final int KEYCODE_UP = 38;
    public static final int KEYCODE_LEFT = 37;
    public static final int KEYCODE_RIGHT = 39;

    public static final int REQUEST_CODE = 9001;


}
