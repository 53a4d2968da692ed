/*
 * Holds the type, code and text of one validation error; access goes through static getters and
 * setters that take the instance, and the constructor ignores its argument.
 */
package unnamed;

/**
 * 输入校验的错误：错误类型、代码及提示文字
 */
public class ErrorMessage {

    private int type;
    private int code;
    private String text;

    /**
     * @param owner 产生错误的页面
     */
    public ErrorMessage(Object owner) {
    }

    public static int getType(ErrorMessage message) {
        // Throws NullPointerException for a null message, as do the other static accessors.
        return message.type;
    }

    public static void setType(ErrorMessage message, int type) {
        message.type = type;
    }

    public static int getCode(ErrorMessage message) {
        return message.code;
    }

    public static void setCode(ErrorMessage message, int code) {
        message.code = code;
    }

    public static String getText(ErrorMessage message) {
        return message.text;
    }

    public static void setText(ErrorMessage message, String text) {
        message.text = text;
    }
}
