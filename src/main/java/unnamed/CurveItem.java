/*
 * Mutable holder for one curve item's settings, filled from string attributes through its setters.
 * The numeric setters leave the field unchanged (default 0) when StringUtils4.isInteger rejects
 * the text. setType splits its input between the int type and the raw string value.
 */
package unnamed;

import android.text.TextUtils;

public class CurveItem {

    public int order;

    public int sortIndex;

    public String code;

    public String name;

    public String label;

    public boolean visible;//初始化显示

    /**
     * 高度
     */
    public int height;

    /**
     * 寬度
     */
    public int width;

    /**
     * type键对应值
     */
    public int type;

    /**
     * type键对应val
     */
    public String value;

    public boolean hasText;


    public void setLabel(String label) {
        this.label = label;
    }

    public void setHasText(String hasText) {
        // Any non-empty text, even "false" or "0", sets hasText to true; null or empty text sets
        // false.
        this.hasText = !TextUtils.isEmpty(hasText);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        // Integer text goes to type and leaves value alone; other text goes to value and leaves
        // type unchanged.
        if (StringUtils4.isInteger(type)) {
            this.type = Integer.valueOf(type);
        } else {
            value = type;
        }
    }

    public void setHeight(String height) {
        if (StringUtils4.isInteger(height)) {
            this.height = Integer.valueOf(height);
        }
    }

    public void setWidth(String width) {
        if (StringUtils4.isInteger(width)) {
            this.width = Integer.valueOf(width);
        }
    }

    public void setCode(String id) {
        this.code = id;
    }

    public void setOrder(String order) {
        if (StringUtils4.isInteger(order)) {
            this.order = Integer.valueOf(order);
        }
    }

    public void setSortIndex(String index) {
        if (StringUtils4.isInteger(index)) {
            this.sortIndex = Integer.valueOf(index);
        }
    }

    public void setVisible(boolean v) {
        this.visible = v;
    }

}
