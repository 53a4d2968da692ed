/*
 * Turns a JSON array of records into QuoteItems, orders them by the reverse of their natural sort
 * and hands the list to dispatchData.
 */
package com.evtanix.android.component.dpkj;

import com.evtanix.android.component.yidong.YidongDataClient;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

import unnamed.QuoteItem;

/**
 * 异动数据请求client
 */
public class DpkjYidongDataClient extends YidongDataClient {

    /**
     * 解析异动数据
     *
     * @param market
     */
    @Override
    public void parseYidongData(JSONArray market, boolean append) {
        // A missing array is still dispatched, as null.
        if (market == null) {
            dispatchData(null, true);
            return;
        }
        ArrayList<QuoteItem> items = new ArrayList<QuoteItem>();
        for (int i = 0; i < market.length(); i++) {
            QuoteItem item = QuoteItem.fromJson(market.optJSONObject(i));
            if (item != null) {
                items.add(item);
            }
            
            // The check runs after the item is added, so indices 0 through 101 are read, which is
            // at most 102 entries.
            if(i > 100){
            	break;
            }
        }
        if(items.size() > 0){
        	 // Sorting and then reversing leaves the items in descending natural order.
        	 Collections.sort(items);
        	 Collections.reverse(items);
        }
       
        dispatchData(items, true);
    }
    
    public void removeIZDFDataReceiveListener() {
		if(mIZDFDataReceiveListener != null) {
			mIZDFDataReceiveListener = null;
		}
	 }
}
