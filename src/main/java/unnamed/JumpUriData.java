/*
 * Holds the parsed command, action and stock code, each defaulting to an empty string rather than
 * null, plus a static flag shared across the process.
 */
package unnamed;

import android.content.Context;

/**
 * 其他应用通过 scheme 跳转进来时带的数据：命令、动作和股票代码
 */
public class JumpUriData {

    /**
     * 是否刚从其他应用跳转进来，返回键时据此回到桌面
     */
    public static boolean jumpPending = false;

    public String command = "";
    public String action = "";
    public String stockCode = "";

    /**
     * 本应用自己的 scheme：包名去掉点号后的小写形式
     */
    public static String getScheme(Context context) {
        // For package name com.example.app the scheme is comexampleapp.
        return context.getPackageName().replace(".", "").toLowerCase();
    }

    public String getCommand() {
        return command;
    }

    public String getAction() {
        return action;
    }

    public String getStockCode() {
        return stockCode;
    }
}
