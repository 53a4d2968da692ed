/*
 * Room row of table_search_log. The convenience constructor derives quick_code from a stock item,
 * stamps last_time with the current time and stores the given belong value.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "table_search_log")
public class SearchLogEntity {
    /**
     * Both constructors leave this at 0, which autoGenerate treats as unset, so the id is assigned
     * on insert.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    public int searchLogId;
    @ColumnInfo(name = "quick_code")
    public String quickCode;
    @ColumnInfo(name = "last_time")
    public Date lastTime;
    @ColumnInfo(name = "belong")
    public String belong;

    public SearchLogEntity(StockListItem info, String belong) {
        this.quickCode = StockNameUtils.buildStockKey(info);
        this.lastTime = StockNameUtils.now();
        this.belong = belong;
    }

    public SearchLogEntity() {
    }
}
