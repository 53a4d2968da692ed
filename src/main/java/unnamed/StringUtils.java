/*
 * Static string helpers: literal replacement, mapping to printable ASCII, padding, trimming either
 * end by a character set or by whitespace and control characters, and splitting camel-case words;
 * the last six methods forward to StringUtils4.
 */
package unnamed;

public class StringUtils {

        /**
         * Replaces every occurrence of replaced as plain text, not a regex, copying the gaps
         * between matches; e.g. ("a.b.c", ".", "-") gives "a-b-c". The search resumes after each
         * match, so matches never overlap.
         */
        public static String replaceAll(String source, String replaced, String replacement) {
            int pos = source.indexOf(replaced);
            // Checking length here stops an empty pattern, which indexOf finds at 0, from looping
            // forever without advancing.
            if (pos == -1 || replaced.length() == 0) {
                return source;
            }
            StringBuffer buf = new StringBuffer(source.substring(0, pos));
            do {
                buf.append(replacement);
                int p = pos + replaced.length();
                pos = source.indexOf(replaced, p);
                if (pos == -1) {
                    buf.append(source.substring(p));
                    return buf.toString();
                }
                buf.append(source.substring(p, pos));
            } while (true);
        }

        /**
         * Characters at or below space, including tab and newline, become a space; codes 33 to 126
         * are kept; seven specific codes from 127 upward become the two-letter pairs listed, and
         * any other, including 127, becomes '?'.
         */
        public static String toAsciiSafe(String source) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < source.length(); i++) {
                char c = source.charAt(i);
                if (c <= ' ') {
                    buf.append(' ');
                } else if (c < 127) {
                    buf.append(c);
                } else {
                    switch (c) {
                        case 196:
                            buf.append("Ae");
                            break;
                        case 214:
                            buf.append("Oe");
                            break;
                        case 220:
                            buf.append("Ue");
                            break;
                        case 223:
                            buf.append("ss");
                            break;
                        case 228:
                            buf.append("ae");
                            break;
                        case 246:
                            buf.append("oe");
                            break;
                        case 252:
                            buf.append("ue");
                            break;
                        default:
                            buf.append('?');
                            break;
                    }
                }
            }
            return buf.toString();
        }

        /**
         * A negative size pads on the left and a positive one on the right, to a length of
         * abs(size); e.g. ("7", -3, '0') gives "007" and ("7", 3, '0') gives "700". A source of
         * that length or longer is returned as is.
         */
        public static String pad(String source, int size, char fill) {
            boolean pre = false;
            if (size < 0) {
                pre = true;
            }
            int count = Math.abs(size);
            if (source.length() >= count) {
                return source;
            }
            StringBuffer buf = new StringBuffer();
            for (int i = count - source.length(); i > 0; i--) {
                buf.append(fill);
            }
            if (pre) {
                return buf.append(source).toString();
            }
            return source + buf.toString();
        }

        /**
         * Walks back from the end while characters are in trimSet, or, when trimSet is null, are
         * at or below space; e.g. ("ab;;", ";") gives "ab". If every character matches, end falls
         * to -1 and the result is empty.
         */
        public static String trimTrailing(String source, String trimSet) {
            int end;
            int index = source.length() - 1;
            while (true) {
                if (index < 0) {
                    end = index;
                    break;
                }
                char c = source.charAt(index);
                if (trimSet == null) {
                    if (c > ' ') {
                        end = index;
                        break;
                    }
                } else if (trimSet.indexOf(c) == -1) {
                    end = index;
                    break;
                }
                index--;
            }
            if (end != source.length() - 1) {
                source = source.substring(0, end + 1);
            }
            return source;
        }

        /**
         * Upper-cases the first character and puts a space before an upper-case letter only when
         * lower-case letters sit on both sides; e.g. "helloWorld" gives "Hello World" but "myURL"
         * gives "MyURL". The last character is copied as is and never gets a space.
         */
        public static String toSpacedWords(String source) {
            StringBuffer buf = new StringBuffer();
            if (source.length() > 0) {
                buf.append(Character.toUpperCase(source.charAt(0)));
                for (int i = 1; i < source.length() - 1; i++) {
                    char c = source.charAt(i);
                    if (Character.isUpperCase(c) && Character.isLowerCase(source.charAt(i - 1)) && Character.isLowerCase(source.charAt(i + 1))) {
                        buf.append(" ");
                    }
                    buf.append(c);
                }
                if (source.length() > 1) {
                    buf.append(source.charAt(source.length() - 1));
                }
            }
            return buf.toString();
        }

        /**
         * Mirror of trimTrailing from the front; returns the original instance when start stays 0.
         */
        public static String trimLeading(String source, String trimSet) {
            int len = source.length();
            int start = 0;
            while (true) {
                if (start >= len) {
                    break;
                }
                char c = source.charAt(start);
                if (trimSet == null) {
                    if (c > ' ') {
                        break;
                    }
                } else if (trimSet.indexOf(c) == -1) {
                    break;
                }
                start++;
            }
            if (start != 0) {
                return source.substring(start);
            }
            return source;
        }
    
    public static boolean isNumeric(String str) { return StringUtils4.isNumeric(str); }

    public static boolean isNumber(String str) { return StringUtils4.isNumber(str); }

    public static boolean isNumerical(String str) { return StringUtils4.isNumerical(str); }

    public static boolean isValid(String str) { return StringUtils4.isValid(str); }

    public static boolean isDigits(String str) { return StringUtils4.isDigits(str); }

    public static boolean isStockCode(String str) { return StringUtils4.isStockCode(str); }
}
