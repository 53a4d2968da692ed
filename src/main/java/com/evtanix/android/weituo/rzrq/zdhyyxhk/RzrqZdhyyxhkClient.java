/*
 * Sends trading-page requests through MiddlewareProxy and hands the parsed replies to a Listener
 * via UiThreadHelper.runOnUiThread. The outer class holds the context, the listener, the current
 * sale type and a shared OrderInfo, and passes each public request method on to one nested client.
 * Each nested client keeps only a weak reference to the outer object and calls
 * InstanceRegistry.register to get the id sent with its request. Replies arrive through
 * DataReceiver.receive, where the client checks the struct type and drops the reply once the outer
 * object is gone. StockInfoClient and DebtAmountClient write into the same OrderInfo that request
 * replaces, and SaleClient reads saleType when it sends, so setSaleType must run before request or
 * requestConfirm to affect the page chosen.
 */
package com.evtanix.android.weituo.rzrq.zdhyyxhk;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.OrderInfo;
import unnamed.UiThreadHelper;
import unnamed.DataReceiver;
import unnamed.NumberParser;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.PositionStockInfo;
import unnamed.RequestParams;

public final class RzrqZdhyyxhkClient {

    /**
     * Every callback here is invoked from inside a Runnable that a nested client passes to
     * UiThreadHelper.runOnUiThread, never directly from receive.
     */
    public interface Listener {
        
        /**
         * Row 0 is always the placeholder with an empty key. Each later row is one reply segment
         * split on ':', so its length depends on the reply.
         */
        void receiveDebtType(String[][] debtTypes);
        
        void receivePositionData(List<PositionStockInfo> rzrqZdhyyxhkList);
        
        void receiveStockInfoData(OrderInfo orderInfo);
        
        /**
         * Called for a sale text reply whose id is 3020. showResultDialog gets every other text
         * reply from the sale client.
         */
        void showConfirmDialog(String title, String message);
        
        /**
         * Only ever called with false, when a search reply table has zero rows. No call reports
         * that a stock exists.
         */
        void showIsStockExist(boolean isExist);
        
        void showResultDialog(String title, String message);
        
        /**
         * Receives the shared OrderInfo after its debt amount has been updated from the reply,
         * when the reply had a second line.
         */
        void receiveDebtAmount(OrderInfo orderInfo);
    }

    public Context context;
    public DebtAmountClient debtAmountClient;
    public DebtTypeClient debtTypeClient;
    public Listener listener;
    public PositionClient positionClient;
    public SaleClient saleClient;
    public StockInfoClient stockInfoClient;
    public SearchStockClient searchStockClient;
    /**
     * SaleClient reads this value when it sends and matches it against two literal strings to pick
     * a page. A value that matches neither leaves the page from the previous send.
     */
    public String saleType = "卖券还款";
    /**
     * Shared order state. Stock-info and debt-amount replies update whichever object is stored
     * here at the time, and request replaces it with the caller's object.
     */
    public OrderInfo orderInfo;

    /**
     * Each nested client wraps this instance in a WeakReference. They do not keep it alive, and a
     * reply that arrives after it is collected is dropped.
     */
    public RzrqZdhyyxhkClient(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        positionClient = new PositionClient(this);
        stockInfoClient = new StockInfoClient(this);
        saleClient = new SaleClient(this);
        debtAmountClient = new DebtAmountClient(this);
        debtTypeClient = new DebtTypeClient(this);
        searchStockClient = new SearchStockClient(this);
        orderInfo = new OrderInfo();
    }

    /**
     * Static accessors used by the nested clients after they dereference their weak reference.
     */
    public static Context getContext(RzrqZdhyyxhkClient client) {
        return client.context;
    }

    public static Listener getListener(RzrqZdhyyxhkClient client) {
        return client.listener;
    }

    public static OrderInfo getOrderInfo(RzrqZdhyyxhkClient client) {
        return client.orderInfo;
    }

