/*
 * Immutable trio of market-value changes after a quote refresh, split into other markets, Shenzhen
 * bonds and Shanghai bonds; getValue1 to getValue3 return them in constructor order.
 */
package unnamed;

/**
 * 按行情刷新持仓后各类市值的变化：其他市场、深圳债券（市场 18）、上海债券（市场 34）
 */
public class MarketValueSummary {

    private final double mOther;
    private final double mSzBond;
    private final double mShBond;

    public MarketValueSummary(double other, double szBond, double shBond) {
        mOther = other;
        mSzBond = szBond;
        mShBond = shBond;
    }

    /** 其他市场的市值变化 */
    public double getValue1() {
        return mOther;
    }

    /** 深圳债券的市值变化 */
    public double getValue2() {
        return mSzBond;
    }

    /** 上海债券的市值变化 */
    public double getValue3() {
        return mShBond;
    }
}
