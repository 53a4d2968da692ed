/*
 * Mutable record for one stock position, filled field by field or copied from a StockListItem.
 * isChecked and isSelfStock both read the same checked flag.
 */
package unnamed;

import androidx.annotation.NonNull;

public class PositionItem {
    public String extra;
    public String code;
    public String anotherCode;
    public String remark;
    public int priority;
    public boolean enabled;
    public String stockCode;
    public String stockName;
    public int marketId;
    /** 简拼 */
    public String jianPin;
    /** 是否已加入自选股 */
    public boolean checked;
    /** 持仓数量 */
    public String quantity;
    /** 价格 */
    public String price;

    public PositionItem() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * enabled is true only when enabledFlag equals 1, and pinyin is copied into jianPin. extra,
     * quantity and price are not set here and stay null.
     */
    public PositionItem(@NonNull StockListItem config) {
        code = config.code;
        anotherCode = config.anotherCode;
        remark = config.remark;
        priority = config.priority;
        enabled = config.enabledFlag == 1;
        stockCode = config.stockCode;
        stockName = config.stockName;
        marketId = config.marketId;
        jianPin = config.pinyin;
        checked = config.isChecked();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelfStock() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
