package com.evtanix.fun.database.source;

import com.evtanix.lib.log.Logger;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResultCallback9;
import unnamed.StockListItem;

/**
 * The type Stock info request.
 * Async request callback
 */
public abstract class StockInfoRequest implements ResultCallback9 {

    @Override
    public void onFailed(String message) {
        Logger.error(", Response = " + message);
    }

    @Override
    public void onSucceed(String response) {
        // Splits the raw body on newlines, one item per line. The raw response and the parsed list
        // are then forwarded together.
        List<StockListItem> list = new ArrayList<>();
        StockListItem item;
        String[] stockStrArr = response.split("\n");
        for (String s : stockStrArr) {
            item = new StockListItem(s);
            list.add(item);
        }
        onSucceed(response, list);
    }

    /**
     * On succeed.
     *
     * @param response the response
     * @param data     the data
     */
    public abstract void onSucceed(String response, List<StockListItem> data);
}