    public static String getSaleType(RzrqZdhyyxhkClient client) {
        return client.saleType;
    }

    public void requestStockInfo(PositionStockInfo stockInfo) {
        stockInfoClient.request(stockInfo);
    }

    public void requestDebtType() {
        debtTypeClient.request();
    }

    public void requestPosition() {
        positionClient.request();
    }

    public void requestConfirm() {
        saleClient.requestConfirm();
    }

    /**
     * The caller's info becomes the shared order before the sale is sent. Later stock-info and
     * debt-amount replies then write into that same object.
     */
    public void request(OrderInfo info, String debtType, String repayType) {
        orderInfo = info;
        saleClient.request(info, debtType, repayType);
    }

    /**
     * This only takes effect on the next request or requestConfirm, because SaleClient reads the
     * field at send time.
     */
    public void setSaleType(String type) {
        saleType = type;
    }

    public void requestDebtAmount() {
        debtAmountClient.request();
    }

    public void searchStock(String stockCode) {
        searchStockClient.request(stockCode);
    }

    /**
     * Fetches the position table and turns each row into a PositionStockInfo. The fields it fills
     * come from the ids in a resource array.
     */
    public static class PositionClient implements DataReceiver {
        
        public static final int POSITION_PAGE_ID = 2010;
        public WeakReference<RzrqZdhyyxhkClient> outerRef;

        public PositionClient(RzrqZdhyyxhkClient client) {
            outerRef = new WeakReference(client);
        }

        /**
         * Calls InstanceRegistry.register on every request. On QueueFullException it prints the
         * trace and returns -1, and that value is still passed to MiddlewareProxy.request.
         */
        private int getInstanceId() {
            try {
                return InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Builds one PositionStockInfo per table row. For each id in the resource array it takes
         * that column's cell at row i. For example, 3 rows and 2 ids give 3 objects, each with 2
         * setValue calls.
         */
        private void handlePositionData(StuffBaseStruct struct) {
            if (struct == null || outerRef.get() == null) {
                return;
            }
            StuffTableStruct tableStruct = (StuffTableStruct) struct;
            Context context = RzrqZdhyyxhkClient.getContext(outerRef.get());
            Listener listener = RzrqZdhyyxhkClient.getListener(outerRef.get());
            // The set of columns copied is defined by this resource array, so adding a field means
            // changing the array, not this loop.
            int[] ids = context.getResources().getIntArray(R.array.rzrq_weituo_chicang_ids);
            List<PositionStockInfo> stocks = new ArrayList();
            int row = tableStruct.getRow();
            int i = 0;
            while (i < row) {
                PositionStockInfo stockInfo = new PositionStockInfo();
                for (int j = 0; j < ids.length; j++) {
                    String data = null;
                    String[] tableData = tableStruct.getData(ids[j]);
                    // A missing or empty column passes null to setValue. A present column with a
                    // null cell passes an empty string instead.
                    if (tableData != null && tableData.length > 0) {
                        data = tableData[i];
                        if (data == null) {
                            data = "";
                        }
                    }
                    stockInfo.setValue(ids[j], data);
                }
                stocks.add(stockInfo);
                i++;
            }
            // The complete list is handed over once, after all rows are built, inside the posted
            // Runnable.
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.receivePositionData(stocks);
                }
            });
        }

        @Override
        public void receive(StuffBaseStruct struct) {
            // Any reply that is not a table is ignored.
            if (struct instanceof StuffTableStruct) {
                handlePositionData(struct);
            }
        }

