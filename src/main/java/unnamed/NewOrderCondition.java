/*
 * Mutable holder for one condition-order setting: a type code, a display name, quantity text, an
 * explanation, the stock it concerns and a condition type. The fields are public. useNumText has a
 * setter but no getter, and conditionType has a getter but no setter.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

public class NewOrderCondition {

    public int type;
    public String name;
    public String useNumText;
    public String explanation;
    public EQBasicStockInfo stockInfo;
    public int conditionType;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUseNumText(String useNumText) {
        this.useNumText = useNumText;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public EQBasicStockInfo getStockInfo() {
        return stockInfo;
    }

    public int getConditionType() {
        return conditionType;
    }

    /** The condition id is the type code the first page sets (100103, 100800, ...). */
    public int getConditionId() {
        // Returns the same field as getType, so setType changes this result as well.
        return type;
    }
}
