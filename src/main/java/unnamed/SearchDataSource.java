/*
 * Generic search source: createCall returns results as observable LiveData, while createExecute
 * returns the result directly.
 */
package unnamed;

import androidx.lifecycle.LiveData;

/**
 * 股票搜索的数据来源(本地库、网络等)：按关键字查询，可异步(LiveData)或同步取结果。
 */
public interface SearchDataSource<T> {

    LiveData<Resource2<T>> createCall(String pattern);

    Resource2<T> createExecute(String pattern);

    /** 数据来源的名称，如 "http"、"socket" */
    String sourceType();
}
