/*
 * Named numeric constants. THREE_A and THREE_B both equal 3, FOUR_A and FOUR_B equal 4, and SIX_A
 * and SIX_B equal 6, so each pair holds the same value under two names.
 */
package unnamed;

public class UiConstants2 {
    public static final double ZERO_DOUBLE = 0.0d;
    public static final int MAX_PERCENT = 100;
    public static final int ZERO = 0;
    public static final int THREE_A = 3;
    public static final int FOUR_A = 4;
    public static final int FIVE = 5;
    public static final int SIX_A = 6;
    public static final int SEVEN = 7;
    public static final int EIGHT = 8;
    public static final int NINE = 9;
    public static final int TWENTY_FIVE = 25;
    public static final int SEVENTY = 70;
    public static final int THOUSAND = 1000;
    public static final int SIXTY = 60;
    public static final int TWO_HUNDRED_FORTY = 240;
    public static final float FOUR_POINT_FIVE = 4.5f;
    public static final float FIVE_POINT_FIVE = 5.5f;
    public static final int THREE_B = 3;
    public static final int FOUR_B = 4;
    public static final int EIGHTEEN = 18;
    public static final int SIX_B = 6;
    public static final float HALF = 0.5f;
}
