/*
 * Hands all four values to ColorTextItem unchanged and only adds a public getter for its
 * labelColor.
 */
package unnamed;

/**
 * 曲线头部的一项：标签和值，各自的颜色；随光标所在点更新文字和颜色
 */
public class HeadTextItem extends ColorTextItem {

    public HeadTextItem(String label, int labelColor, String value, int valueColor) {
        super(label, labelColor, value, valueColor);
    }

    public int getLabelColor() {
        return labelColor;
    }
}
