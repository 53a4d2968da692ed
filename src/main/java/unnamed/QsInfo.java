/*
 * Holds broker id, channel id and the for= value, defaulting to "0" and empty strings.
 */
package unnamed;

/**
 * 券商信息：券商号、渠道号和for参数（来自assets下config.properties，见QsInfoManager）
 */
public class QsInfo {

    public String qsId = "0";

    public String channelId = "";

    /** 请求地址上for=参数的值 */
    public String forValue = "";
}
