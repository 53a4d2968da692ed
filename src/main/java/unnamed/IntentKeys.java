/*
 * Shared string constants, such as requestCode and url, plus integer constants 1 to 7. A key must
 * be spelled the same wherever it is written and read, so both sides should use these fields.
 */
package unnamed;

public interface IntentKeys {
    public static final String ANIMATION = "animation";
    public static final String LAND_FUNCTION_TYPE = "landFunctionType";
    public static final String RELOGIN_NOTICE = "relogin_notice";
    public static final String REQUEST_CODE = "requestCode";
    public static final String SHOW_FUNCTION_NOW = "showFunctionNow";
    public static final String URL = "url";
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;
    public static final int VALUE_7 = 7;
}
