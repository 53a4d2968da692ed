/*
 * Two public strings for a confirmation prompt, with no logic.
 */
package unnamed;

/**
 * 需要用户二次确认时的提示内容和按钮文字
 */
public class SecondConfirmInfo {

    public String content;
    public String buttonText;
}
