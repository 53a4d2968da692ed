package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息内容的取值：getFromObject 从 JSON 对象(透传消息)中取，getFromArray 从键值对对象组成的 JSON 数组(通知消息的附加字段，
 * 形如 [{"fm":"1"},{"cv":"2"}])中取；取不到或解析失败时返回默认值
 */
public class MessageParser {

    public static String getFromObject(String content, String key, String defaultValue) {
        return NewStockParser.getString(content, key, defaultValue);
    }

    public static String getFromArray(String content, String key, String defaultValue) {
        if (content == null || content.length() == 0 || key == null) {
            return defaultValue;
        }
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && item.has(key)) {
                    return item.optString(key, defaultValue);
                }
            }
        } catch (JSONException e) {
            // 不是数组形式的内容
        }
        return defaultValue;
    }
}
