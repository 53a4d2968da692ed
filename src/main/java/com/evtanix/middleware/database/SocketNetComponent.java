/*
 * Sends a stock-search query and blocks the calling thread for up to three seconds until a table
 * or text reply counts down a latch. Table replies are parsed into StockListItem rows and appended
 * to the list held in stockList, so setStockList must supply a list before a table reply arrives.
 * setAddCodeLen5Flag changes the query text built for later requests. The overloads taking an int
 * type throw, so callers must pass plain text.
 */
package com.evtanix.middleware.database;

import com.evtanix.android.view.base.NetComponent;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.NumberParser;
import unnamed.StockListItem;

public class SocketNetComponent extends NetComponent {

    public AtomicReference<List<StockListItem>> stockList = new AtomicReference<>();
    public boolean addCodeLen5Flag = false;

    public CountDownLatch countDownLatch;

    @Override
    public void initRequest() {
        FRAME_ID = 8001;
        PAGE_ID = 8002;
    }

    @Override
    public void request0(String strContent) {
        request0(strContent, false);
    }

    @Override
    @Deprecated
    public void request0(int ptype, String itemsort) {
        throw new RuntimeException("use request0(String code) or request0(String code, boolean requestInBackground)");
    }

    @Override
    @Deprecated
    public void request0(int ptype, int soptt, String content) {
        throw new RuntimeException("use request0(String code) or request0(String code, boolean requestInBackground)");
    }

    @Override
    public void request0(String strContent, boolean requestInBackground) {
        // A fresh latch for each request; either reply handler counts it down, which releases the
        // wait below.
        countDownLatch = new CountDownLatch(1);
        super.request0(buildRequestText(strContent), requestInBackground);
        // 等待应答，最多3秒
        try {
            // The result of await is not checked, so after a timeout the method returns with
            // whatever stockList already holds.
            countDownLatch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleTableDataReply(StuffTableStruct struct) {
        // Rows are appended rather than replacing earlier contents, so the caller resets the list
        // between searches.
        stockList.get().addAll(parseStockSearchData(struct));
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    @Override
    public void handleTextDataReply(StuffTextStruct stuffTextStruct) {
        super.handleTextDataReply(stuffTextStruct);
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    /**
     * For example, code "600" with the flag set gives
     * "match_stock=600\nstartlimit=0\nendlimit=20\ncodelen=5".
     */
    private String buildRequestText(String code) {
        StringBuilder sb = new StringBuilder();
        sb.append("match_stock=").append(code);
        sb.append("\n").append("startlimit=0");
        sb.append("\n").append("endlimit=20");
        if (addCodeLen5Flag) {
            sb.append("\n").append("codelen=5");
        }
        return sb.toString();
    }

    /**
     * The data is read column by column: the outer loop walks the field ids and the inner loop
     * walks the rows. The first field creates one item per row, and later fields fill those items
     * by row index. Field 34065 is fetched but stores nothing.
     */
    private ArrayList<StockListItem> parseStockSearchData(StuffTableStruct struct) {
        int rowCount = struct.getRow();
        int[] fieldIds = {34065, 4, 55, 34064, 2};
        ArrayList<StockListItem> stockList = new ArrayList<>(rowCount);
        String[] valueArray;
        for (int i = 0; i < fieldIds.length; i++) {
            valueArray = struct.getData(fieldIds[i]);
            for (int j = 0; j < rowCount; j++) {
                StockListItem stockListItem;
                if (j >= stockList.size()) {
                    stockListItem = new StockListItem();
                    stockList.add(stockListItem);
                } else {
                    stockListItem = stockList.get(j);
                }
                switch (fieldIds[i]) {
                    case 34065:
                        break;
                    case 34064:
                        // A market value that is not numeric becomes 0.
                        stockListItem.market = NumberParser.parseInt(valueArray[j], 0);
                        break;
                    case 4:
                        stockListItem.code = valueArray[j];
                        break;
                    case 55:
                        // Single quotes are doubled, so "A'B" is stored as "A''B".
                        String name = valueArray[j].replace("'", "''");
                        stockListItem.name = name;
                        break;
                    case 2:
                        // An empty or non-numeric type value becomes 0.
                        stockListItem.type = NumberParser.parseInt(valueArray[j], 0);
                        break;
                }
            }
        }
        return stockList;
    }

    /**
     * This only affects requests built after the call.
     */
    public void setAddCodeLen5Flag(boolean addCodeLen5Flag) {
        this.addCodeLen5Flag = addCodeLen5Flag;
    }

    /**
     * The given list is the one that later table replies append to.
     */
    public void setStockList(List<StockListItem> stockList) {
        this.stockList.set(stockList);
    }
}
