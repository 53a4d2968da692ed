/*
 * Loads the day's trade deals for the capital profit-and-loss view and turns them into a buy/sell
 * deal list. A request chooses between today's deal query and a query for one past trade day,
 * depending on the date and trading period from WeituoDateTimeManager. Both receivers unregister
 * themselves on reply and call analyDrcjData_new, which rebuilds mDRCJStockList. They then store
 * the reply in the shared drcjBaseStruct field and start the capital request. clearData empties
 * the list, the date table and the stock model list, and can also drop the push connection.
 */
package com.evtanix.android.weituo;

import android.text.TextUtils;

import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.DRCJModel;

import java.util.Hashtable;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class WeituoCapitalYKManager extends AbstractCapitalManager{

    /**
     * The date table is created here rather than in the superclass, so clearData and other users
     * of capitalDateTbale find it non-null after construction.
     */
    public WeituoCapitalYKManager() {
        super(true);
        init();
    }

    private void init() {
        capitalDateTbale = new Hashtable<Integer, String>();
    }

    /**
     * When isJsdCalDRYK is set, the stock list request runs instead of any deal query; otherwise
     * the date check in handleTodayOrHistoryResquest picks the query.
     */
    public void startRequestWeituoDRYKData() {
        if (isJsdCalDRYK) {
            RequesStockListData requesStockListData = new RequesStockListData();
            requesStockListData.request();
        } else {
            handleTodayOrHistoryResquest();
        }

    }

    /**
     * Null checks let this run before the collections exist. Passing false keeps
     * pageViewConnection so the page can keep its push client.
     */
    public void clearData(boolean needResetPushClient) {
        if (mDRCJStockList != null) {
            mDRCJStockList.clear();
        }
        if (stockListModelList != null) {
            stockListModelList.clear();
        }
        if (capitalDateTbale != null) {
            capitalDateTbale.clear();
        }
        if (needResetPushClient) {
            pageViewConnection = null;
        }
    }

    /**
     * Returns null, so the snapshot fallback in RequestLastTradeDayRecord.receive never replaces
     * the received struct.
     */
    private AbsWTDataItem getDrcjFromSnapShotWithoutLogin() {
        return null;
    }

    private void handleTodayOrHistoryResquest() {
        WeituoDateTimeManager dateManager = WeituoDateTimeManager.getInstance();
        // Today's deals are queried only on a trade date outside period 1; on a non-trade date or
        // in period 1 the deals of the last trade date are requested instead.
        if (dateManager.isTodayTradeDate() && dateManager.getCurrentPeriod() != 1) {
            RequestDRCJ drcj = new RequestDRCJ();
            drcj.request();
        } else {
            String lastTradeDate = dateManager.getLastTradeDate(true);
            RequestLastTradeDayRecord record = new RequestLastTradeDayRecord();
            record.requestHistoryTradeData(lastTradeDate);
        }
    }

    @Override
    public void analyDrcjData_new(StuffBaseStruct drcjBaseStruct) {
        // Any reply that is not a table, including null, only clears the list, so a failed query
        // leaves no deals from an earlier reply.
        if (drcjBaseStruct instanceof StuffTableStruct) {
            if (mDRCJStockList != null) {
                mDRCJStockList.clear();
            }
            StuffTableStruct inStruct = (StuffTableStruct) drcjBaseStruct;
            int p = inStruct.getRow();
            String[] chengjiaoshuliang = inStruct.getData(2128);
            String[] chengjiaojiage = inStruct.getData(2129);
            String[] entrustBS = inStruct.getData(2109);
            String[] stockCodeArray = inStruct.getData(2102);
            String[] stockNameArray = inStruct.getData(2103);
            String[] simpleBSArray = inStruct.getData(2001);
            String[] tradeMarketArr = inStruct.getData(2167);
            
            // If no context is set, the current activity is used, because the status word lists
            // come from resources.
            if(mContext == null){
                mContext = MiddlewareProxy.getCurrentActivity();
            }
            String[] drcjDrcjStatus = mContext.getResources().getStringArray(R.array.weituo_drcj_status);

            //卖出字段
            String[] saleStatus=mContext.getResources().getStringArray(R.array.weituo_drcj_status_sale);
            //买入字段
            String[] buyStatus = mContext.getResources().getStringArray(R.array.weituo_drcj_status_buy);

            // The four required columns must all exist with exactly p rows, or no row is added and
            // the list stays cleared. The name column has no such check and is read only where it
            // has a row.
            if (chengjiaoshuliang != null && chengjiaojiage != null && entrustBS != null && stockCodeArray != null
                    && chengjiaoshuliang.length == p && chengjiaojiage.length == p && entrustBS.length == p
                    && stockCodeArray.length == p) {
                // The two optional columns are used only when they exist with one entry per row;
                // otherwise every row falls back to the entrust status text or leaves tradeMarket
                // unset.
                boolean simpleBSArrayFiledSuccess = simpleBSArray != null && simpleBSArray.length == p;
                boolean tradeMarketArrSuccess = tradeMarketArr != null && tradeMarketArr.length == p;
                for (int i = 0; i < p; i++) {
                    DRCJModel item = new DRCJModel();
                    item.stockCode = stockCodeArray[i];
                    item.chengjiaoPrice = chengjiaojiage[i];
                    item.chengjiaoNum = chengjiaoshuliang[i];

                    item.stockName = (stockNameArray != null && i < stockNameArray.length) ? stockNameArray[i] : null;

                    if(tradeMarketArrSuccess){
                        item.tradeMarket = tradeMarketArr[i];
                    }
                    
                    // With a usable buy/sell column and a non-empty status list, a row is dropped
                    // when its flag exactly equals one of the status words. Any other flag counts
                    // as a buy when it contains the buy character. For example, a flag of 买入 gives
                    // isBuy true, and any flag without that character gives a sell.
                    if (simpleBSArrayFiledSuccess && drcjDrcjStatus.length>0) {  // 按买卖标志判断
                        if(!isEquals(simpleBSArray[i], drcjDrcjStatus)){
                            item.isBuy = simpleBSArray[i].contains("买");
                            addDrcj(item);
                        }
                        
                    } else {    // 按委托状态判断
                        // Without that column, the entrust status is matched by substring. Sale
                        // words are tested first, so text matching both lists counts as a sell,
                        // and text matching neither list is skipped.
                        if(isContains(entrustBS[i], saleStatus)){
                            item.isBuy = false;
                            addDrcj(item);
                        }else if(isContains(entrustBS[i], buyStatus)){
                            item.isBuy = true;
                            addDrcj(item);
                        }
                    }
                }
            }
        }else {
            if (mDRCJStockList != null) {
                mDRCJStockList.clear();
            }
        }
    }
    
    
    /**
     * Returns true when srcStr contains any entry of the array as a substring. An empty or null
     * srcStr returns false before the loop.
     */
    private boolean isContains(String srcStr,String[] dstStrArr){
        if (TextUtils.isEmpty(srcStr)) {
            return false;
        }
        for (String str : dstStrArr) {
            if(srcStr.contains(str)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Exact match against any entry; a null srcStr matches nothing because equals is called on the
     * array entry.
     */
    private boolean isEquals(String srcStr,String[] dstStrArr){
        for (String str : dstStrArr) {
            if(str.equals(srcStr)){
                return true;
            }
        }
        return false;
        
    }
    
    /**
     * Only models that pass isValidData reach the list, so the list can hold fewer entries than
     * the reply has rows.
     */
    private void addDrcj(DRCJModel model){
        if (model.isValidData()) {
            mDRCJStockList.add(model);
        }
    }

    public class RequestDRCJ implements DataReceiver {

        @Override
        public void receive(StuffBaseStruct drcjBaseStruct) {
            // Unregistering first frees the registry slot whichever branch follows.
            InstanceRegistry.unregister(this);
            WeituoDateTimeManager dateTimeManager = WeituoDateTimeManager.getInstance();
            // Only in period 4 is an empty reply replaced by the trade-day record for today's
            // date. In the other periods an empty or non-table reply still goes to parsing, which
            // clears the list, and the capital request follows anyway.
            if (dateTimeManager.getCurrentPeriod() == 4) {
                if (drcjBaseStruct instanceof StuffTableStruct && ((StuffTableStruct) drcjBaseStruct).getRow() > 0) {
                    analyDrcjData_new(drcjBaseStruct);
                    WeituoCapitalYKManager.this.drcjBaseStruct = drcjBaseStruct;
                    RequesCaptialData requesCaptialData = new RequesCaptialData();
                    requesCaptialData.request();
                } else { // no deals today, fall back to the trade day record
                    String lastTradeday = dateTimeManager.formatToday(true);
                    RequestLastTradeDayRecord record = new RequestLastTradeDayRecord();
                    record.requestHistoryTradeData(lastTradeday);
                }
            } else {
                analyDrcjData_new(drcjBaseStruct);
                WeituoCapitalYKManager.this.drcjBaseStruct = drcjBaseStruct;
                RequesCaptialData requesCaptialData = new RequesCaptialData();
                requesCaptialData.request();
            }
        }

        @Override
        public void request() {
            // If registration throws QueueFullException, the request call is never reached and the
            // exception is only printed.
            try {
                MiddlewareProxy.request(2609,
                        1810,
                        InstanceRegistry.register(this), "", true, false);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

    }

    public class RequestLastTradeDayRecord implements DataReceiver {
        /**
         * Maps a full registry to -1 so that requestHistoryTradeData can skip sending instead of
         * throwing.
         */
        private int getInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        @Override
        public void receive(StuffBaseStruct drcjBaseStruct) {
            InstanceRegistry.unregister(this);
            if (drcjBaseStruct instanceof StuffTableStruct && ((StuffTableStruct) drcjBaseStruct).getRow() > 0) {
                analyDrcjData_new(drcjBaseStruct);
                WeituoCapitalYKManager.this.drcjBaseStruct = drcjBaseStruct;
                RequesCaptialData requesCaptialData = new RequesCaptialData();
                requesCaptialData.request();
            } else {
                // A reply with no rows may be replaced by a snapshot only if its sync time fits
                // the date. On a trade date it must have been synced on a trade day; otherwise it
                // must fall in a cached trade day.
                WeituoDateTimeManager dateManager = WeituoDateTimeManager.getInstance();
                AbsWTDataItem snapShot = getDrcjFromSnapShotWithoutLogin();
                if (snapShot != null && snapShot.getData() instanceof StuffTableStruct) {
                    long drcj_lastSyncTime = snapShot.getLastSyncTime();
                    if (dateManager.isTodayTradeDate()) {
                        if (dateManager.isTradeDayAt(drcj_lastSyncTime)) {
                            drcjBaseStruct = snapShot.getData();
                        }
                    } else {
                        if (dateManager.isInCachedTradeDay(drcj_lastSyncTime)) {
                            drcjBaseStruct = snapShot.getData();
                        }
                    }
                }
                // Whether or not it was replaced, the struct is parsed and stored, and the capital
                // request is sent, so that step always runs after this reply.
                analyDrcjData_new(drcjBaseStruct);
                WeituoCapitalYKManager.this.drcjBaseStruct = drcjBaseStruct;
                RequesCaptialData requesCaptialData = new RequesCaptialData();
                requesCaptialData.request();
            }
        }

        /**
         * Builds a newline-separated parameter text whose two controls both carry the same day
         * string, and asks for up to 40 rows.
         */
        public void requestHistoryTradeData(String day) {
            StringBuilder builder = new StringBuilder();
            builder.append("ctrlcount=2\r\n");
            builder.append("ctrlid_0=36633\r\n");
            builder.append("ctrlvalue_0=");
            builder.append(day);
            builder.append("\r\n");

            builder.append("ctrlid_1=36634\r\n");
            builder.append("ctrlvalue_1=");
            builder.append(day);
            builder.append("\r\n");

            builder.append("reqctrl=4223\r\n");
            builder.append("rowcount=40\r\n");

            // If registration fails no request is sent.
            int instanceId = getInstanceId();
            if (instanceId == -1) {
                return;
            }
            MiddlewareProxy.request(2611, 1824, instanceId,
                    builder.toString(), true, false);
        }

        /**
         * Left empty because this receiver is started through requestHistoryTradeData, which needs
         * the day.
         */
        @Override
        public void request() {
        }
    }
}
