package com.android.jalvirex.framework.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * json 与 java 对象转换(Gson)
 */
public class JsonParseUtil {
    private static final Gson GSON = new Gson();

    /**
     * @return 解析失败时为 null
     */
    public static <T> T parseJsonToObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e("JsonParseUtil " + e.getMessage());
            return null;
        }
    }

    public static <T> T parseJsonToObject(JSONObject json, Class<T> clazz) {
        return json == null ? null : parseJsonToObject(json.toString(), clazz);
    }

    /**
     * json 数组转为对象列表，解析失败时抛出异常，由调用方处理
     */
    public static <T> List<T> paseJsonToList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }
}
