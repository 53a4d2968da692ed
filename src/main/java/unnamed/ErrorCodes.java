/*
 * Integer error-code constants whose names only repeat their values. They form one group from
 * 22220 to 22242, with no 22221 to 22225 and no 22232, and a second group made of 2633 and codes
 * between 3620 and 3639. Callers use the names, so changing a value changes the code they compare
 * or report, while the name still shows the old number.
 */
package unnamed;

public class ErrorCodes {
    public static final int CODE_22220 = 22220;
    public static final int CODE_2633 = 2633;
    public static final int CODE_22226 = 22226;
    public static final int CODE_22227 = 22227;
    public static final int CODE_22228 = 22228;
    public static final int CODE_22229 = 22229;
    public static final int CODE_22230 = 22230;
    public static final int CODE_22231 = 22231;
    public static final int CODE_22233 = 22233;
    public static final int CODE_22234 = 22234;
    public static final int CODE_22235 = 22235;
    public static final int CODE_22236 = 22236;
    public static final int CODE_22237 = 22237;
    public static final int CODE_22238 = 22238;
    public static final int CODE_22239 = 22239;
    public static final int CODE_22240 = 22240;
    public static final int CODE_22241 = 22241;
    public static final int CODE_22242 = 22242;
    public static final int CODE_3620 = 3620;
    public static final int CODE_3621 = 3621;
    public static final int CODE_3623 = 3623;
    public static final int CODE_3624 = 3624;
    public static final int CODE_3629 = 3629;
    public static final int CODE_3630 = 3630;
    public static final int CODE_3639 = 3639;
}
