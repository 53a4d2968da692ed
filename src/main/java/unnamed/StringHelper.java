/*
 * Forwards to StringUtils4.isBlank, so null and whitespace-only text both count as blank.
 */
package unnamed;

/**
 * 字符串是否为空白，见 {@link StringUtils4#isBlank(String)}
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isBlank(String text) {
        return StringUtils4.isBlank(text);
    }
}
