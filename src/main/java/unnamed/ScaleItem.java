/*
 * Immutable chart scale entry. id and section are stored, but only text and color have getters.
 */
package unnamed;

/**
 * 图表刻度上的一项：所属分段、显示文字及颜色
 */
public class ScaleItem {

    private final String id;
    private final int section;
    private final String text;
    private final int color;

    public ScaleItem(String id, int section, String text, int color) {
        this.id = id;
        this.section = section;
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
