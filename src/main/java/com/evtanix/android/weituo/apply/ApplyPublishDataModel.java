/*
 * Fetches a date-bounded table from the middleware and hands the result to an
 * ApplyPublishDataView. request(begin, end) builds the query string, registers this object for an
 * instance id and sends the request; replies arrive through receive. A table reply is parsed on
 * the thread that calls receive into an ApplyPublishTable, sorted by the KEY_ID_APPLY_ZQRQ column
 * and then posted to a main-thread handler, which shows the view with the rows or hides it when
 * there are none. A text reply is posted to the same handler and shown as an alert. onRemove
 * unregisters the object and clears the handler, so replies that arrive later are not posted.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 数据层。
 */
public class ApplyPublishDataModel implements DataReceiver {
    // 申购状态
    public static final int KEY_ID_APPLY_STATUS = 2946;
    // 申购日期对应的星期
    public static final int KEY_ID_APPLY_WEEK = 2197;
    // 中签日期
    public static final int KEY_ID_APPLY_ZQRQ = 2198;
    // 发行数量
    public static final int KEY_ID_PUBLISH_NUMBER = 2199;
    // 成交价格
    public static final int KEY_ID_CHENGJIAO_PRICE = 2122;
    // 股票代码
    public static final int KEY_ID_STOCK_CODE = 2102;
    // 股票名称
    public static final int KEY_ID_STOCK_NAME = 2103;
    // 后台查询参数模板
    public static final String REQ_PARAM = "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=%1$s\nctrlid_1=36634\nctrlvalue_1=%2$s";

    /**
     * Every call on the view is guarded by a null check, so the model can run without a view
     * attached.
     */
    public ApplyPublishDataView mApplyPublishDataView;
    public Context mContext;

