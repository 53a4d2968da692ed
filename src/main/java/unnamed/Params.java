/*
 * Collects form fields as key/value pairs keyed by Param objects that are compared by identity, so
 * adding the same key name twice keeps both pairs; toString joins them as key=value with '&'.
 */
package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 表单提交的键值对参数；同名的键可以出现多次，按加入的先后保存
 */
public class Params {

    /**
     * 一个参数的键；以对象区分，同名的键可以重复
     */
    public static class Param {

        public final String key;

        public Param(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * IdentityHashMap compares keys with ==, and add always makes a new Param, so
     * add("id","1").add("id","2") holds two entries.
     */
    public IdentityHashMap<Param, String> paramMap = new IdentityHashMap<Param, String>();

    public Params add(String key, String value) {
        paramMap.put(new Param(key), value);
        return this;
    }

    public IdentityHashMap<Param, String> getParamMap() {
        return paramMap;
    }

    /**
     * 拼成 k1=v1&amp;k2=v2 的形式
     */
    @Override
    public String toString() {
        // Keys and values are appended as given, with no escaping; an empty map gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Param, String> entry : paramMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey().getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
