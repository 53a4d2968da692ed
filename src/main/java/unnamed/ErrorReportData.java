/*
 * Static, process-wide fields for one report, each starting as an empty string; ErrorLogger.init
 * fills filesDir and appVersion, and each new value overwrites the previous one.
 */
package unnamed;

/**
 * 一份错误报告的内容，由DefaultCrashHandler写入报告文件
 */
public class ErrorReportData {

    public static String userName = "";
    public static String appVersion = "";
    public static String svnVersion = "";
    public static String phoneModel = "";
    public static String androidVersion = "";
    public static String exceptionType = "";
    public static String exceptionInfo = "";
    public static String extendedInfo = "";
    public static String sourceId = "";
    public static String time = "";
    public static String appPhase = "";
    /** 报告文件所在目录，即应用的files目录 */
    public static String filesDir = "";
}
