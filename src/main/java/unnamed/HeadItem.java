/*
 * Read-only contract; implementers decide where the text, subtext and color come from.
 */
package unnamed;

/**
 * 曲线头部的一项：文字、附加文字及颜色
 */
public interface HeadItem {

    String getText();

    String getSubText();

    int getColor();
}
