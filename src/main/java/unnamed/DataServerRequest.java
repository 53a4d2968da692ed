/*
 * Builds the request text and cache key for a local data-server call from the stored fields.
 */
package unnamed;

/**
 * @Description: 本地服务请求数据
 */
public class DataServerRequest {

    public static final String SEPARATOR = "!@#";
    public static final String URL_FORMAT = "Url=userid=%1$s&zjzh=%2$s&terminal=9&qsid=%3$s&wtid=%4$s&version=1&functionid=%5$s";
    public String userId = "";
    public String account = "";
    public String sessionId = "";
    public String terminalId = "";
    public String extra1 = "";
    public String extra2 = "";

    /**
     * Fills the placeholders in order with userId, account, sessionId, terminalId and functionId.
     * For example, u1, a1, s1, t1 and f give
     * "Url=userid=u1&zjzh=a1&terminal=9&qsid=s1&wtid=t1&version=1&functionid=f".
     */
    private String buildUrl(String functionId) {
        return String.format(URL_FORMAT, userId, account, sessionId, terminalId, functionId);
    }

    public String toRequestString(String funciontId) {
        // Produces three newline-separated lines: the Host line, the Url line, then "flag=post".
        return new StringBuffer("Host=dataserver_function").append("\n")
                .append(buildUrl(funciontId)).append("\n")
                .append("flag=post").toString();
    }

    public String toCacheKey() {
        // Joins only userId, account and sessionId with "!@#". For example, u1, a1, s1 give
        // "u1!@#a1!@#s1", so extra1 and extra2 do not affect the key.
        return new StringBuffer(userId).append(SEPARATOR).append(account).append(SEPARATOR).append(sessionId).toString();
    }
}
