/*
 * Plain mutable row for the confirmation-dialog list: a type selects which fields apply, either
 * two label/value pairs or a tip.
 */
package unnamed;

/**
 * 确认框列表中的一行：type 为 0 时是一行两组“名称：值”，否则是一段提示文字。
 * 颜色为 0 时用布局里的默认颜色。
 */
public class ConfirmDialogItem {
    public int type;
    public String label1;
    public String value1;
    public String label2;
    public String value2;
    public int labelColor;
    public int valueColor;
    public String tip;
    /**
     * A CharSequence, so the tip text can keep its styling spans.
     */
    public CharSequence styledTip;
    public int tipColor;
}
