/*
 * Mutable holder for numeric quote fields. Only changeRate and turnoverRate have accessors; the
 * other fields are read and written directly.
 */
package unnamed;

public class TradeQuote {

    public double changeRate;
    public double turnoverRate;
    public double closePrice;
    public double openPrice;
    public int count;
    public int type;

    public double getChangeRate() {
        return changeRate;
    }

    public double getTurnoverRate() {
        return turnoverRate;
    }

    public void setChangeRate(double changeRate) {
        this.changeRate = changeRate;
    }

    public void setTurnoverRate(double turnoverRate) {
        this.turnoverRate = turnoverRate;
    }
}
