package unnamed;

/**
 * 需要用户二次确认时的提示内容和按钮文字
 */
public class SecondConfirmInfo {

    @FieldAlias(36713)
    public String content;
    @FieldAlias(36721)
    public String buttonText;
}
