/*
 * Immutable value holding a server-sent dialog button's text, color and action strings exactly as
 * given, with no parsing or checks here.
 */
package unnamed;

/**
 * 交互弹框上服务器下发的按钮：文字、文字颜色（如 "#FF0000"）和点击动作
 */
public class DialogButton {

    private final String mText;
    private final String mColor;
    private final String mAction;

    public DialogButton(String text, String color, String action) {
        mText = text;
        mColor = color;
        mAction = action;
    }

    public String getText() {
        return mText;
    }

    public String getColor() {
        return mColor;
    }

    public String getAction() {
        return mAction;
    }
}
