/*
 * Room row in table_stock describing one stock: code, name, market and fields derived from them,
 * keyed by the non-null quick_code. The StockListItem constructor and refreshDerivedFields both
 * fill quickCode, codeKey, priority and lastTime through StockNameUtils. The key comes from
 * buildStockKey(stock) in one and from buildTradeKey(this) in the other.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "table_stock")
public class StockEntity {

    @ColumnInfo(name = "code")
    public String code;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "market")
    public int market;

    @NonNull
    @ColumnInfo(name = "quick_code")
    @PrimaryKey()
    public String quickCode;

    @ColumnInfo(name = "code_key")
    public String codeKey;

    @ColumnInfo(name = "identifier")
    public int identifier;

    @ColumnInfo(name = "priority")
    public int priority;

    @ColumnInfo(name = "last_time")
    public Date lastTime;

    public StockEntity(StockListItem stock) {
        code = stock.code;
        name = stock.name;
        market = stock.market;
        quickCode = StockNameUtils.buildStockKey(stock);
        codeKey = StockNameUtils.toT9Digits(code);
        priority = StockNameUtils.mapMarketTypeCode(market);
        lastTime = StockNameUtils.now();
    }

    /**
     * Call after changing code or market so the derived fields, including the primary key, follow
     * them; lastTime is reset to now.
     */
    public void refreshDerivedFields() {
        quickCode = StockNameUtils.buildTradeKey(this);
        codeKey = StockNameUtils.toT9Digits(code);
        priority = StockNameUtils.mapMarketTypeCode(market);
        lastTime = StockNameUtils.now();
    }

    public StockEntity() {
    }
}
