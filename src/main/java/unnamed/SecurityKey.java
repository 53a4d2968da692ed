/*
 * Identifies a security by market id, stock code and display name, with value equality that also
 * includes the base-class fields.
 */
package unnamed;

/** 标的 自选股 关键字*/
public class SecurityKey extends KeyBase{

    public String marketId;

    public String stockCode;

    public String displayName;

    public SecurityKey(String marketId, String stockCode, String displayName) {
        super();
        this.marketId = marketId;
        this.stockCode = stockCode;
        this.displayName = displayName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getMarketId() {
        return marketId;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof SecurityKey)){
            return false;
        }
        SecurityKey securityKey = (SecurityKey) o;
        // Requires a non-null stockCode on this instance. marketId and displayName may be null on
        // either side, and equalsBase must also pass.
        boolean flag = stockCode.equals(securityKey.stockCode)
                && (marketId == null ? securityKey.marketId == null : marketId.equals(securityKey.marketId))
                && (displayName == null ? securityKey.displayName == null : displayName.equals(securityKey.displayName))
                &&equalsBase(securityKey);
        return flag;
    }

    @Override
    public int hashCode() {
        // Combines only stockCode and marketId, so keys that differ just in display name share a
        // hash but are still unequal.
        return stockCode.hashCode()^(marketId == null ? 0 : marketId.hashCode());
    }

    @Override
    public String toString() {
        return displayName;
    }
}
