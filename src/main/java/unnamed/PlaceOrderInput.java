/*
 * Order-entry input: the typed value as a string, whether it is a money amount, whether it is a
 * buy, and the stock type.
 */
package unnamed;

public class PlaceOrderInput {

    public String inputValue;
    public boolean money;
    public boolean buy;
    public String stockType;

    public String getInputValue() {
        return inputValue;
    }

    public boolean isMoney() {
        return money;
    }

    public boolean isBuy() {
        return buy;
    }

    public String getStockType() {
        return stockType;
    }
}
