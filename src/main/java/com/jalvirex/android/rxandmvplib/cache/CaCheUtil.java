/*
 * Stores objects as JSON strings in DatabaseStorage under a key, usually an interface address, and
 * reads them back into beans or typed lists. Reads and writes share one static Jackson
 * ObjectMapper, configured once in the static block. Each storage call opens a fresh
 * DatabaseStorage on the context from JalvirexInitializer, which must already be initialized.
 */
package com.jalvirex.android.rxandmvplib.cache;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.thinkive.framework.storage.DatabaseStorage;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 功能描述：网络请求 缓存工具类 (统一处理缓存)
 */

public class CaCheUtil {

    /**
     * 取出缓存，转换为对应的JavaBean；
     *
     * @param kay   缓存数据的KEY；一般为接口地址；
     * @param clazz 对应的JavaBean；
     */
    public static <T> T getCache(String kay, Class<T> clazz) {
        // Null from storage means nothing is cached. A parse failure also gives null, so callers
        // cannot tell the two cases apart.
        String jsonStr = getCacheData(kay);
        if (jsonStr == null) {
            return null;
        }
        try {
            return mapper.readValue(jsonStr, clazz);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static initializers run in text order, so the mapper exists before the block configures it;
     * all callers share it.
     */
    public static ObjectMapper mapper = new ObjectMapper();

    static {
        // 忽略不能识别的参数
        mapper.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
        // Lets a single JSON object fill a list, so {"id":1} read as a List of beans gives one
        // element instead of an error.
        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    public static String getCacheData(String key) {
        // A new DatabaseStorage is made on every call; nothing is held in memory here.
        DatabaseStorage ds = new DatabaseStorage(JalvirexInitializer.getInstance().getContext());
        return ds.loadData(key);
    }


    /**
     * 转换为对应的ArrayList<JavaBean>；
     *
     * @param kay               缓存数据的KEY；一般为接口地址；
     * @param typeReference new TypeReference<List<XXX>>() {}
     */
    public static <T> T getCacheList(String kay, TypeReference<T> typeReference) {
        String jsonstr = getCacheData(kay);
        if (jsonstr == null) {
            return null;
        }
        try {
            // The TypeReference keeps the generic element type, which a plain Class cannot.
            // Without it, a list would come back holding maps instead of beans.
            return (T) mapper.readValue(jsonstr, typeReference);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 保存缓存
     *
     * @param kay  缓存数据的KEY；一般为接口地址；
     * @param data javaBean；
     */
    public static boolean saveCache(String kay, Object data) {
        DatabaseStorage ds = new DatabaseStorage(JalvirexInitializer.getInstance().getContext());
        String content;
        try {
            // Returns false only when serialization or saving throws IOException. A null data
            // value is written as the JSON text null.
            content = mapper.writeValueAsString(data);
            ds.saveData(kay, content);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