        @Override
        public void request() {
            // Sends an empty request text. The literal 2010 equals POSITION_PAGE_ID.
            MiddlewareProxy.request(2605, 2010, getInstanceId(), "");
        }
    }

    /**
     * Requests the details of one holding and copies selected controls from the reply into the
     * shared OrderInfo.
     */
    public static class StockInfoClient implements DataReceiver {
        public static final int FINANCING_SELL_FRAME_ID = 2604;
        public static final int FINANCING_SELL_PAGE_ID = 1954;
        public WeakReference<RzrqZdhyyxhkClient> outerRef;

        public StockInfoClient(RzrqZdhyyxhkClient client) {
            outerRef = new WeakReference(client);
        }

        private int getInstanceId() {
            try {
                return InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * For most controls the value is taken from the second line of the content. For example,
         * "A\nB" sets "B". A control that is null or has no second line leaves its field
         * unchanged.
         */
        public void handleCtrlStruct(StuffCtrlStruct struct) {
            if (outerRef.get() == null) {
                return;
            }
            final Listener listener = RzrqZdhyyxhkClient.getListener(outerRef.get());
            OrderInfo orderInfo = RzrqZdhyyxhkClient.getOrderInfo(outerRef.get());
            String content = struct.getCtrlContent(2167);
            if (content != null) {
                String[] lines = content.split("\n");
                if (lines.length > 1) {
                    orderInfo.setMarket(lines[1]);
                }
            }
            content = struct.getCtrlContent(2102);
            if (content != null) {
                String[] lines = content.split("\n");
                if (lines.length > 1) {
                    orderInfo.setStockCode(lines[1]);
                }
            }
            content = struct.getCtrlContent(2103);
            if (content != null) {
                String[] lines = content.split("\n");
                if (lines.length > 1) {
                    orderInfo.setStockName(lines[1]);
                }
            }
            // These two controls are read differently from the others. All newlines are stripped
            // and the whole remainder is used, so "\n12.50\n" gives "12.50" and "\n" gives "--".
            // Null or empty content leaves the field unchanged.
            content = struct.getCtrlContent(36617);
            if (!TextUtils.isEmpty(content)) {
                content = content.replaceAll("\n", "");
                if (TextUtils.isEmpty(content)) {
                    content = "--";
                }
                orderInfo.setCostPrice(content);
            }
            content = struct.getCtrlContent(36616);
            if (!TextUtils.isEmpty(content)) {
                content = content.replaceAll("\n", "");
                if (TextUtils.isEmpty(content)) {
                    content = "--";
                }
                orderInfo.setMarketValue(content);
            }
            // The second line is trimmed, and the field is set only if something remains. A line
            // of spaces therefore keeps the previous frozen quantity.
            content = struct.getCtrlContent(36620);
            if (content != null) {
                String[] lines = content.split("\n");
                if (lines.length > 1 && !TextUtils.isEmpty(lines[1])) {
                    String frozenQuantity = lines[1].trim();
                    if (!TextUtils.isEmpty(frozenQuantity)) {
                        orderInfo.setFrozenQuantity(frozenQuantity);
                    }
                }
            }
            // Price is set only when the second line is non-empty. Quantity and debt amount below
            // are set even when their second line is empty.
            content = struct.getCtrlContent(36621);
            if (content != null) {
                String[] lines = content.split("\n");
                if (lines.length > 1 && !TextUtils.isEmpty(lines[1])) {
                    orderInfo.setPrice(lines[1]);
                }
            }
            content = struct.getCtrlContent(2127);
            if (content != null) {
                String[] lines = content.split("\n");
                if (lines.length > 1) {
                    orderInfo.setQuantity(lines[1]);
                }
            }
            content = struct.getCtrlContent(36696);
            if (content != null) {
                String[] lines = content.split("\n");
                if (lines.length > 1) {
                    orderInfo.setDebtAmount(lines[1]);
                }
            }
            // The shared object itself is passed to the listener, not a copy. Later replies that
            // update it change what the listener holds.
            final OrderInfo info = orderInfo;
            UiThreadHelper.runOnUiThread(new Runnable() {
                public void run() {
                    listener.receiveStockInfoData(info);
                }
            });
        }

        @Override
        public void receive(StuffBaseStruct struct) {
            if (struct instanceof StuffCtrlStruct) {
                handleCtrlStruct((StuffCtrlStruct) struct);
            }
        }

        /**
         * Sends the stock code under 2102 and the formatted market under 2167. If the holding has
         * no market name, the market is looked up from the code and market through
         * MiddlewareProxy.getStockMarket.
         */
        public void request(PositionStockInfo stockInfo) {
            RequestParams params = new RequestParams("reqtype", "262144");
            params.put(2102, stockInfo.getStockCode());
            String market = stockInfo.getMarketName();
            if (TextUtils.isEmpty(market)) {
                market = MiddlewareProxy.getStockMarket(stockInfo.getStockCode(), stockInfo.getMarket());
            }
            params.put(2167, NumberParser.format(market));
            params.put(36665, "1");
            MiddlewareProxy.request(2604, 1954, getInstanceId(), params.parseString());
        }

        /**
         * Sends nothing. This client only sends through request(PositionStockInfo).
         */
        @Override
        public void request() {
        }
    }

    /**
     * Sends the sale order and then its confirmation, choosing page ids from the outer sale type.
     * Text replies are routed to either the confirm dialog or the result dialog.
     */
    public static class SaleClient implements DataReceiver {
        
        public static final int DBP_SELL_CONFIRM_PAGE_ID = 1995;
        public static final int DBP_SELL_PAGE_ID = 1994;
        public static final int FINANCING_SELL_FRAME_ID = 2604;
        public static final int MQHK_SELL_CONFIRM_PAGE_ID = 1958;
        public static final int MQHK_SELL_PAGE_ID = 1954;
        /**
         * Keeps the last chosen page and starts at MQHK_SELL_PAGE_ID. It is rewritten only when
         * the sale type matches one of the two checked strings.
         */
        public int pageId = MQHK_SELL_PAGE_ID;
        public WeakReference<RzrqZdhyyxhkClient> outerRef;

        public SaleClient(RzrqZdhyyxhkClient client) {
            outerRef = new WeakReference(client);
        }

        private int getInstanceId() {
            try {
                return InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                return -1;
            }
        }

        private void handleConfirmTextStruct(final StuffTextStruct textStruct) {
            if (textStruct != null && outerRef.get() != null) {
                final Listener listener = RzrqZdhyyxhkClient.getListener(outerRef.get());
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.showConfirmDialog(textStruct.getCaption(), textStruct.getContent());
                    }
                });
            }
        }

        private void handleResultTextStruct(final StuffTextStruct textStruct) {
            if (outerRef.get() == null) {
                return;
            }
            final Listener listener = RzrqZdhyyxhkClient.getListener(outerRef.get());
            UiThreadHelper.runOnUiThread(new Runnable() {
                public void run() {
                    listener.showResultDialog(textStruct.getCaption(), textStruct.getContent());
                }
            });
        }

        /**
         * Builds newline-separated text: a reqctrl line, a ctrlcount line, then ctrlid/ctrlvalue
         * pairs for stock code, quantity, price, debtType, repayType and market. The last pair has
         * no trailing newline. Values are concatenated as they are, so a null getter result
         * appears as "null".
         */
        public String getRequestText(OrderInfo info, String debtType, String repayType) {
            StringBuilder builder = new StringBuilder();
            builder.append("reqctrl=5113\n").append("ctrlcount=8\n").append("ctrlid_0=2102\n").append("ctrlvalue_0=" + info.getStockCode() + "\n").append("ctrlid_1=2127\n").append("ctrlvalue_1=" + info.getQuantity() + "\n").append("ctrlid_2=36621\n").append("ctrlvalue_2=" + info.getPrice() + "\n").append("ctrlid_4=36760\n").append("ctrlvalue_4=" + debtType + "\n").append("ctrlid_5=36001\n").append("ctrlvalue_5=" + repayType + "\n").append("ctrlid_6=2167\n").append("ctrlvalue_6=" + info.getMarket());
            return builder.toString();
        }

        @Override
        public void receive(StuffBaseStruct struct) {
            if (struct instanceof StuffTextStruct) {
                StuffTextStruct textStruct = (StuffTextStruct) struct;
                // A text reply with id 3020 goes to the confirm dialog. Every other text reply
                // goes to the result dialog.
                if (3020 == textStruct.getId()) {
                    handleConfirmTextStruct(textStruct);
                } else {
                    handleResultTextStruct(textStruct);
                }
            }
        }

        @Override
        public void request() {
        }

        /**
         * Picks the order page from the sale type and sends the built text to frame 2604. With the
         * default sale type, pageId becomes 1954.
         */
        public void request(OrderInfo info, String debtType, String repayType) {
            if (outerRef.get() == null) {
                return;
            }
            if (RzrqZdhyyxhkClient.getSaleType(outerRef.get()) == "卖券还款") {
                pageId = MQHK_SELL_PAGE_ID;
            } else if (RzrqZdhyyxhkClient.getSaleType(outerRef.get()) == "担保品卖出还款") {
                pageId = DBP_SELL_PAGE_ID;
            }
            MiddlewareProxy.request(FINANCING_SELL_FRAME_ID, pageId, getInstanceId(), getRequestText(info, debtType, repayType));
        }

        /**
         * Same page selection, but it picks the confirm pages 1958 or 1995 and sends empty text,
         * with no order fields.
         */
        public void requestConfirm() {
            if (outerRef.get() == null) {
                return;
            }
            if (RzrqZdhyyxhkClient.getSaleType(outerRef.get()) == "卖券还款") {
                pageId = MQHK_SELL_CONFIRM_PAGE_ID;
            } else if (RzrqZdhyyxhkClient.getSaleType(outerRef.get()) == "担保品卖出还款") {
                pageId = DBP_SELL_CONFIRM_PAGE_ID;
            }
            MiddlewareProxy.request(FINANCING_SELL_FRAME_ID, pageId, getInstanceId(), "");
        }
    }

    /**
     * Requests the list of debt types and turns it into the rows for a selection list.
     */
    public static final class DebtTypeClient implements DataReceiver {
        public static final int DEBT_TYPE_CTRL_ID = 36001;
        public static final int DEBT_TYPE_FRAME_ID = 2604;
        public static final int DEBT_TYPE_PAGE_ID = 23050;
        public WeakReference<RzrqZdhyyxhkClient> outerRef;

        public DebtTypeClient(RzrqZdhyyxhkClient client) {
            outerRef = new WeakReference(client);
        }

        private int getInstanceId() {
            try {
                return InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Splits the content on '|' and then each non-empty segment on ':'. The placeholder row
         * always comes first. For example, "1:A||2:B" gives the placeholder, ["1","A"] and
         * ["2","B"], because the empty middle segment is skipped.
         */
        private void handleCtrlStruct(StuffCtrlStruct struct) {
            if (outerRef.get() == null) {
                return;
            }
            final Listener listener = RzrqZdhyyxhkClient.getListener(outerRef.get());
            String content = struct.getCtrlContent(DEBT_TYPE_CTRL_ID);
            List<String[]> debtTypeList = new ArrayList();
            if (!TextUtils.isEmpty(content)) {
                String[] types = content.split("\\|");
                debtTypeList.add(new String[]{"", "请选择负债类型"});
                for (int i = 0; i < types.length; i++) {
                    if (!TextUtils.isEmpty(types[i])) {
                        debtTypeList.add(types[i].split(":"));
                    }
                }
            } else {
                // Null or empty content still yields the single placeholder row, so the listener
                // always receives at least one row.
                debtTypeList.add(new String[]{"", "请选择负债类型"});
            }
            final String[][] debtTypes = debtTypeList.toArray(new String[debtTypeList.size()][]);
            UiThreadHelper.runOnUiThread(new Runnable() {
                public void run() {
                    listener.receiveDebtType(debtTypes);
                }
            });
        }

        @Override
        public void receive(StuffBaseStruct struct) {
            if (struct instanceof StuffCtrlStruct) {
                handleCtrlStruct((StuffCtrlStruct) struct);
            }
        }

        @Override
        public void request() {
            // Passes null as the request text, where the other clients pass an empty string or
            // built text.
            MiddlewareProxy.request(2604, DEBT_TYPE_PAGE_ID, getInstanceId(), null);
        }
    }

    /**
     * Requests the debt amount and stores it in the shared OrderInfo.
     */
    public static class DebtAmountClient implements DataReceiver {
        
        public static final int DEBT_AMOUNT_PAGE_ID = 20111;
        public static final int FINANCING_BUY_FRAME_ID = 2604;
        public WeakReference<RzrqZdhyyxhkClient> outerRef;

        public DebtAmountClient(RzrqZdhyyxhkClient client) {
            outerRef = new WeakReference(client);
        }

        private int getInstanceId() {
            try {
                return InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Reads the second line of control 36696 into the shared order, the same parsing
         * StockInfoClient uses for that control. It then hands the whole OrderInfo to the
         * listener, even when nothing was updated.
         */
        private void handleCtrlStruct(StuffCtrlStruct struct) {
            if (outerRef.get() == null) {
                return;
            }
            final Listener listener = RzrqZdhyyxhkClient.getListener(outerRef.get());
            final OrderInfo orderInfo = RzrqZdhyyxhkClient.getOrderInfo(outerRef.get());
            String content = struct.getCtrlContent(36696);
            if (content != null) {
                String[] lines = content.split("\n");
                if (lines.length > 1) {
                    orderInfo.setDebtAmount(lines[1]);
                }
            }
            UiThreadHelper.runOnUiThread(new Runnable() {
                public void run() {
                    listener.receiveDebtAmount(orderInfo);
                }
            });
        }

        @Override
        public void receive(StuffBaseStruct struct) {
            if (struct instanceof StuffCtrlStruct) {
                handleCtrlStruct((StuffCtrlStruct) struct);
            }
        }

        @Override
        public void request() {
            MiddlewareProxy.request(2604, 20111, getInstanceId(), "");
        }
    }

    /**
     * Checks a typed stock code and reports only when no match comes back.
     */
    public static final class SearchStockClient implements DataReceiver {
        public static final int FRAME_ID = 8001;
        public static final int PAGE_ID = 8002;
        public WeakReference<RzrqZdhyyxhkClient> outerRef;

        public SearchStockClient(RzrqZdhyyxhkClient client) {
            outerRef = new WeakReference(client);
        }

        private int getInstanceId() {
            try {
                return InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * The request text is the single line "match_stock=" followed by the code and a newline.
         */
        private String getRequestText(String stockCode) {
            StringBuilder builder = new StringBuilder();
            builder.append("match_stock=" + stockCode + "\n");
            return builder.toString();
        }

        /**
         * The outer reference is checked before the struct type. Only a table with zero rows
         * produces a callback; a non-empty table or any other struct produces none.
         */
        @Override
        public void receive(StuffBaseStruct struct) {
            if (outerRef.get() == null) {
                return;
            }
            final Listener listener = RzrqZdhyyxhkClient.getListener(outerRef.get());
            if (struct instanceof StuffTableStruct) {
                StuffTableStruct table = (StuffTableStruct) struct;
                if (table.getRow() == 0) {
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.showIsStockExist(false);
                        }
                    });
                }
            }
        }

        /**
         * The code is sent as it is, with no check for null or empty, so an empty code is also
         * sent.
         */
        public void request(String stockCode) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText(stockCode));
        }

        /**
         * Sends nothing. Searches go through request(String).
         */
        @Override
        public void request() {
        }
    }
}
