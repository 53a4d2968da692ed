/*
 * Holds one row of a trade list, either a generic code/name/market entry or a per-trade detail
 * row, in the same fields. The detail accessors read the generic fields, so the eight-argument
 * constructor fills both views at once. Any setter also changes every accessor that shares its
 * field. selected starts false.
 */
package unnamed;

public class TradeDetailModel {
    public String label;
    public boolean selected = false;//是否选中
    public String code;
    public String name;
    public String market;
    public int rowCount;
    public int column;
    public int index;
    public String unit;
    public String count;//笔数

    public void setCount(String count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the name field, set by setName or the constructor's name argument.
     */
    public String getCode() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the code field, the same value getTime and getSerialNumber return.
     */
    public String getName() {
        return code;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getUnit() {
        return unit;
    }

    public String getMarket() {
        return market;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColumn() {
        return column;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getRowCount() {
        return rowCount;
    }

    public TradeDetailModel(boolean selected, String code, String name, String market, int rowCount, int column, int index, String unit) {
        this.selected = selected;
        this.code = code;
        this.name = name;
        this.market = market;
        this.rowCount = rowCount;
        this.column = column;
        this.index = index;
        this.unit = unit;
    }

    public TradeDetailModel() {
    }

    public String getLabel() {
        return label;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    // 逐笔明细的构造顺序为(selected, 时间, 价格, 成交量, 时间颜色, 价格颜色, 成交量颜色, 时间戳)
    public String getTime() {
        return code;
    }

    /**
     * Detail rows read the price from name, value and volume from market, the two colors from
     * column and index, and the end time from unit. setName, setMarket, setColumn, setIndex and
     * setUnit therefore change these accessors too.
     */
    public String getPrice() {
        return name;
    }

    public String getValue() {
        return market;
    }

    public int getPriceColor() {
        return column;
    }

    public int getValueColor() {
        return index;
    }

    // 逐笔明细首列为序号，显示时间与之共用首列
    public String getSerialNumber() {
        return code;
    }

    /**
     * Writes code, which getTime, getSerialNumber and getName all return.
     */
    public void setDisplayTime(String displayTime) {
        this.code = displayTime;
    }

    public String getEndTime() {
        return unit;
    }

    public String getVolume() {
        return market;
    }

    public String getBishu() {
        return count;
    }
}
