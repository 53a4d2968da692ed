/*
 * A Room database view joining TABLE_STOCK with TABLE_PINYIN on quick_code. Each public field
 * takes the selected column named in its ColumnInfo.
 */
package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.DatabaseView;

import java.util.Date;

/**
 * The left join also keeps stocks that have no matching pinyin row. Room needs a TypeConverter to
 * read last_time into a Date.
 */
@DatabaseView(value = "SELECT stock.quick_code,code,name,market,pinyin,code_key,pinyin_key,priority,identifier,last_time FROM TABLE_STOCK AS stock LEFT JOIN TABLE_PINYIN AS pinyin ON stock.quick_code = pinyin.quick_code ",
        viewName = "view_stock_code")
public class StockModel {

    @ColumnInfo(name = "quick_code")
    public String quickCode;
    @ColumnInfo(name = "code")
    public String code;  // 股票代码
    @ColumnInfo(name = "name")
    public String name;  // 名称
    @ColumnInfo(name = "market")
    public int market;   //市场ID
    @ColumnInfo(name = "pinyin")
    public String pinyin;//拼音
    @ColumnInfo(name = "code_key")
    public String codeKey;  //股票代码的编码
    @ColumnInfo(name = "pinyin_key")
    public String pinyinKey;  //拼音编码
    @ColumnInfo(name = "priority")
    public int priority;  //优先级
    @ColumnInfo(name = "identifier")
    public int identifier;  //标识符
    @ColumnInfo(name = "last_time")
    public Date lastTime;
}
