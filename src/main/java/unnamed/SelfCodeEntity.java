/*
 * Room entity for table_self_code. Each row stores a stock key, the time it was saved and an owner
 * tag in belong.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 *  自定义实体
 */
@Entity(tableName = "table_self_code")
public class SelfCodeEntity
{
    /**
     * Room fills rowId on insert because of autoGenerate, treating the default 0 as not yet
     * assigned.
     */
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public int rowId;

    @ColumnInfo(name = "quick_code")
    public String quickCode;

    @ColumnInfo(name = "last_time")
    public Date lastTime;

    @ColumnInfo(name = "belong")
    public String belong;

    /**
     * Builds quickCode from the stock item with StockNameUtils.buildStockKey and stamps lastTime
     * with StockNameUtils.now().
     */
    public SelfCodeEntity(StockListItem selfStockInfo, String belong)
    {
        this.quickCode = StockNameUtils.buildStockKey(selfStockInfo);
        this.lastTime = StockNameUtils.now();
        this.belong = belong;
    }

    /**
     * No-argument constructor that Room can use to build rows when reading.
     */
    public SelfCodeEntity(){}
}
