/*
 * Plain data holder for one selectable entry: either a stock (code, name, mKeYong, market) or an
 * industry row (mXqAmount, industry name and code, optionally market). Each constructor fills only
 * its own subset and leaves every other field null, so readers must null-check the group the
 * creating constructor did not set.
 */
package unnamed;

public class StockSelectInfo {
    public String mStockCode;
    public String mStockName;
    public String mKeYong;
    public String mMarket;

    public String mXqAmount;
    public String mHyName;  //行业名称
    public String mHyCode;  //行业代码

    public StockSelectInfo() {

    }

    public StockSelectInfo(String name, String code, String keyong, int x) {
        mStockName = name;
        mStockCode = code;
        mKeYong = keyong;

    }

    public StockSelectInfo(String name, String code, String keyong, String market, int x) {
        mStockName = name;
        mStockCode = code;
        mKeYong = keyong;
        mMarket = market;
    }

    //////////////////////// 行业 begin///////////////////////////
    public StockSelectInfo(String xqAmount, String hyName, String hyCode) {
        mXqAmount = xqAmount;
        mHyName = hyName;
        mHyCode = hyCode;
    }

    public StockSelectInfo(String xqAmount, String hyName, String hyCode, String market) {
        mXqAmount = xqAmount;
        mHyName = hyName;
        mHyCode = hyCode;
        mMarket = market;
    }

    /**
     * The only constructor that sets a stock code together with the industry fields; mStockName
     * and mKeYong stay null.
     */
    public StockSelectInfo(String stockCode, String xqAmount, String hyName, String hyCode, String market) {
        mStockCode = stockCode;
        mXqAmount = xqAmount;
        mHyName = hyName;
        mHyCode = hyCode;
        mMarket = market;
    }
}
