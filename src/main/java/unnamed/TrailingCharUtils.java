package unnamed;

/**
 * Utilities for splitting off the last character of a string.
 */
public class TrailingCharUtils {

    /**
     * @return a new string from input with the last character removed. e.g. 12345+ -> 12345
     */
    public static String dropLast(String input) {
        // Empty input throws StringIndexOutOfBoundsException. One character in gives "" back.
        return input.substring(0, input.length() - 1);
    }

    /**
     * @return the last character in input. e.g. 12345+ returns +
     */
    public static String lastChar(String input) {
        // Empty input throws here too.
        return input.substring(input.length() - 1);
    }
}
