/*
 * Single static entry point that forwards text, start and end unchanged to StringUtils2.substring.
 */
package unnamed;

/**
 * 不越界的截取，见 {@link StringUtils2#substring(String, int, int)}
 */
public final class SubstringUtil {

    private SubstringUtil() {
    }

    public static String substring(String text, int start, int end) {
        return StringUtils2.substring(text, start, end);
    }
}
