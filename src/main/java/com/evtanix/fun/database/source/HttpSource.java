/*
 * Provides stock search over HTTP through the CallbackStore obtained from DatabaseManager.
 * createCall registers an asynchronous request whose callbacks publish results into a LiveData.
 * createExecute fetches the response synchronously and parses one StockListItem per line. Every
 * result, whether success or error, carries the extra from set to http.
 */
package com.evtanix.fun.database.source;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;

import com.evtanix.fun.database.DatabaseManager;
import com.evtanix.fun.database.repository.BusinessTask;
import com.evtanix.lib.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.CallbackStore;
import unnamed.Resource2;
import unnamed.SearchDataSource;
import unnamed.StockListItem;

/**
 * The type Http source.
 * 基于Http的数据源实现，通过回调的方式请求
 */
public class HttpSource implements SearchDataSource<List<StockListItem>> {

    public static final String HTTP = "http";
    /**
     * When true, both request URLs add field=5 to the query.
     */
    public boolean useOldUrl = false;

    public CallbackStore httpRequest;

    /**
     * Instantiates a new Http source.
     */
    public HttpSource() {
        // Taken once at construction, so a request store set in DatabaseManager later is not
        // picked up by this instance.
        httpRequest = DatabaseManager.getInstance().getHttpRequest();
    }

    public HttpSource(boolean useOldUrl) {
        this();
        this.useOldUrl = useOldUrl;
    }

    @Override
    public LiveData<Resource2<List<StockListItem>>> createCall(String pattern) {
        // Uses the same URL choice as createExecute; only the way the result is delivered differs.
        return getCall(String.format(useOldUrl ?
                "http://quotes.example:9530/stocks?pattern=%s&field=5"
                : "http://quotes.example:9530/stocks?pattern=%s", pattern));
    }

    @Override
    @WorkerThread
    public Resource2<List<StockListItem>> createExecute(String pattern) {
        return getExecute(String.format(useOldUrl ?
                "http://quotes.example:9530/stocks?pattern=%s&field=5"
                : "http://quotes.example:9530/stocks?pattern=%s", pattern));
    }

    /**
     * 通过回调的方式请求。
     *
     * @param url 带入的url
     *
     * @return 结果返回通过内部类 {@link StockInfoRequest}进行回调
     */
    public LiveData<Resource2<List<StockListItem>>> getCall(final String url) {
        return new BusinessTask<Void, Resource2<List<StockListItem>>>() {

            // Keeps the handler from being registered twice if call() runs again for the same
            // LiveData.
            public AtomicBoolean started = new AtomicBoolean(false);

            @Override
            public Resource2<List<StockListItem>> call() {
                if (started.compareAndSet(false, true)) {
                    if (httpRequest == null) Logger.error("httpRequest is null");
                    httpRequest.addHandler(url, new StockInfoRequest() {

                        @Override
                        public void onFailed(String message) {
                            Resource2<List<StockListItem>> result =
                                    Resource2.<List<StockListItem>>errorWithMessage(message).putExtra("from", sourceType());
                            publish(result);
                        }

                        @Override
                        public void onSucceed(String response, List<StockListItem> parseList) {
                            Resource2<List<StockListItem>> result =
                                    Resource2.success(parseList).putExtra("from", sourceType());
                            publish(result);
                        }
                    });
                }
                // Returns null because the real result arrives later through publish from the
                // handler callbacks.
                return null;
            }
        }.asLiveData();
    }

    /**
     * Get stock info from web  .
     */
    public Resource2<List<StockListItem>> getExecute(final String url) {
        List<StockListItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(url)) {
            if (httpRequest == null) Logger.error("httpRequest is null,please call DatabaseManager.setHttpRequest first !!!");
            String response = httpRequest.getValue(url);
            if (!TextUtils.isEmpty(response)) {
                // split drops trailing empty strings, so a response a\nb\n gives two items; the
                // StockListItem constructor parses each line.
                String[] stockStrArr = response.split("\n");
                StockListItem item;
                for (String s : stockStrArr) {
                    item = new StockListItem(s);
                    list.add(item);
                }
            }
        }
        // An empty URL, an empty response or no parsed lines all end as the error data is 0.
        return (list.size() > 0 ?
                Resource2.success(list).putExtra("from", sourceType()) :
                Resource2.<List<StockListItem>>errorWithMessage("data is 0").putExtra("from", sourceType()));
    }

    @Override
    public String sourceType() {
        return HTTP;
    }
}
