/*
 * Wraps a string value. Four shared instances are provided as constants: MODE_U_COLON, MODE_V,
 * MODE_U_UNICODE and MODE_YU_UNICODE. The value field is public and settable through setValue, so
 * any caller can change a shared constant's value for all users.
 */
package unnamed;

public class TextEncodingMode {

    public String value;

    public static final TextEncodingMode MODE_U_COLON = new TextEncodingMode("WITH_U_AND_COLON");

    public static final TextEncodingMode MODE_V = new TextEncodingMode("WITH_V");

    public static final TextEncodingMode MODE_U_UNICODE = new TextEncodingMode("WITH_U_UNICODE");

    public static final TextEncodingMode MODE_YU_UNICODE = new TextEncodingMode("WITH_YU_UNICODE");

    public TextEncodingMode(String str) {

        setValue(str);

    }

    public String getValue() {

        return value;

    }

    public void setValue(String str) {

        value = str;

    }

}
