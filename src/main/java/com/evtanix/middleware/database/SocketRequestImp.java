/*
 * Implements SocketRequester on top of one SocketNetComponent that is kept for the object's
 * lifetime. execute sets the code-length flag and the target list on that component, then blocks
 * in its request for up to three seconds.
 */
package com.evtanix.middleware.database;

import androidx.lifecycle.LiveData;

import java.util.List;

import unnamed.SocketRequester;
import unnamed.StockListItem;
import unnamed.Resource2;

public class SocketRequestImp implements SocketRequester {

    public SocketNetComponent component;

    public SocketRequestImp() {
        component = new SocketNetComponent();
    }

    @Override
    public void execute(String code, List<StockListItem> stockList, boolean addCodeLen5Flag, boolean requestInBackground) {
        component.setAddCodeLen5Flag(addCodeLen5Flag);
        component.setStockList(stockList);
        component.request0(code, requestInBackground);
    }

    @Override
    public LiveData<Resource2<List<StockListItem>>> getLiveData(String code, boolean addCodeLen5Flag, boolean requestInBackground) {
        return null;
    }
}
