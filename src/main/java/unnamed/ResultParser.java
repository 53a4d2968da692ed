/*
 * Reads a semicolon-separated result string, extracts the result field once at construction and
 * serves its ampersand-separated values on request. Separately, parseJson turns a JSON object read
 * from a stream into a ResultNode of attributes and rows. Splitting params into a JSONObject is
 * delegated to BaseHelper.parseParams, which is then queried per key. Failures are printed and
 * surface as null returns.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResultParser {

    public static final String RESULT_STATUS_KEY = "resultStatus";
    public static final String RESULT_KEY = "result";

    public static final int STATUS_OK = 0;
    public static final int STATUS_FAIL = 1;
    public static final int STATUS_PENDING = 2;

    public String rawData;
    public String parsedResult = null;

    public ResultParser(String data) {
        this.rawData = data;

        // Run eagerly so that getValue, which only reads parsedResult, has data. If the result key
        // is missing, parsedResult stays null and getValue returns null for every key.
        parseResult();
    }

    private String parseResult() {
        if (parsedResult == null) {
            JSONObject data = BaseHelper.parseParams(rawData, ";");

            try {
                String result = data.getString(RESULT_KEY);
                // Drops the first and last characters, then all double quotes. For example, a
                // result of {"a=1&b=2"} becomes a=1&b=2, which getValue splits on &.
                parsedResult = result.substring(1, result.length() - 1);
                parsedResult = parsedResult.replace("\"", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parsedResult;
    }

    public String getResultStatus() {
        String status = null;
        try {
            // Parses rawData again on each call and returns null when resultStatus is absent.
            JSONObject data = BaseHelper.parseParams(rawData, ";");
            status = data.getString(RESULT_STATUS_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return status;
    }

    public String getValue(String key) {
        JSONObject data;
        if (parsedResult != null) {
            try {
                data = BaseHelper.parseParams(parsedResult, "&");
                return data.getString(key);
            } catch (JSONException e) {
                // ignore the exception
            }
        }
        return null;
    }

    /**
     * 把服务端应答的JSON对象解析为 ResultNode：普通字段为节点属性，对象数组中的各对象为记录行。
     * charset 为 null 时按 UTF-8；不是JSON对象或读取失败时返回 null
     */
    public static ParseResult parseJson(InputStream in, String charset) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads until end of stream; the stream is not closed here, so the caller keeps
            // ownership of it.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // An unsupported charset name throws UnsupportedEncodingException, which is an
            // IOException, so the method returns null.
            JSONObject json = new JSONObject(out.toString(charset == null ? "UTF-8" : charset));
            ResultNode node = new ResultNode();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        // Array entries that are not JSON objects are skipped. For example,
                        // [{"id":1},5] yields one row with id mapped to "1".
                        if (item == null) {
                            continue;
                        }
                        Map<String, String> row = new HashMap<String, String>();
                        Iterator<String> itemKeys = item.keys();
                        while (itemKeys.hasNext()) {
                            String itemKey = itemKeys.next();
                            row.put(itemKey, item.optString(itemKey));
                        }
                        node.addRow(row);
                    }
                } else {
                    // Non-array values, including nested objects and JSON null, are stored as
                    // their String.valueOf text.
                    node.attributes.put(key, String.valueOf(value));
                }
            }
            return node;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