    /**
     * The two message codes are dispatched by mMyHandler; the type of message.obj depends on the
     * code.
     */
    public final int HANDLER_PARSE_DATA_SUCCESS = 1;
    public final int HANDLER_PARSE_TEXT_DATA = 2;
    /**
     * The handler is bound to the main looper, so view updates run on the UI thread whatever
     * thread delivers the reply.
     */
    public Handler mMyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case HANDLER_PARSE_DATA_SUCCESS: {
                    // This cast holds only because parseTableStructData is the sole sender of this
                    // code.
                    ApplyPublishTable table = (ApplyPublishTable) message.obj;
                    updatePublishView(table);
                    break;
                }
                case HANDLER_PARSE_TEXT_DATA: {
                    StuffTextStruct textStruct = (StuffTextStruct) message.obj;
                    parseTextStructData(textStruct);
                    break;
                }
            }
        }
    };

    public ApplyPublishDataModel(ApplyPublishDataView applyPublishDataView, Context context) {
        this.mApplyPublishDataView = applyPublishDataView;
        this.mContext = context;
    }

    /**
     * 获取实例ID。
     *
     * @return 实例ID
     */
    private int getInstanceId() {
        // If the registry is full, the exception is printed and -1 is returned, and request still
        // sends with that id.
        int insID = -1;
        try {
            insID = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return insID;
    }

    /**
     * 获取完整的查询参数。
     *
     * @param publishQueryBegin 开始日期
     * @param publishQueryEnd   结束日期
     * @return 参数
     */
    private String getRequestParam(String publishQueryBegin, String publishQueryEnd) {
        String param = null;
        // Both dates must be non-empty; they fill %1$s and %2$s, the values of the two controls in
        // the template.
        if (!TextUtils.isEmpty(publishQueryBegin) && !TextUtils.isEmpty(publishQueryEnd)) {
            param = String.format(REQ_PARAM, publishQueryBegin, publishQueryEnd);
        } else {
            // With a missing date the method returns null after showing an alert, and request then
            // sends nothing.
            if (mApplyPublishDataView != null) {
                String tips = mContext.getResources().getString(R.string.apply_request_param_error);
                mApplyPublishDataView.showAlertDialog(null, tips);
            }
        }
        return param;
    }

    /**
     * 解析表格数据。
     *
     * @param stuffTableStruct 数据实体
     */
    private void parseTableStructData(StuffTableStruct stuffTableStruct) {
        int row = stuffTableStruct.getRow();
        String[] columnNames = stuffTableStruct.getTableHead();
        int[] columnIds = stuffTableStruct.getTableHeadId();
        // Without headers the method returns before posting, so the view keeps whatever it showed
        // before.
        if (columnIds == null || columnNames == null) {
            return;
        }
        int count = columnIds.length;
        ApplyPublishTable table = new ApplyPublishTable();
        // This only reserves capacity; the list stays empty until insertRow adds rows.
        table.allocateRows(row);
        table.columnNames = columnNames;
        table.columnIds = columnIds;
        // 初始化表格内容
        for (int i = 0; i < count; i++) {
            int key = columnIds[i];
            String[] values = stuffTableStruct.getData(key);
            if (values == null) {
                continue;
            }
            HashMap<Integer, String> rowItem;
            // The loop stops at whichever is shorter, the row count or the column's values. A
            // column with 3 values in a 5-row reply leaves its key absent from rows 3 and 4. Rows
            // are created in index order, so insertRow(j) always appends at the end.
            for (int j = 0; j < row && j < values.length; j++) {
                rowItem = table.getRow(j);
                if (rowItem == null) {
                    rowItem = new HashMap<Integer, String>();
                    table.insertRow(j, rowItem);
                }
                rowItem.put(key, values[j]);
            }
        }
        // Sorting happens here, off the UI thread, before the table is handed over.
        table.sortByDate();
        // 解析完毕之后，把结果发给UI线程进行绘制
        Handler handler = mMyHandler;
        // After onRemove has cleared the handler, the parsed table is dropped.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = HANDLER_PARSE_DATA_SUCCESS;
            message.obj = table;
            handler.sendMessage(message);
        }
    }

    /**
     * 解析文本数据。
     *
     * @param structData 数据实体
     */
    private void parseTextStructData(StuffTextStruct structData) {
        if (structData == null) {
            return;
        }
        String catpion = structData.getCaption();
        String content = structData.getContent();
        if (mApplyPublishDataView != null) {
            mApplyPublishDataView.showAlertDialog(catpion, content);
        }
    }

    /**
     * 更新数据层的View。
     *
     * @param table 需要填充数据的表格
     */
    private void updatePublishView(ApplyPublishTable table) {
        if (mApplyPublishDataView != null) {
            // A null or empty table hides the view instead of drawing an empty list.
            if (table != null && table.getRowCount() > 0) {
                mApplyPublishDataView.changePublishViewVisible(true);
                mApplyPublishDataView.updatePublishView(table);
            } else {
                mApplyPublishDataView.changePublishViewVisible(false);
            }
        }
    }

    @Override
    public void request() {
        // 实际请求使用 request(String, String)。
    }

    @Override
    public void receive(StuffBaseStruct baseStruct) {
        // Tables are parsed here and only the result is posted; text structs are posted unparsed.
        // Any other struct type is ignored.
        if (baseStruct instanceof StuffTableStruct) {
            parseTableStructData((StuffTableStruct) baseStruct);
        } else if (baseStruct instanceof StuffTextStruct) {
            Handler handler = mMyHandler;
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = HANDLER_PARSE_TEXT_DATA;
                msg.obj = baseStruct;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 请求数据。
     *
     * @param publishQueryBeginDate 开始日期（以yyyyMMdd的格式）
     * @param publishQueryEndDate   截止日期（以yyyyMMdd的格式）
     */
    public void request(String publishQueryBeginDate, String publishQueryEndDate) {
        // 组装请求参数
        String param = getRequestParam(publishQueryBeginDate, publishQueryEndDate);
        // A request goes out only when both dates were given; the instance id lets the reply be
        // routed back to receive.
        if (param != null) {
            int insId = getInstanceId();
            MiddlewareProxy.request(2634, 22511, insId, param);
        }
    }

    /**
     * 界面退出后，在此清除一些资源。
     */
    public void onRemove() {
        // Clearing the handler makes receive and parseTableStructData skip posting any further
        // results.
        InstanceRegistry.unregister(this);
        mMyHandler = null;
    }

    /**
     * 申购表适配器行的比较器，根据申购表的日期进行比较。
     * 升序。
     */
    public class RowDateComparator implements Comparator<HashMap<Integer, String>> {

        @Override
        public int compare(HashMap<Integer, String> first, HashMap<Integer, String> second) {
            // Dates are compared as plain strings. This matches date order only when the values
            // are fixed-width digit strings such as yyyyMMdd.
            String firstData = first.get(KEY_ID_APPLY_ZQRQ);
            String secondData = second.get(KEY_ID_APPLY_ZQRQ);
            // Rows with an empty or missing date sort before dated rows and equal to each other.
            boolean firstEmpty = TextUtils.isEmpty(firstData);
            boolean secondEmpty = TextUtils.isEmpty(secondData);
            if (firstEmpty || secondEmpty) {
                // Rows without a date sort first. For example, empty vs dated returns -1, dated vs
                // empty returns 1, and two empty dates return 0.
                return firstEmpty == secondEmpty ? 0 : (firstEmpty ? -1 : 1);
            }
            return firstData.compareTo(secondData);
        }
    }

    /**
     * 封装的申购表结构。
     */
    public class ApplyPublishTable {
        // 表格数据
        public ArrayList<HashMap<Integer, String>> rows;
        // 列名字
        public String[] columnNames;
        // 列ID
        public int[] columnIds;

        /**
         * 初始化表格。
         */
        public ApplyPublishTable() {
            rows = new ArrayList<HashMap<Integer, String>>();
        }

        /**
         * 获取一行数据集合。
         *
         * @param position 行偏移位置
         * @return 行集合
         */
        public HashMap<Integer, String> getRow(int position) {
            // A position at or beyond the row count returns null instead of throwing.
            // parseTableStructData relies on this to detect rows not yet created.
            return rows != null && rows.size() > position ? rows.get(position) : null;
        }

        /**
         * 初始化二维表格大小。
         *
         * @param row 行数目
         */
        public void allocateRows(int row) {
            // Any rows already in the table are discarded; the argument only sets the initial
            // capacity.
            rows = new ArrayList<HashMap<Integer, String>>(row);
        }

        /**
         * 根据表格日期正序排列。
         */
        public void sortByDate() {
            // Collections.sort is stable, so rows with equal dates keep the order in which they
            // were parsed.
            Collections.sort(rows, new RowDateComparator());
        }

        /**
         * 该表格内容的日期是否全部有效。
         * 表格日期是申购表的"中签日期"字段，如果它不存在，那么就是无效的。
         *
         * @return true表示有效；false表示无效
         */
        public boolean isAllDated() {
            // An empty table counts as fully dated and returns true.
            boolean dated = true;
            for (HashMap<Integer, String> item : rows) {
                String date = item.get(KEY_ID_APPLY_ZQRQ);
                if (TextUtils.isEmpty(date)) {
                    dated = false;
                    break;
                }
            }
            return dated;
        }

        /**
         * 插入一行数据。
         *
         * @param row  行偏移
         * @param item 行数据
         */
        public void insertRow(int row, HashMap<Integer, String> item) {
            if (rows != null) {
                // ArrayList.add(index, item) throws if row exceeds the current size, so rows must
                // be inserted without gaps.
                rows.add(row, item);
            }
        }

        /**
         * 获取表格的行数。
         *
         * @return 行数目
         */
        public int getRowCount() {
            return rows != null ? rows.size() : 0;
        }

        /**
         * 根据日期统计数量。
         *
         * @param date 日期
         * @return 数量
         */
        public int countByDate(String date) {
            int count = 0;
            for (HashMap<Integer, String> item : rows) {
                // TextUtils.equals treats two nulls as equal, so passing null counts the rows that
                // lack the date key.
                if (TextUtils.equals(date, item.get(KEY_ID_APPLY_ZQRQ))) {
                    count++;
                }
            }
            return count;
        }
    }
}
