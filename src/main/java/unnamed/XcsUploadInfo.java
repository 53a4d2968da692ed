/*
 * Holds account fields for query, signing and upload requests. buildParams puts userId, account,
 * qsId, wtId and a function id into one fixed parameter string.
 */
package unnamed;

/**
 * 港股通适当性（xcs）数据上传所需的账户信息：查询、签约和上传请求共用。
 */
public class XcsUploadInfo {

    public String userId;
    public String account;
    public String qsId;
    public String wtId;
    /** 查询应答中的开始、结束时间，上传时带上 */
    public String startTime;
    public String endTime;

    public String getUserId() {
        return userId;
    }

    /**
     * 记录上次发送时间所用的key，与按用户读取发送间隔时一致
     */
    public String getKey() {
        return userId;
    }

    /**
     * 组装查询/签约请求参数
     *
     * @param functionId 功能号，如查询"011"、签约"012"
     */
    public String buildParams(String functionId) {
        // Values are inserted as they are, with no encoding, and a null field becomes the text
        // "null"; for example, functionId "011" ends the string with functionid=011.
        return String.format("Url=userid=%1$s&zjzh=%2$s&terminal=2&qsid=%3$s&wtid=%4$s&version=3.0&functionid=%5$s",
                userId, account, qsId, wtId, functionId);
    }
}
