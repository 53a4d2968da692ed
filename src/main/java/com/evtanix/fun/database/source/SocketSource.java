/*
 * Provides stock search backed by the SocketRequester obtained from DatabaseManager. Both request
 * paths pass the isHK flag and the background flag through to that requester. createExecute tags
 * its result with the extra from set to socket.
 */
package com.evtanix.fun.database.source;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;

import com.evtanix.fun.database.DatabaseManager;
import com.evtanix.lib.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Resource2;
import unnamed.SearchDataSource;
import unnamed.SocketRequester;
import unnamed.StockListItem;

/**
 * The type Socket source.
 * 基于Socket的数据源实现
 */
public class SocketSource implements SearchDataSource<List<StockListItem>> {

    public static final String SOCKET = "socket";

    public SocketRequester socketRequest;
    /**
     * Read at request time, so set it through setRequestInBackground before calling createCall or
     * createExecute.
     */
    public boolean requestInBackground;
    public boolean isHK;

    /**
     * Instantiates a new Socket source.
     */
    public SocketSource() {
        socketRequest = DatabaseManager.getInstance().getSocketRequest();
    }

    /**
     * Instantiates a new Socket source.
     *
     * @param isHK the is HK
     */
    public SocketSource(boolean isHK) {
        this();
        this.isHK = isHK;
    }

    @Override
    public LiveData<Resource2<List<StockListItem>>> createCall(String pattern) {
        if (socketRequest != null) {
            return socketRequest.getLiveData(pattern, isHK, requestInBackground);
        }
        // Null when no requester was available at construction.
        return null;
    }

    /**
     * Create execute resource.
     *
     * @param pattern the pattern
     *
     * @return the resource
     */
    @Override
    @WorkerThread
    public Resource2<List<StockListItem>> createExecute(String pattern) {
        // A thread-safe list is handed to the requester to fill, and its size afterwards decides
        // between success and error.
        List<StockListItem> list = new CopyOnWriteArrayList<>();
        if (!TextUtils.isEmpty(pattern)) {
            // A missing requester fails fast with a RuntimeException, while an empty pattern skips
            // the request and yields the data is 0 error.
            if (socketRequest == null) {
                Logger.error("httpRequest is null,please call DatabaseManager.setHttpRequest first !!!");
                throw new RuntimeException("httpRequest is null,please call DatabaseManager.setHttpRequest first !!!");
            }
            socketRequest.execute(pattern, list, isHK, requestInBackground);
        }
        return list.size() > 0 ?
                Resource2.success(list).putExtra("from", sourceType()) :
                Resource2.<List<StockListItem>>errorWithMessage("data is 0").putExtra("from", sourceType());
    }

    public SocketSource setRequestInBackground(boolean requestInBackground) {
        this.requestInBackground = requestInBackground;
        // Returns this so the call can be chained onto the constructor.
        return this;
    }

    @Override
    public String sourceType() {
        return SOCKET;
    }
}
