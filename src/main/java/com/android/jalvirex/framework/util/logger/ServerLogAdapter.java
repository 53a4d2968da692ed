/*
 * Decides whether a log call reaches the server-side format strategy and passes it on. The
 * no-argument constructor builds a ServerFormatStrategy and turns the configured "logLevel" text
 * into the integer threshold LV. isLoggable first checks the global Log.isDebug flag, then
 * compares the priority with LV. log forwards without filtering, so the check must happen in
 * isLoggable before it.
 */
package com.android.jalvirex.framework.util.logger;

import android.text.TextUtils;

import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.util.Log;

public class ServerLogAdapter implements LogAdapter{
    /** LV日志上传级别 -1:optional OFF  关闭
                        1:optional ALL  打开所有日志输出
                        2:optional VERBOSE  打印出所有日志
                        3:optional DEBUG
                        4:optional INFO
                        5:optional WARN
                        6:optional ERROR
     */

    public final FormatStrategy formatStrategy;

    /**
     * Minimum priority that passes isLoggable; the default 1 lets every priority of 1 or more
     * through.
     */
    public int LV=1;
    public static final int SERVER_OFF=-1;
    public static final int SERVER_ALL=1;
    public static final int SERVER_VERBOSE=2;
    public static final int SERVER_DEBUG=3;
    public static final int SERVER_INFO=4;
    public static final int SERVER_WARN=5;
    public static final int SERVER_ERROR=6;




    public String logLevel;

    public ServerLogAdapter(){
        formatStrategy= ServerFormatStrategy.newBuilder().build();
        logLevel = ConfigManager.getInstance().getItemConfigValue("logLevel");

        // A missing or empty setting means "all". Matching is case-sensitive, and any unknown text
        // leaves LV at 1.
        if(TextUtils.isEmpty(logLevel)){
            logLevel="all";
        }

        if(logLevel.equals("off")){
            LV=-1;
        }

        if(logLevel.equals("all")){
            LV=1;
        }

        if(logLevel.equals("verbose")){
            LV=2;
        }

        if(logLevel.equals("debug")){
            LV=3;
        }

        if(logLevel.equals("info")){
            LV=4;
        }

        if(logLevel.equals("warn")){
            LV=5;
        }

        if(logLevel.equals("error")){
            LV=6;
        }

    }

    /**
     * This constructor reads no configuration, so LV stays at 1 and logLevel stays null.
     */
    public ServerLogAdapter(FormatStrategy context)
    {
        this.formatStrategy=context;
    }


    @Override
    public boolean isLoggable(int priority, String tag) {
        boolean isDebug= Log.isDebug;
        // When Log.isDebug is false nothing is logged, whatever LV is.
        if(!isDebug){
            return isDebug;
        }else{

            if(LV==-1){
                return false;
            }else{
                // Example: with LV 4 (info), priority 3 is dropped because 4<=3 is false, and
                // priority 5 passes.
                return LV<=priority;
            }

        }

    }

    @Override
    public void log(int priority, String tag, String message) {
      formatStrategy.log(priority,tag,message);
    }
}
