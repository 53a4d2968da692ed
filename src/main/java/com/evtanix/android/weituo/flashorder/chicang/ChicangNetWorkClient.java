/*
 * Requests a table of position rows and turns each row into a list item for a listener.
 * sendRequest issues the request through MiddlewareProxy, tagged with this instance's id from
 * HexinUtils. The reply arrives at receive, which parses a StuffTableStruct with parseReceivedData
 * and hands the list to notifyDataArrival; any other reply is passed on as null. setListener has
 * to run before a table reply comes in.
 */
package com.evtanix.android.weituo.flashorder.chicang;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class ChicangNetWorkClient implements DataReceiver {
    public static final String TAG = "ChicangNetWorkClient";
    public DataListener mListener;
    public int mPageId;
    public int[] mIds;
    public boolean isNeedRefreshHQ = true;

    /**
     * Rejects a null or empty id array with NullPointerException, because every parsed item is
     * sized by these column ids and filled from them.
     */
    public ChicangNetWorkClient(int pageid, int[] ids) {
        mPageId = pageid;
        if (ids == null || ids.length == 0) {
            throw new NullPointerException("IDS can not be null");
        }
        mIds = ids;
    }

    public interface DataListener {
        void notifyDataArrival(List<WeiTuoChicangStockListNew.StockListItem> datas);

        void notifyDataUpdate(List<WeiTuoChicangStockListNew.StockListItem> datas);
    }

    public void setPageId(int pageid) {
        mPageId = pageid;
    }

    private void sendRequest() {
        MiddlewareProxy.request(2605, mPageId, HexinUtils.getInstanceid(this), "", true, false);
    }

    public void forceRequest() {
        sendRequest();
    }

    /**
     * Builds one item per table row by reading cell i of each column listed in mIds. A null cell
     * becomes an empty string, and a column with no data leaves the value null and the color -1.
     * Example: ids {a, b} and three rows give three items holding two values each.
     */
    public List<WeiTuoChicangStockListNew.StockListItem> parseReceivedData(StuffBaseStruct bs) {
        StuffTableStruct stuffTableStruct = (StuffTableStruct) bs;
        int rowcount = stuffTableStruct.getRow();
        List<WeiTuoChicangStockListNew.StockListItem> tempList = new ArrayList<WeiTuoChicangStockListNew.StockListItem>();
        for (int i = 0; i < rowcount; i++) {
            FlashOrderChicangDataItem item = new FlashOrderChicangDataItem(mIds.length);
            for (int id : mIds) {
                String[] vals = stuffTableStruct.getData(id);
                int[] colors = stuffTableStruct.getDataColor(id);
                String val = null;
                int color = -1;
                if (vals != null && vals.length > 0) {
                    val = vals[i];
                    if (val == null) {
                        val = "";
                    }
                }
                if (colors != null && colors.length > 0) {
                    color = colors[i];
                }
                item.setValue(id, val, color);
            }
            tempList.add(item);
        }
        Logger2.debug(TAG, "receive:StuffTableStruct .........rowcount=" + rowcount);
        return tempList;
    }

    @Override
    public void receive(StuffBaseStruct bs) {
        Logger2.debug(TAG, "receive: .........");
        if (bs instanceof StuffTableStruct) {
            Logger2.debug(TAG, "receive:StuffTableStruct .........");
            List<WeiTuoChicangStockListNew.StockListItem> tempListTemp = parseReceivedData(bs);

            // A table that arrives with no listener registered throws after parsing, so
            // setListener must be called first.
            if (mListener != null) {
                mListener.notifyDataArrival(tempListTemp);
            } else {
                throw new IllegalArgumentException("ChicangNetWorkClient Listener is null, make sure whether you have registered it");
            }
        } else {
            // Any non-table reply notifies the listener with null instead of a list; here a
            // missing listener is tolerated.
            if (mListener != null) {
                mListener.notifyDataArrival(null);
            }
            Logger2.debug(TAG, "receive: type=" + bs);
        }
    }

    @Override
    public void request() {
        sendRequest();
    }

    public void removeRequest() {
        InstanceRegistry.removeInstance(this);
    }

    public void setListener(DataListener listener) {
        mListener = listener;
    }
}
