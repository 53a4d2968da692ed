/*
 * Static entry point that passes the key=value string and its separator straight to
 * BaseHelper.parseParams.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 把 key=value 以分隔符连接的参数串解析成JSONObject（见BaseHelper.parseParams）
 */
public class ParamParser {

    private ParamParser() {
    }

    public static JSONObject parse(String params, String separator) {
        return BaseHelper.parseParams(params, separator);
    }
}
