package unnamed;

/**
 * How a pinyin read from the char table (e.g. "lu:4") is written out: the form of the u-umlaut and
 * the form of the tone. Defaults keep the table's own form (u: and tone number).
 */
public class PinyinOutputFormat {

    public TextEncodingMode vCharType = TextEncodingMode.MODE_U_COLON;

    public PinyinToneMode toneType = PinyinToneMode.WITH_TONE_NUMBER;
}
