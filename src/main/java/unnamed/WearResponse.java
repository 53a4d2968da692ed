/*
 * Builds a JSON object through chained put calls and turns it into UTF-8 bytes. A JSONException
 * from put is swallowed, so that entry is simply missing from the message and the chain goes on.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 发给手表端的应答：键值对，以 JSON 的 UTF-8 字节发出
 */
public class WearResponse {

    private final JSONObject json = new JSONObject();

    public WearResponse put(String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // key 为空时忽略
        }
        return this;
    }

    public WearResponse put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // key 为空时忽略
        }
        return this;
    }

    public byte[] toMessage() {
        return json.toString().getBytes(Charset.forName("UTF-8"));
    }
}
