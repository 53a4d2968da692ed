package unnamed;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Writes a pinyin of the char table ("zhong1", "lu:4") in the form a PinyinOutputFormat asks for.
 */
public class PinyinFormatter {

    private static final String VOWELS = "aeiouv";
    private static final String[] TONE_MARKS = {
            "\u0101\u00e1\u01ce\u00e0", "\u0113\u00e9\u011b\u00e8", "\u012b\u00ed\u01d0\u00ec",
            "\u014d\u00f3\u01d2\u00f2", "\u016b\u00fa\u01d4\u00f9", "\u01d6\u01d8\u01da\u01dc"};

    public static String formatPinyin(String pinyin, PinyinOutputFormat format) throws BadHanyuPinyinOutputFormatCombination {
        // A tone mark can only sit on a written vowel, not on "v" or "u:".
        if (format.toneType == PinyinToneMode.WITH_TONE_MARK
                && (format.vCharType == TextEncodingMode.MODE_V || format.vCharType == TextEncodingMode.MODE_U_COLON)) {
            throw new BadHanyuPinyinOutputFormatCombination("tone marks cannot be added to v or u:");
        }
        String result = pinyin.toLowerCase();
        if (format.toneType == PinyinToneMode.WITHOUT_TONE) {
            result = result.replaceAll("[1-5]", "");
        } else if (format.toneType == PinyinToneMode.WITH_TONE_MARK) {
            result = addToneMark(result.replace("u:", "v"));
        }
        if (format.vCharType == TextEncodingMode.MODE_V) {
            result = result.replace("u:", "v");
        } else if (format.vCharType == TextEncodingMode.MODE_U_UNICODE || format.vCharType == TextEncodingMode.MODE_YU_UNICODE) {
            result = result.replace("u:", "\u00fc").replace("v", "\u00fc");
        }
        return result;
    }

    /** "lv3" -> "lǚ": the mark goes on a or e, else on the o of "ou", else on the last vowel; tone 5 has none. */
    private static String addToneMark(String pinyin) {
        if (pinyin.isEmpty() || !Character.isDigit(pinyin.charAt(pinyin.length() - 1))) {
            return pinyin;
        }
        int tone = pinyin.charAt(pinyin.length() - 1) - '0';
        String syllable = pinyin.substring(0, pinyin.length() - 1);
        if (tone < 1 || tone > 4) {
            return syllable;
        }
        int index = syllable.indexOf('a');
        if (index < 0) {
            index = syllable.indexOf('e');
        }
        if (index < 0) {
            index = syllable.indexOf("ou");
        }
        if (index < 0) {
            for (int i = syllable.length() - 1; i >= 0; i--) {
                if (VOWELS.indexOf(syllable.charAt(i)) >= 0) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            return syllable;
        }
        char marked = TONE_MARKS[VOWELS.indexOf(syllable.charAt(index))].charAt(tone - 1);
        return syllable.substring(0, index) + marked + syllable.substring(index + 1);
    }
}
