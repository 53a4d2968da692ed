/*
 * Holds a buy/sell point for the intraday chart: one of the day's trades, plus its minute offset
 * from the open. The offset is set separately from the trade data. update moves a newer trade of
 * the same stock into an existing point.
 */
package unnamed;

/**
 * 分时图上的买卖点：一笔当日成交（成交时间、代码、买卖方向、价格、数量、成交数量），
 * 以及它在分时图上的分钟位置。
 */
public class BsPoint {

    private static final String LABEL_BUY = "B";
    private static final String LABEL_SELL = "S";

    private String mTime;
    private String mCode;
    private String mDirection;
    private String mPrice;
    private String mNumber;
    private String mDealNumber;
    /** 距开盘的分钟数，-1 表示时间无法识别 */
    private int mMinuteOffset = -1;

    public BsPoint(String time, String code, String direction, String price, String number, String dealNumber) {
        mTime = time;
        mCode = code;
        mDirection = direction;
        mPrice = price;
        mNumber = number;
        mDealNumber = dealNumber;
    }

    public String getTime() {
        return mTime;
    }

    public String getCode() {
        return mCode;
    }

    public String getPrice() {
        return mPrice;
    }

    /**
     * 分时图上的位置（距开盘的分钟数）
     */
    public int getIndex() {
        // Stays -1 until setMinuteOffset is called.
        return mMinuteOffset;
    }

    public void setMinuteOffset(int minuteOffset) {
        mMinuteOffset = minuteOffset;
    }

    /**
     * 买入为 "B"，卖出为 "S"，方向不明时为空串
     */
    public String getLabel() {
        if (mDirection == null) {
            return "";
        }
        // Buy is checked first, so a direction text that contains both characters yields "B".
        if (mDirection.contains("买")) {
            return LABEL_BUY;
        }
        if (mDirection.contains("卖")) {
            return LABEL_SELL;
        }
        return "";
    }

    /**
     * 用同一只股票更晚的一笔成交替换本点
     */
    public void update(BsPoint other) {
        // The code is not copied; the point keeps its own stock code, and every other field,
        // including the minute offset, comes from other.
        mTime = other.mTime;
        mDirection = other.mDirection;
        mPrice = other.mPrice;
        mNumber = other.mNumber;
        mDealNumber = other.mDealNumber;
        mMinuteOffset = other.mMinuteOffset;
    }
}
