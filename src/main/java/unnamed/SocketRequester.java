/*
 * Contract for stock-code lookups: one call fills a caller's list, and the other returns
 * observable results for the same flags.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * 码表查询走 socket 请求的服务，由使用数据库的一方注入 DatabaseManager
 */
public interface SocketRequester {

    /**
     * 同步请求，结果加入 stockList
     */
    void execute(String code, List<StockListItem> stockList, boolean addCodeLen5Flag, boolean requestInBackground);

    LiveData<Resource2<List<StockListItem>>> getLiveData(String code, boolean addCodeLen5Flag, boolean requestInBackground);
}
