package com.evtanix.middleware.data.news;

import java.util.Map;

import unnamed.DataStruct;

/**
 * A parsed first-page news tab: a map with the operation code, the total count and "rows", a list
 * of per-item string maps (see {@code StuffStockFirstPageNewsJsonStruct.doParse}).
 */
public class FirstPageTabStruct extends DataStruct {

    private Map<String, Object> dataMap;

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }
}
