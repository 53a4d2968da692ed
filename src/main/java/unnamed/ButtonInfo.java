package unnamed;

/**
 * 订购说明中的按钮：文字和链接(链接是发给服务器的请求参数)。
 */
public class ButtonInfo {
    private String href;
    private String text;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
