/*
 * Room row that maps one pinyin spelling and its T9 digit key to a stock code. quick_code is
 * indexed and must match a StockEntity row through the foreign key. Equality and hashing use the
 * pinyin alone.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * 股票名称拼音
 *
 */
@Entity(tableName = "table_pinyin",
        indices = {@Index(value = "quick_code")},
        foreignKeys = @ForeignKey(entity = StockEntity.class,
                parentColumns = "quick_code",
                childColumns = "quick_code"))
public class PinYinEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * 拼音
     */
    @ColumnInfo(name = "pinyin")
    public String pinyin;
    /**
     * 拼音T9 key
     */
    @ColumnInfo(name = "pinyin_key")
    public String pinyinKey;
    /**
     * 股票代码
     */
    @ColumnInfo(name = "quick_code")
    public String quickCode;

    // Room ignores this constructor and uses the no-argument one; here the T9 key is derived from
    // pinyin at construction.
    @Ignore
    public PinYinEntity(@NonNull String quickCode, String pinyin) {
        this.quickCode = quickCode;
        this.pinyin = pinyin;
        this.pinyinKey = StockNameUtils.toT9Digits(pinyin);
    }

    public PinYinEntity() {
    }

    // Call after changing pinyin or loading a row without a key, since pinyinKey is not kept in
    // step automatically.
    public void updatePinyinKey(){
        this.pinyinKey = StockNameUtils.toT9Digits(pinyin);
    }

    // Rows for different stocks with the same pinyin compare equal; pinyin must be non-null on
    // this object before comparing or hashing.
    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if( o != null && PinYinEntity.class == o.getClass()){
            PinYinEntity other = (PinYinEntity) o;
            return pinyin.equals(other.pinyin);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.pinyin.hashCode();
    }
}
