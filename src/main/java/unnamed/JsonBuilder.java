/*
 * Collects key-value pairs in a map and renders them as a JSONObject, giving null for an empty map
 * and an empty string from toString.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonBuilder {
    public Map<String, Object> params = new HashMap<>();

    public JSONObject toJson() {
        if (this.params.isEmpty()) {
            return null;
        }
        return new JSONObject(this.params);
    }

    @Override
    public String toString() {
        JSONObject json = toJson();
        return json == null ? "" : json.toString();
    }

    /**
     * A null key is ignored and a null value is stored as an empty string; putAll skips both of
     * these checks.
     */
    public JsonBuilder put(String key, Object value) {
        if (key == null) {
            return this;
        }
        if (value == null) {
            value = "";
        }
        this.params.put(key, value);
        return this;
    }

    public JsonBuilder putAll(Map<String, Object> map) {
        this.params.putAll(map);
        return this;
    }
}
