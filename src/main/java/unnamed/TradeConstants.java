/*
 * Constants only: function numbers, four type key strings, and six consecutive states from 0 to 5.
 */
package unnamed;

public class TradeConstants {
    public static final int FUNC_36646 = 36646;
    public static final int FUNC_2102 = 2102;
    public static final int FUNC_2103 = 2103;
    public static final int FUNC_36616 = 36616;
    public static final int FUNC_36617 = 36617;
    public static final int FUNC_36620 = 36620;
    public static final int FUNC_36614 = 36614;
    public static final int FUNC_36615 = 36615;
    public static final int FUNC_36621 = 36621;
    public static final int FUNC_2127 = 2127;
    public static final int FUNC_36622 = 36622;
    public static final int FUNC_2218 = 2218;

    /**
     * Each key starts with "type*" and ends with "|"; the first and third differ from the second
     * and fourth only by a "_ph" part before the bar.
     */
    public static final String TYPE_KEY_1 = "type*kcbwt_ph|";
    public static final String TYPE_KEY_2 = "type*kcbwt|";
    public static final String TYPE_KEY_3 = "type*cybwt_ph|";
    public static final String TYPE_KEY_4 = "type*cybwt|";

    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
}
