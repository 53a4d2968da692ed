/*
 * Looks up the pinyin readings of one character through a CharTable built from the stream, then
 * rewrites each reading in place with the given output format.
 */
package unnamed;

import java.io.InputStream;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinStreamReader {
    public static final String[] EMPTY_PINYINS = new String[0];

    public static String[] getPinyinsWithFormat(InputStream stream, char c, PinyinOutputFormat outputFormat) throws BadHanyuPinyinOutputFormatCombination {
        String[] pinyins = getPinyinsFromStream(stream, c);
        // A null lookup returns the shared zero-length array instead of null, so callers can loop
        // without a null check.
        if (pinyins == null) {
            return EMPTY_PINYINS;
        }
        for (int i = 0; i < pinyins.length; i++) {
            pinyins[i] = PinyinFormatter.formatPinyin(pinyins[i], outputFormat);
        }
        return pinyins;
    }

    public static String[] getPinyinsWithFormatAlt(InputStream stream, char c, PinyinOutputFormat outputFormat) throws BadHanyuPinyinOutputFormatCombination {
        return getPinyinsWithFormat(stream, c, outputFormat);
    }

    public static String[] getPinyinsFromStream(InputStream stream, char c) {
        return CharTable.getInstance(stream).splitParams(c);
    }
}
