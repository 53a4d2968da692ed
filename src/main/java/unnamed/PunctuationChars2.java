/*
 * Keeps a fixed set of ASCII, full-width and CJK punctuation-like characters and, at class load, a
 * copy of their code points sorted ascending.
 */
package unnamed;

import java.util.Arrays;

public class PunctuationChars2 {

    /** Sorted code points of the punctuation characters. */
    public static final int[] sortedCodes;

    /** The punctuation characters. */
    public static final char[] punctuation = new char[] {
            ' ',
            '!',
            '&',
            ',',
            '/',
            ':',
            '<',
            '?',
            '@',
            ']',
            '`',
            '}',
            '~',
            '±',
            '÷',
            '‘',
            '“',
            '”',
            '…',
            '′',
            '↗',
            '↘',
            '∏',
            '∞',
            '∥',
            '∩',
            '☆',
            '、',
            '。',
            '.',
            '\u4e2c',
            '丶',
            '丿',
            '亻',
            '仒',
            '冖',
            '\u51ab',
            '氵',
            '辶',
            '﹁',
            '！',
            '，',
            '：',
            '＜',
            '？',
            '＿',
            '￣',
    };
    static {
        // Runs after the punctuation initializer because static initializers execute in textual
        // order; each char widens to an int before Arrays.sort orders them.
        int size = punctuation.length;
        sortedCodes = new int[size];
        for (int i = 0; i < size; ++i) {
            sortedCodes[i] = punctuation[i];
        }
        Arrays.sort(sortedCodes);
    }

    /**
     * Returns the shared array itself, so a caller's writes change it for every other user.
     */
    public static int[] getSortedCodes() {
        return sortedCodes;
    }
}
