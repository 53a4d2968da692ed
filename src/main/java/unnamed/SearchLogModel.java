/*
 * Plain data object with public fields for one search-log row; it has no logic and no checks.
 */
package unnamed;

import java.util.Date;

/**
 * 搜索记录(视图 view_search_log)的一行：股票码表信息加搜索时间、是否已加自选。
 */
public class SearchLogModel {

    public int id;
    public int searchLogId;
    public String quickCode;
    public String code;
    public String name;
    public String pinyin;
    public int market;
    public String belongSearch;
    public String belongSelf;
    public Date lastTime;
    public int isAdd;
    public String stockCode;
    public String stockName;
    public String tag;


}
