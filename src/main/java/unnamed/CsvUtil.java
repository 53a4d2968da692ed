/*
 * Writes and reads one comma-separated line, using a caret escape for control characters.
 * toCsvLine leaves numbers and booleans bare and wraps other items in quotes after escapeField.
 * parseCsvLine reverses this: it ends a quoted field at its closing quote and a bare field at the
 * next comma, then trims the bare one.
 */
package unnamed;

import java.util.Vector;

public class CsvUtil {
    /**
     * Doubles q and '^'. A character below space becomes '^' followed by that character plus 64,
     * so a newline (10) becomes "^J".
     */
    public static String escapeField(String s, char q) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == q || c == '^') {
                ret.append(c);
                ret.append(c);
            } else if (c < ' ') {
                ret.append('^');
                ret.append((char) (c + '@'));
            } else {
                ret.append(c);
            }
        }
        return ret.toString();
    }

    public static String toCsvLine(Object[] items) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < items.length; i++) {
            if (i != 0) {
                ret.append(',');
            }
            Object item = items[i];
            // A null item throws when toString is called.
            if ((item instanceof Number) || (item instanceof Boolean)) {
                ret.append(item.toString());
            } else {
                ret.append('\"');
                ret.append(escapeField(item.toString(), '\"'));
                ret.append('\"');
            }
        }
        return ret.toString();
    }

    public static String[] parseCsvLine(String line) {
        Vector v = new Vector();
        int len = line.length();
        int i = 0;
        fields:
        while (true) {
            // Characters at or below space are skipped before each field. A trailing comma
            // therefore adds no empty last field, while "a,,b" keeps an empty middle field.
            if (i < len && line.charAt(i) <= ' ') {
                i++;
                continue;
            }
            if (i >= len) {
                break;
            }
            if (line.charAt(i) == '\"') {
                i++;
                StringBuffer fb = new StringBuffer();
                // An unterminated quote drives charAt past the end and throws
                // StringIndexOutOfBoundsException. A caret in the last position is kept as a
                // literal.
                while (true) {
                    int i2 = i + 1;
                    char ch = line.charAt(i);
                    // Decodes "^^" to '^' and "^J" to 'J' minus 64, which is a newline.
                    if (ch == '^' && i2 < len) {
                        char c = line.charAt(i2);
                        fb.append(c == '^' ? '^' : (char) (c - '@'));
                        i = i2 + 1;
                        continue;
                    }
                    if (ch == '\"') {
                        if (i2 == len || line.charAt(i2) != '\"') {
                            v.addElement(fb.toString());
                            while (i2 < len && line.charAt(i2) <= ' ') {
                                i2++;
                            }
                            if (i2 >= len) {
                                break fields;
                            }
                            // For example, "x""y" followed by , 5 parses to x"y and 5. Any
                            // non-whitespace text between a closing quote and the comma throws.
                            if (line.charAt(i2) != ',') {
                                throw new RuntimeException("Comma expected at " + i2 + " line: " + line);
                            }
                            i = i2 + 1;
                            continue fields;
                        }
                        // a doubled quote stands for one quote
                        i2++;
                    }
                    fb.append(ch);
                    i = i2;
                }
            }
            int token = line.indexOf(',', i);
            if (token == -1) {
                v.addElement(line.substring(i).trim());
                break;
            }
            v.addElement(line.substring(i, token).trim());
            i = token + 1;
        }
        String[] ret = new String[v.size()];
        for (int i4 = 0; i4 < ret.length; i4++) {
            ret[i4] = (String) v.elementAt(i4);
        }
        return ret;
    }
}
