/*
 * Enum-style constants for the three pinyin tone output modes, each carrying its name as a string.
 * The constructor is public and the value mutable.
 */
package unnamed;

public class PinyinToneMode {
  public static final PinyinToneMode WITH_TONE_NUMBER = new PinyinToneMode("WITH_TONE_NUMBER");
  public static final PinyinToneMode WITHOUT_TONE = new PinyinToneMode("WITHOUT_TONE");
  public static final PinyinToneMode WITH_TONE_MARK = new PinyinToneMode(
      "WITH_TONE_MARK");

  public String value;

  public PinyinToneMode(String v) {
    this.setValue(v);
  }

  public String getValue() {
    return value;
  }

  /**
   * The constants are shared instances, so calling this on one changes it for every user.
   */
  public void setValue(String value) {
    this.value = value;
  }
}
