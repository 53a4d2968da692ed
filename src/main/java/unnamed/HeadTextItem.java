package unnamed;

/**
 * 曲线头部的一项：标签和值，各自的颜色
 */
public class HeadTextItem {

    private final String label;
    private final int labelColor;
    private final String value;
    private final int valueColor;

    public HeadTextItem(String label, int labelColor, String value, int valueColor) {
        this.label = label;
        this.labelColor = labelColor;
        this.value = value;
        this.valueColor = valueColor;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public String getValue() {
        return value;
    }

    public int getValueColor() {
        return valueColor;
    }
}
