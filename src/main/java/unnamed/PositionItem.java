package unnamed;

import androidx.annotation.NonNull;

public class PositionItem {
    public String extra;
    public String code;
    public String anotherCode;
    public String remark;
    public int priority;
    public boolean enabled;

    public PositionItem() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Copies fields from the list item. Only enabledFlag equal to 1 counts as enabled, and extra
     * is left null.
     */
    public PositionItem(@NonNull StockListItem config) {
        code = config.code;
        anotherCode = config.anotherCode;
        remark = config.remark;
        priority = config.priority;
        enabled = config.enabledFlag == 1;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
