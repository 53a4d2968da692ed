/*
 * Room entity for table_news, which stores one row per news read record.
 */
package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * 一条新闻的已读记录：part 为新闻类别，seq 为新闻序号，time 为阅读时刻，flag 为状态(2 为已读)
 */
@Entity(tableName = "table_news")
public class NewsEntity {

    /**
     * Room treats 0 as unset and assigns _id on insert, so the four-argument constructor leaves
     * this field at 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;

    @ColumnInfo(name = "seq")
    public long seq;

    @ColumnInfo(name = "part")
    public String part;

    @ColumnInfo(name = "time")
    public long time;

    @ColumnInfo(name = "flag")
    public int flag;

    public NewsEntity(long seq, String part, long time, int flag) {
        this.seq = seq;
        this.part = part;
        this.time = time;
        this.flag = flag;
    }

    @Ignore
    public NewsEntity() {
    }
}
