/*
 * Extracts command, action and stock code from a URI's scheme-specific part into a JumpUriData.
 */
package unnamed;

/**
 * 解析 scheme 的 specific part，例如 "//command=gotoHQ" 或 "//action=GGFS&stockcode=300033"
 */
public class JumpUriParser {

    public static final String KEY_COMMAND = "command";
    public static final String KEY_ACTION = "action";
    public static final String KEY_STOCKCODE = "stockcode";
    public static final String KEY_CODE = "code";

    /**
     * 没有任何可识别的参数时返回null
     */
    public static JumpUriData parse(String command) {
        if (command == null) {
            return null;
        }
        String content = command;
        // Leading slashes are stripped and everything up to a '?' is dropped, so
        // "//host?command=x" reduces to "command=x".
        while (content.startsWith("/")) {
            content = content.substring(1);
        }
        int queryIndex = content.indexOf('?');
        if (queryIndex >= 0) {
            content = content.substring(queryIndex + 1);
        }
        if (content.length() == 0) {
            return null;
        }
        JumpUriData data = new JumpUriData();
        boolean found = false;
        // For "//action=GGFS&stockcode=300033" the pairs are action=GGFS and stockcode=300033;
        // because '/' also separates pairs, a value containing '/' is cut there.
        String[] pairs = content.split("[&/]");
        for (String pair : pairs) {
            int index = pair.indexOf('=');
            // Parts with no '=' or with '=' first carry no key and are skipped.
            if (index <= 0) {
                continue;
            }
            // Keys are trimmed and lowercased, so "StockCode" matches; values are only trimmed,
            // not decoded, and a repeated key keeps its last value.
            String key = pair.substring(0, index).trim().toLowerCase();
            String value = pair.substring(index + 1).trim();
            if (KEY_COMMAND.equals(key)) {
                data.command = value;
                found = true;
            } else if (KEY_ACTION.equals(key)) {
                data.action = value;
                found = true;
            } else if (KEY_STOCKCODE.equals(key) || KEY_CODE.equals(key)) {
                data.stockCode = value;
                found = true;
            }
        }
        return found ? data : null;
    }
}
