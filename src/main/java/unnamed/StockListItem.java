package unnamed;

import com.evtanix.util.HexinUtils;

import java.util.Date;

/**
 * 股票列表(搜索结果、自选股、码表缓存)中的一项。
 * 码表库中的行用 code/name/market，界面上的列表用 stockCode/stockName/marketId，构造时两套字段一起赋值。
 */
public class StockListItem {

    // 码表库(table_stock/pinyin)中的字段
    public String code;
    public String name;
    public String pinyin;
    public int market;
    public String belong;
    public int identifier;
    public Date lastTime;
    public int isAdd;

    // 列表显示用的字段
    public String stockCode;
    public String stockName;
    public int marketId;
    public String stockType;
    public int marketType;
    public int type;
    public int status;
    public int selfFlag;
    public String tag;
    public String productCode;

    // 查询条件
    public String key;
    public String cacheKey;
    public long updateTime;

    // 配置项
    public String anotherCode;
    public String remark;
    public int priority;
    public int enabledFlag;

    public StockListItem() {
    }

    /** 以关键字和市场构造查询条件 */
    public StockListItem(String key, int market) {
        this.key = key;
        this.code = key;
        this.stockCode = key;
        this.stockName = key;
        this.market = market;
        this.marketId = market;
        this.cacheKey = key + "_" + market;
    }

    public StockListItem(String stockCode, String marketId) {
        this(stockCode, null, marketId);
    }

    public StockListItem(String stockCode, String stockName, String marketId) {
        this.stockCode = stockCode;
        this.code = stockCode;
        this.key = stockCode;
        this.stockName = stockName;
        this.name = stockName;
        int marketValue = parseInt(marketId);
        this.marketId = marketValue;
        this.market = marketValue;
        this.cacheKey = stockCode + "_" + marketValue;
    }

    /**
     * 由码表接口返回的一行构造，字段以 | 或 , 或制表符分隔：代码、名称、市场、拼音
     */
    public StockListItem(String line) {
        String[] parts = line == null ? new String[0] : line.trim().split("[|,\\t]");
        this.code = parts.length > 0 ? parts[0].trim() : "";
        this.name = parts.length > 1 ? parts[1].trim() : "";
        this.market = parts.length > 2 ? parseInt(parts[2]) : 0;
        this.pinyin = parts.length > 3 ? parts[3].trim() : null;
        this.stockCode = code;
        this.stockName = name;
        this.marketId = market;
        this.key = code;
        this.cacheKey = code + "_" + market;
    }

    /** 是否已加入自选股(码表查询中的 is_add 为 1) */
    public boolean isChecked() {
        return isAdd == 1;
    }

    public void setChecked(boolean checked) {
        isAdd = checked ? 1 : 0;
    }

    /** 代码相同，且市场相同(本项市场不可用时只比代码) */
    public boolean isSameStock(String stockCode, String marketId) {
        if (stockCode == null || !stockCode.equals(this.stockCode)) {
            return false;
        }
        String market = this.market + "";
        return !HexinUtils.isMarketIdAvailable(market) || market.equals(marketId);
    }

    private static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
