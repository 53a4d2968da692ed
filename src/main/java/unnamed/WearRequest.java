/*
 * Wraps request parameters as a source tag plus an ordered copy of a key-value map, which can be
 * turned into one key=value line per entry.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 手表端发来的数据请求
 */
public class WearRequest {

    /**
     * 请求参数：请求的来源标识与按顺序排列的键值对
     */
    public static class RequestParam {
        private final String source;
        private final Map<String, String> values;

        public RequestParam(String source, Map<String, String> values) {
            this.source = source;
            // Copying into a new LinkedHashMap keeps the given map's iteration order and hides
            // later changes to the caller's map; a null map becomes an empty one.
            this.values = (values == null) ? new LinkedHashMap<String, String>()
                    : new LinkedHashMap<String, String>(values);
        }

        public String getSource() {
            return source;
        }

        public String getValue(String key) {
            return values.get(key);
        }

        /**
         * 每个键值对一行：key=value\n
         */
        public String toRequestString() {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // A null value prints as null. For example, entries a=1 and b=2 give "a=1\nb=2\n",
                // and an empty map gives an empty string.
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
            }
            return sb.toString();
        }
    }
}
