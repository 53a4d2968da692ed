/*
 * Static helpers that read typed values from org.json objects, or from JSON text parsed first,
 * returning a caller-supplied default instead of throwing. Each typed getter funnels into one of
 * two getValueByType methods; the String form parses the text and delegates to the JSONObject
 * form, which picks the getter with a type code. Three parsers turn JSON arrays or objects into
 * Java maps and let JSONException propagate. formatJson re-indents text that starts with an object
 * or array.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewStockParser {

    /**
     * Type codes read by getValueByType; each selects one JSONObject getter and must match the
     * generic type the caller expects back.
     */
    public static final byte TYPE_BOOLEAN = 0;
    public static final byte TYPE_INT = 1;
    public static final byte TYPE_LONG = 2;
    public static final byte TYPE_DOUBLE = 3;
    public static final byte TYPE_STRING = 4;
    public static final byte TYPE_JSON_OBJECT = 5;
    public static final byte TYPE_JSON_ARRAY = 6;

    /**
     * Always throws, so no instance can be made; every other member is static.
     */
    public NewStockParser() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Defaults to false when the key is absent or unreadable.
     */
    public static boolean getBoolean(JSONObject jsonObject, String key) {
        return getBoolean(jsonObject, key, false);
    }

    public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        return getValueByType(jsonObject, key, defaultValue, TYPE_BOOLEAN);
    }

    /**
     * Uses -1 as the fallback, so a stored -1 looks the same as a missing key.
     */
    public static int getInt(JSONObject jsonObject, String key) {
        return getInt(jsonObject, key, -1);
    }

    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        return getValueByType(jsonObject, key, defaultValue, TYPE_INT);
    }

    public static long getLong(JSONObject jsonObject, String key) {
        return getLong(jsonObject, key, -1);
    }

    public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
        return getValueByType(jsonObject, key, defaultValue, TYPE_LONG);
    }

    public static double getDouble(JSONObject jsonObject, String key) {
        return getDouble(jsonObject, key, -1);
    }

    public static double getDouble(JSONObject jsonObject, String key, double defaultValue) {
        return getValueByType(jsonObject, key, defaultValue, TYPE_DOUBLE);
    }

    /**
     * Falls back to the empty string.
     */
    public static String getString(JSONObject jsonObject, String key) {
        return getString(jsonObject, key, "");
    }

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        return getValueByType(jsonObject, key, defaultValue, TYPE_STRING);
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
        return getValueByType(jsonObject, key, defaultValue, TYPE_JSON_OBJECT);
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
        return getValueByType(jsonObject, key, defaultValue, TYPE_JSON_ARRAY);
    }

    /**
     * Returns defaultValue for a null object, a null or empty key, or a type code outside 0 to 6.
     */
    public static <T> T getValueByType(JSONObject jsonObject, String key, T defaultValue, byte type) {
        if (jsonObject != null && (key != null && key.length() != 0)) {
            // JSONObject getters coerce where they can, so {"n":"7"} read with TYPE_INT yields 7,
            // while {"n":"x"} throws and falls back.
            try {
                if (type == TYPE_BOOLEAN) return (T) (Boolean) jsonObject.getBoolean(key);
                else if (type == TYPE_INT) return (T) (Integer) jsonObject.getInt(key);
                else if (type == TYPE_LONG) return (T) (Long) jsonObject.getLong(key);
                else if (type == TYPE_DOUBLE) return (T) (Double) jsonObject.getDouble(key);
                else if (type == TYPE_STRING) return (T) jsonObject.getString(key);
                else if (type == TYPE_JSON_OBJECT) return (T) jsonObject.getJSONObject(key);
                else if (type == TYPE_JSON_ARRAY) return (T) jsonObject.getJSONArray(key);
            } catch (JSONException e) {
                // A missing key or unconvertible value is logged, not rethrown, and control drops
                // to the default below.
                Log.e("JsonUtils", "getValueByType: ", e);
            }
        }
        return defaultValue;
    }

    /**
     * The String overloads mirror the JSONObject ones with the same defaults, but each call parses
     * the whole text again.
     */
    public static boolean getBoolean(String json, String key) {
        return getBoolean(json, key, false);
    }

    public static boolean getBoolean(String json, String key, boolean defaultValue) {
        return getValueByType(json, key, defaultValue, TYPE_BOOLEAN);
    }

    public static int getInt(String json, String key) {
        return getInt(json, key, -1);
    }

    public static int getInt(String json, String key, int defaultValue) {
        return getValueByType(json, key, defaultValue, TYPE_INT);
    }

    public static long getLong(String json, String key) {
        return getLong(json, key, -1L);
    }

    public static long getLong(String json, String key, long defaultValue) {
        return getValueByType(json, key, defaultValue, TYPE_LONG);
    }


    public static double getDouble(String json, String key) {
        return getDouble(json, key, -1);
    }


    public static double getDouble(String json, String key, double defaultValue) {
        return getValueByType(json, key, defaultValue, TYPE_DOUBLE);
    }

    public static String getString(String json, String key) {
        return getString(json, key, "");
    }

    public static String getString(String json, String key, String defaultValue) {
        return getValueByType(json, key, defaultValue, TYPE_STRING);
    }

    public static JSONObject getJSONObject(String json, String key, JSONObject defaultValue) {
        return getValueByType(json, key, defaultValue, TYPE_JSON_OBJECT);
    }

    public static JSONArray getJSONArray(String json, String key, JSONArray defaultValue) {
        return getValueByType(json, key, defaultValue, TYPE_JSON_ARRAY);
    }

    public static <T> T getValueByType(String json, String key, T defaultValue, byte type) {
        // Checks the key here too, so an empty key returns before any parsing.
        if (json == null || json.length() == 0 || key == null || key.length() == 0) return defaultValue;
        try {
            // Text that is not a JSON object throws here and ends in the default below.
            return getValueByType(new JSONObject(json), key, defaultValue, type);
        } catch (JSONException e) {
            Log.e("JsonUtils", "getValueByType: ", e);
        }
        return defaultValue;
    }

    /**
     * Expects a JSON array whose elements are all objects; any other element makes getJSONObject
     * throw, and the exception reaches the caller.
     */
    public static List<Map<String, Object>> parseListOfObjectMaps(String json) throws JSONException {
        List<Map<String, Object>> list = new ArrayList<>();
        JSONObject jsonObject;
        Map<String, Object> map;
        JSONArray names;
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            map = new HashMap<>();
            // names() gives null for an empty object, so {} still adds an empty map and the list
            // length always equals the array length.
            names = jsonObject.names();
            if (names != null && names.length() > 0) {
                for (int k = 0; k < names.length(); k++) {
                    String name = names.getString(k);
                    // Values stay as org.json types, so nested objects remain JSONObject or
                    // JSONArray and JSON null stays JSONObject.NULL.
                    map.put(name, jsonObject.get(name));
                }
            }
            list.add(map);
        }
        return list;
    }

    /**
     * Same walk as parseListOfObjectMaps, but every value becomes text.
     */
    public static List<Map<String, String>> parseListOfStringMaps(String json) throws JSONException {
        List<Map<String, String>> list = new ArrayList<>();
        JSONObject jsonObject;
        Map<String, String> map;
        JSONArray names;
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            map = new HashMap<>();
            names = jsonObject.names();
            if (names != null && names.length() > 0) {
                for (int k = 0; k < names.length(); k++) {
                    String name = names.getString(k);
                    // getString turns numbers, booleans and nested structures into their string
                    // form, so {"a":1} maps "a" to "1".
                    map.put(name, jsonObject.getString(name));
                }
            }
            list.add(map);
        }
        return list;
    }

    /**
     * Flattens a single JSON object into a string map; the top level must be an object or parsing
     * throws.
     */
    public static Map<String, String> parseStringMap(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        JSONArray names = jsonObject.names();
        if (names != null && names.length() > 0) {
            for (int i = 0; i < names.length(); ++i) {
                String name = names.getString(i);
                map.put(name, jsonObject.getString(name));
            }
        }
        return map;
    }


    private static final int INDENT_SPACES = 4;

    public static String formatJson(String jsonStr) {
        return formatJson(jsonStr, INDENT_SPACES);
    }

    public static String formatJson(String jsonStr, int indentSpaces) {
        try {
            // Only the first non-whitespace character decides the format: for "  [1,2]" index 2 is
            // '[', so the array is reparsed and printed with indentSpaces per level. A null
            // jsonStr throws here.
            for (int i = 0, len = jsonStr.length(); i < len; i++) {
                char c = jsonStr.charAt(i);
                if (c == '{') {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    return jsonObject.toString(indentSpaces);
                } else if (c == '[') {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    return jsonArray.toString(indentSpaces);
                } else if (!Character.isWhitespace(c)) {
                    // Text starting with anything else comes back unchanged.
                    return jsonStr;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for empty or all-whitespace input and after a parse failure.
        return jsonStr;
    }
}
