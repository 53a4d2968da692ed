package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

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

        // Parses eagerly. If the result key is missing, parsedResult stays null and getValue
        // always returns null.
        parseResult();
    }

    private String parseResult() {
        if (parsedResult == null) {
            // rawData is split on ';' into fields.
            JSONObject data = BaseHelper.parseParams(rawData, ";");

            try {
                String result = data.getString(RESULT_KEY);
                // Drops the first and last characters, then every double quote. For example,
                // {a="1"&b=2} becomes a=1&b=2. A result shorter than two characters throws
                // StringIndexOutOfBoundsException, which is not caught here.
                parsedResult = result.substring(1, result.length() - 1);
                parsedResult = parsedResult.replace("\"", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parsedResult;
    }

    /**
     * Re-parses rawData on every call. Returns null when the status field is absent.
     */
    public String getResultStatus() {
        String status = null;
        try {
            JSONObject data = BaseHelper.parseParams(rawData, ";");
            status = data.getString(RESULT_STATUS_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * The cleaned result is split on '&'. Returns null for a missing key or when parsing failed.
     */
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
}
