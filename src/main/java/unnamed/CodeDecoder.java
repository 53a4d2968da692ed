/*
 * Normalises a trade time into six-digit text so that times compare correctly as strings.
 */
package unnamed;

/**
 * 把成交时间统一成定长的 HHmmss 文本（"9:30:15"、"93015" 都成为 "093015"），以便按字符串比较先后。
 */
public class CodeDecoder {

    private static final int TIME_LENGTH = 6;

    public static String decode(String time) {
        if (time == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < time.length(); i++) {
            char c = time.charAt(i);
            // Colons are dropped and digits kept. Any other character, as in "9.30", returns the
            // input unchanged.
            if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (c != ':') {
                // 不是时间文本，原样返回
                return time;
            }
        }
        // Only left-pads: "93015" becomes "093015". A string longer than six digits keeps its
        // length.
        while (digits.length() < TIME_LENGTH) {
            digits.insert(0, '0');
        }
        return digits.toString();
    }
}
