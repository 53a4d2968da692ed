/*
 * Reads a GBK text stream line by line into a map of trimmed key/value pairs, and logs and returns
 * null if reading fails.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 解析服务器返回的 key=value 文本，每行一项（GBK编码）
 */
public class KeyValueParser {

    public static final String CHARSET = "GBK";

    /**
     * @return 各项组成的表；读取失败时返回null
     */
    public static HashMap<String, String> parse(InputStream is) {
        if (is == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, CHARSET));
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf('=');
                // A line with no '=' gives -1 and one that starts with '=' gives 0; neither has a
                // key, so both are skipped.
                if (index <= 0) {
                    continue;
                }
                // Only the first '=' splits the line, so 'a = b=c' gives key 'a' and value 'b=c';
                // a repeated key keeps the later value.
                map.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
            return map;
        } catch (IOException e) {
            Logger2.printStackTrace(e);
            return null;
        } finally {
            IoUtils.close(reader);
        }
    }
}
