/*
 * One entry of a chart's text bar: a label and a value, each with a single colour. Optional maps
 * hold several colours keyed by index. The map constructor derives each single colour from the
 * entry with the smallest key. Setters change the single colours only and never touch the maps.
 */
package unnamed;

import java.util.HashMap;

/**
 * 曲线文字栏的一项：标签和数值，各带颜色。
 * 多色时颜色按序号存放，取单一颜色时用序号最小的那个。
 */
public class ColorTextItem {

    public String label;
    public int labelColor;
    public String value;
    public int valueColor;
    /**
     * Index-to-colour maps, set only by the second constructor; they stay null when the int
     * constructor is used.
     */
    public HashMap<Integer, Object> labelColors;
    public HashMap<Integer, Object> valueColors;

    public ColorTextItem(String label, int labelColor, String value, int valueColor) {
        this.label = label;
        this.labelColor = labelColor;
        this.value = value;
        this.valueColor = valueColor;
    }

    public ColorTextItem(String label, HashMap<Integer, Object> labelColors, String value,
            HashMap<Integer, Object> valueColors) {
        this.label = label;
        this.value = value;
        this.labelColors = labelColors;
        this.valueColors = valueColors;
        // The single colours are derived once here. Later changes to the maps are not reflected in
        // them.
        this.labelColor = firstColor(labelColors);
        this.valueColor = firstColor(valueColors);
    }

    /**
     * Returns 0 for a null or empty map, or when the smallest key's value is not an Integer.
     * Example: {3→0xFF0000, 1→0x00FF00} gives 0x00FF00, because key 1 is the smallest. HashMap
     * order is not used.
     */
    private static int firstColor(HashMap<Integer, Object> colors) {
        if (colors == null || colors.isEmpty()) {
            return 0;
        }
        Integer firstKey = null;
        for (Integer key : colors.keySet()) {
            if (firstKey == null || key < firstKey) {
                firstKey = key;
            }
        }
        Object color = colors.get(firstKey);
        return color instanceof Integer ? (Integer) color : 0;
    }

    public String getLabel() {
        return label;
    }

    /**
     * getText and getName both return the label, the same as getLabel.
     */
    public String getText() {
        return label;
    }

    public String getName() {
        return label;
    }

    /**
     * The text colour is the label colour.
     */
    public int getTextColor() {
        return labelColor;
    }

    public String getValue() {
        return value;
    }

    public int getValueColor() {
        return valueColor;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabelValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    /**
     * Only the single colour changes; labelColors keeps its old entries.
     */
    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }
}
