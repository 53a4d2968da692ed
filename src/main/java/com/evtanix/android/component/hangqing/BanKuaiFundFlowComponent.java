/*
 * Shows a sector fund-flow panel: two network clients each fetch three rows sorted by net inflow,
 * one descending and one ascending, and the component merges them into one table for its
 * BanKuaiFundFlowView. onPageFinishInflate must bind the views before onForeground creates the
 * clients, buffers their requests, applies the theme and starts the title timer. Each response is
 * posted to the view's thread and stored in models under its client key, and a merged model
 * reaches the view only once both keys are present. AdjustTitleTask and mHandler switch the title
 * between its yesterday and today wording, and onBackground unregisters the clients and stops the
 * timer.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BanKuaiFundFlowData;
import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.FundFlowDataModel;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StatisticsUtil;
import unnamed.StringList;
import unnamed.StuffBaseStruct;
import unnamed.ThemeAttrUtils;
import unnamed.TitleLabelListStruct;

public class BanKuaiFundFlowComponent extends LinearLayout implements Component {

    public static final String SORT_DES = "0";

    public static final String SORT_ACS = "1";

    /**
     * The sort keys double as client keys and models map keys, and KEYS fixes the merge order, so
     * descending rows always come before ascending ones.
     */
    public static final String [] KEYS = {SORT_DES, SORT_ACS};

    /**
     * Column ids in table order: receive places each id's values in the column at its index here,
     * and saveStockTitleLabelList looks values up by id.
     */
    public static final int [] IDS = new int[]{
            34391,//净流入
            55,//股票名称
            4,//股票代码
            34338//涨跌幅
    };

    public TextView mTitleTextView;

    public BanKuaiFundFlowView mFundFlowView;

    /**
     * 每天隔一定的时间就重新设置板块资金流向的标题文字
     */
    public AdjustTitleTask mTask = null;

    /**
     * 板块资金流向请求的frameid
     */
    public int mFrameId = 2313;

    /**
     * 板块资金流向请求的页面id
     */
    public int  mPageid = 1348;
    /**
     * 板块资金流向刷新请求
     */
    public String mRequestText = "rowcount=3\r\nstartrow=0\r\nsortid=34391\r\nsortorder=%s";

    public ArrayList<BankuaiFundFlowNetworkClient> clients = null;
    /**
     * Holds the latest response per sort key. It is filled on the view's thread and cleared at
     * each foreground, so a merge happens only once both keys have answered in the current
     * session.
     */
    public HashMap<String, BanKuaiFundFlowData> models = null;

    public BanKuaiFundFlowComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor creates clients and models; the other two leave them null until
     * initClientAndrequest calls init.
     */
    public BanKuaiFundFlowComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BanKuaiFundFlowComponent(Context context) {
        super(context);
    }

    /**
     * Bound to the looper of the constructing thread. Message 1 comes from AdjustTitleTask.run: it
     * retitles the panel and reschedules the same task on this handler.
     */
    public Handler mHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (mTitleTextView != null) {
                    adjustFundFlowTitle();
                }
                if (mTask != null) {
                    // Delays alternate between the two switch points. A task built at 10:00 first
                    // fires at midnight with nextDelayMillis 9 h, so the next run lands at 9:00
                    // and the delay becomes 24 − 9 = 15 h, which then reaches the following
                    // midnight.
                    postDelayed(mTask, mTask.nextDelayMillis);
                    mTask.nextDelayMillis = 86400000L - mTask.nextDelayMillis;
                }
            }
        }
    };

    /**
     * 动态适配标题内容，要结合当前日期、时间和股市开盘时间
     * 非交易日或 9:00 之前，标题使用“昨日...”
     */
    private void adjustFundFlowTitle() {
        if (isShowYesterDay()) {
            // The page id picks one of three title pairs; any other id leaves the text unchanged.
            if (mPageid == 1348) {
                mTitleTextView.setText(getResources().getString(R.string.bankuai_yesterday_huangye_title_text));
            } else if (mPageid == 1349) {
                mTitleTextView.setText(getResources().getString(R.string.bankuai_yesterday_gainian_title_text));
            } else if (mPageid == 1362) {
                mTitleTextView.setText(getResources().getString(R.string.bankuai_yesterday_diyu_title_text));
            }
        } else {
            if (mPageid == 1348) {
                mTitleTextView.setText(getResources().getString(R.string.bankuai_huangye_title_text));
            } else if (mPageid == 1349) {
                mTitleTextView.setText(getResources().getString(R.string.bankuai_gainian_title_text));
            } else if (mPageid == 1362) {
                mTitleTextView.setText(getResources().getString(R.string.bankuai_diyu_title_text));
            }
        }
    }

    /**
     * 判断当前时间是否显示"昨日"
     */
    private boolean isShowYesterDay() {
        // A non-trading day always shows yesterday's title; on a trading day only the 0:00 to 9:00
        // range passed below does.
        boolean isTrading = WeituoDateTimeManager.getInstance().isTradeDayCached(true);
        if (!isTrading) {
            return true;
        }

        boolean isSure = WeituoDateTimeManager.getInstance().isWithinTimeRange(true, 0, 0, 0, 9, 0, 0);
        if (isSure) {
            return true;
        }
        return false;
    }

    /**
     * Copies one source table into the merged arrays starting at row offset. For the ascending key
     * the rows are copied in reverse, so with offset 3 and source rows a, b, c, destination rows
     * 3, 4, 5 become c, b, a; any other key copies rows in order. The destination needs at least
     * offset plus source length rows, and as many columns as the widest source row.
     */
    private void descendSort(int[][] colorDest, String[][] dstValues, int offset, String key, String[][] dataStrings, int[][] dataColors) {
        if (SORT_ACS.equals(key)) {
            for (int i = 0; i < dataStrings.length; i++) {
                for (int j = 0; j < dataStrings[dataStrings.length - 1 - i].length; j++) {
                    dstValues[offset + i][ j] = dataStrings[dataStrings.length - 1 - i][ j];
                }
            }
            for (int i = 0; i < dataColors.length; i++) {
                for (int j = 0; j < dataColors[dataColors.length - 1 - i].length; j++) {
                    colorDest[offset + i][ j] = dataColors[dataColors.length - 1 - i][j];
                }
            }
        } else {
            for (int i = 0; i < dataStrings.length; i++) {
                for (int j = 0; j < dataStrings[i].length; j++) {
                    dstValues[offset + i][ j] = dataStrings[i][ j];
                }
            }
            for (int i = 0; i < dataColors.length; i++) {
                for (int j = 0; j < dataColors[i].length; j++) {
                    colorDest[offset + i][ j] = dataColors[i][ j];
                }
            }
        }

    }

    /**
     * 当前主题发生变化时由外部调用以通知组件，组件内部可以覆写这个方法以重新加载主题资源
     */
    public void notifyThemeChanged() {
        // initTheme dereferences the title view, so this must come after onPageFinishInflate.
        initTheme();
        if (mFundFlowView != null) {
            mFundFlowView.invalidate();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Releases the registered clients and cancels the pending title switch; onForeground
        // rebuilds both.
        destoryClient();
        stopTaskForAdjustTitle();
    }

    @Override
    public void onForeground() {
        // Requests go out first; the theme and title steps then need the views bound in
        // onPageFinishInflate.
        initClientAndrequest();
        initTheme();
        adjustFundFlowTitle();
        startTaskForAdjustTitle();
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        mTitleTextView = (TextView) findViewById(R.id.text_bankuai_title);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rightCklick);
        mFundFlowView = (BanKuaiFundFlowView) findViewById(R.id.bankuai_fund_flow_view);

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSelfStockKanZiJinPage();
            }
        });
        mFundFlowView.setOnFundFlowItemClickListener(new BanKuaiFundFlowView.OnFundFlowItemClickListener() {
            @Override
            public void onItemClick(int index, EQBasicStockInfo data) {
                if (models != null) {
                    // Indices 0 to 2 are the descending rows and 3 onward the ascending rows of
                    // the merged table, so the index picks which response to check. A first cell
                    // of "--" in that response makes the click do nothing.
                    BanKuaiFundFlowData dmd = models.get(index < 3 ? SORT_DES : SORT_ACS);
                    if (dmd != null) {
                        if ("--".equals(dmd.dataStrings[0][0])) {
                            return;
                        }
                    }
                }
                // The tracker position is one-based: index 0 logs kanzijin.1.
                CbasTracker.logStockPageModel("kanzijin." + (index + 1), 2210, null, true, data.mStockCode);
                EQAction action = new EQGotoUnknownFrameAction(1,
                        2210, (byte) 1, data.mMarket);
                EQGotoParam gotoParam = new EQGotoParam(1, data);

                // Stores the whole merged list with the clicked index before the navigation action
                // executes.
                saveStockTitleLabelList(index);

                gotoParam.setUsedForAll();
                action.setParam(gotoParam);
                MiddlewareProxy.executorAction(action);
            }
        });
    }

    @Override
    public void onRemove() {
        // After removal, sendMsgToUpdate sees models as null and drops late responses.
        if (models != null) {
            models.clear();
            models = null;
        }
        clients = null;
        mHandler = null;
    }

    private void gotoSelfStockKanZiJinPage() {
        CbasTracker.logEventWithPageId("hangqing_bankuai.kanzijin.0", 2309, false);
        // The default target 2247 also covers unknown page ids; only page ids 1348 and 1349 report
        // a statistics event.
        int hq_cur_pageid = 2247;
        if (mPageid == 1348) {
            StatisticsUtil.reportResourceEvent(getContext(), R.array.event_hangqing_bk_hyzljlr_more);
            hq_cur_pageid = 2247;
        } else if (mPageid == 1349) {
            StatisticsUtil.reportResourceEvent(getContext(), R.array.event_hangqing_bk_gnzljlr_more);
            hq_cur_pageid = 2245;
        } else if (mPageid == 1362) {
            hq_cur_pageid = 2266;
        }

        EQAction action = new EQGotoPageNaviAction(1, 2309, hq_cur_pageid);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Receives one sorted list for its clientKey and forwards it to the component. The key decides
     * where sendMsgToUpdate stores the result and whether descendSort reverses it.
     */
    public class BankuaiFundFlowNetworkClient implements DataReceiver {

        public final String clientKey;

        public BankuaiFundFlowNetworkClient(String key) {
            this.clientKey = key;
        }

        /**
         * Registers this client on every call and returns the registry id that is passed with the
         * request; a full registry is logged and yields -1.
         */
        private int getInstanceid() {
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        @Override
        public void receive(StuffBaseStruct baseStruct) {
            // Only table responses are handled; anything else is ignored.
            if (baseStruct instanceof StuffTableStruct) {
                StuffTableStruct stuffBaseStruct = (StuffTableStruct) baseStruct;
                final int[] ids = IDS;
                StuffTableStruct stuff = stuffBaseStruct;
                final int rowCount = stuff.getRow();
                final int columnCount = ids.length;
                final int colorRows = rowCount;
                final int colorColumns = ids.length;

                // Tables are rowCount by four, with one row per list entry and columns in IDS
                // order. A column whose values or colors are missing stays null or 0 in every row.
                final int[][] colorDest = new int[colorRows][colorColumns];
                final String[][] dstValues = new String[rowCount][columnCount];

                if (rowCount > 0) {
                    for (int i = 0; i < ids.length; i++) {
                        String[] values = stuff.getData(ids[i]);
                        int[] colors = stuff.getDataColor(ids[i]);
                        if (values == null || colors == null) {
                            continue;
                        }
                        for (int j = 0; j < rowCount; j++) {
                            dstValues[j][i] = values[j];
                            colorDest[j][i] = colors[j];
                        }
                    }
                }
                final BanKuaiFundFlowData data = new BanKuaiFundFlowData();
                data.ids = ids;
                data.rowCount = rowCount;
                // colCount comes from the response and may differ from the four columns stored.
                data.colCount = stuff.getCol();
                data.dataStrings = dstValues;
                data.dataColors = colorDest;
                if (data.dataStrings != null) {
                    data.itemCount = data.dataStrings.length;
                }

                // itemCount equals rowCount, so an empty response is dropped and never counts as
                // received for its key.
                if (data.itemCount == 0) {
                    return;
                }

                sendMsgToUpdate(clientKey, data);
            }
        }


        @Override
        public void request() {
        }

        public void requestFlush(int refreshtype, int frameId, int cbasPageId, String str) {
            // Type 2 sends at once and type 1 queues into the middleware buffer; any other value
            // sends nothing. Each call takes a new registry id.
            if (refreshtype == 2) {
                MiddlewareProxy.request(frameId, cbasPageId, getInstanceid(), str);
            } else if (refreshtype == 1) {
                MiddlewareProxy.addRequestToBuffer(frameId, cbasPageId, getInstanceid(), str);
            }
        }
    }

    private void destoryClient() {
        if (clients == null) {
            return;
        }
        if (clients.size() > 0) {
            for (BankuaiFundFlowNetworkClient client : clients) {
                if (client != null) {
                    InstanceRegistry.unregister(client);
                }
            }
        }
        clients.clear();
    }

    private void initClientAndrequest() {
        // Old clients are unregistered before the new pair replaces them.
        destoryClient();
        BankuaiFundFlowNetworkClient desClient = new BankuaiFundFlowNetworkClient(SORT_DES);
        BankuaiFundFlowNetworkClient sortClient = new BankuaiFundFlowNetworkClient(SORT_ACS);
        if (clients == null) {
            // Covers the constructors that skip init.
            init();
        }
        clients.add(sortClient);
        clients.add(desClient);
        // Both requests are buffered. For SORT_DES the text carries rowcount=3, startrow=0,
        // sortid=34391 and sortorder=0, asking for the first three rows sorted by net inflow in
        // key 0's order.
        desClient.requestFlush(1, mFrameId, mPageid, String.format(mRequestText, SORT_DES));
        sortClient.requestFlush(1, mFrameId, mPageid, String.format(mRequestText, SORT_ACS));
        // Clearing drops the lists from the last session, so the view updates only after both new
        // lists arrive.
        models.clear();
    }

    private void init() {
        clients = new ArrayList<BankuaiFundFlowNetworkClient>(2);
        models = new HashMap<String, BanKuaiFundFlowData>();
    }

    /**
     * 启动定时任务，定时调整板块资金流向的标题
     */
    private void startTaskForAdjustTitle() {
        // Each start creates a task whose delays are computed from the current time.
        mTask = new AdjustTitleTask(mHandler);
        postDelayed(mTask, mTask.firstDelayMillis);
    }

    /**
     * 停掉timertask
     */
    private void stopTaskForAdjustTitle() {
        if (mTask != null) {
            // The first run was posted on the view and later ones on mHandler, so both queues are
            // cleared.
            removeCallbacks(mTask);
            if (mHandler != null) {
                mHandler.removeCallbacks(mTask);
            }
            mTask = null;
        }
    }

    /**
     * Requires the views bound in onPageFinishInflate; only the more-text view is null-checked.
     */
    private void initTheme() {
        setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
        mTitleTextView.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        ImageView imageView = (ImageView) findViewById(R.id.imageview_bankuai_more);
        imageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_arrow_right));
        TextView more = (TextView) findViewById(R.id.rightmore);
        if (more != null) {
            more.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4));
        }
    }

    public void setmPageid(int pageid) {
        this.mPageid = pageid;
    }

    private void sendMsgToUpdate(String key, final BanKuaiFundFlowData data) {
        final String clientKey = key;
        // Posting runs the map update and the view refresh on the view's thread, in arrival order.
        post(new Runnable() {

            @Override
            public void run() {
                if (models == null) {
                    return;
                }
                // A repeated key overwrites the older list, so once both keys are present every
                // further response merges again with the other key's latest list.
                models.put(clientKey, data);
                if (isDataAllReceived()) {
                    BanKuaiFundFlowData dataModel = mergeHqDataModel(models);
                    FundFlowDataModel model = new FundFlowDataModel(dataModel);
                    mFundFlowView.setFundFlowDataModel(model);
                }
            }
        });
    }

    private boolean isDataAllReceived() {
        for (String key : KEYS) {
            if (!models.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     *  设置记录股票的index位置
     *
     * @param index 股票的index
     */
    private void saveStockTitleLabelList(int index) {
        // The lists follow the merged table order, for example six rows when each response has
        // three, so the saved index matches the clicked row. Without data a null struct is saved.
        BanKuaiFundFlowData data = null;
        if (mFundFlowView.getBanKuaiFundFlowModel() != null) {
            data = mFundFlowView.getBanKuaiFundFlowModel().getData();
        }
        if (data == null || data.rowCount <= 0) {
            MiddlewareProxy.saveTitleLabelListStruct(null);
        } else {
            TitleLabelListStruct titleLabelListStruct = new TitleLabelListStruct();
            StringList nameList = new StringList();
            StringList codeList = new StringList();
            StringList valueList = new StringList();

            for (int i = 0; i < data.rowCount; i++) {
                nameList.add(data.getValue(i, 55));
                codeList.add(data.getValue(i, 4));
                valueList.add(data.getValue(i, 34338));
            }

            titleLabelListStruct.setIndex(index);
            titleLabelListStruct.setNames(nameList);
            titleLabelListStruct.setCodes(codeList);
            titleLabelListStruct.setExtraValues(valueList);
            titleLabelListStruct.setEnabled(false);

            MiddlewareProxy.saveTitleLabelListStruct(titleLabelListStruct);
        }
    }

    /**
     * Row and item counts are summed over both keys. Rows are then copied in KEYS order, with
     * offset advancing by each source length, so two three-row lists give rows 0–2 from the
     * descending list and rows 3–5 from the ascending list reversed. A null or empty map yields a
     * model with no fields set here.
     */
    private BanKuaiFundFlowData mergeHqDataModel(HashMap<String, BanKuaiFundFlowData> models) {
        BanKuaiFundFlowData dataModel = new BanKuaiFundFlowData();
        if (models == null || models.size() <= 0) {
            return dataModel;
        }
        final int columnCount = IDS.length;
        int rowCount = 0;
        int itemCount = 0;

        for (String key : KEYS) {
            BanKuaiFundFlowData md = models.get(key);
            if (md != null) {
                rowCount += md.rowCount;
                itemCount += md.itemCount;
            }
        }
        dataModel.rowCount = rowCount;
        dataModel.itemCount = itemCount;
        final int colorRows = rowCount;
        final int colorColumns = columnCount;
        final int[][] dstColors = new int[colorRows][colorColumns];
        final String[][] dataStrings = new String[rowCount][columnCount];
        int offset = 0;
        for (String key : KEYS) {
            final BanKuaiFundFlowData md = models.get(key);
            if (md == null || md.dataStrings == null || md.dataColors == null) {
                continue;
            }
            descendSort(dstColors, dataStrings, offset, key, md.dataStrings, md.dataColors);
            offset += md.dataStrings.length;
        }
        dataModel.dataColors = dstColors;
        dataModel.dataStrings = dataStrings;
        dataModel.ids = IDS;
        dataModel.colCount = columnCount;
        return dataModel;
    }

    /**
     * 在每天（北京时间）0:00 和 9:00 通知调整标题，即“昨日”与当日标题切换的两个时点
     */
    public static class AdjustTitleTask implements Runnable {

        public static final long HOUR_MILLIS = 60 * 60 * 1000L;
        public static final long SWITCH_HOUR_MILLIS = 9 * HOUR_MILLIS;

        public Handler handler;
        /** 距下一个时点的毫秒数 */
        public long firstDelayMillis;
        /** 下一个时点到再下一个时点的毫秒数 */
        public long nextDelayMillis;

        public AdjustTitleTask(Handler handler) {
            this.handler = handler;
            // The time of day is taken in GMT+8 regardless of the device zone.
            java.util.Calendar now = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
            long sinceMidnight = ((now.get(java.util.Calendar.HOUR_OF_DAY) * 60L + now.get(java.util.Calendar.MINUTE)) * 60
                    + now.get(java.util.Calendar.SECOND)) * 1000 + now.get(java.util.Calendar.MILLISECOND);
            // Before 9:00 the first run is at 9:00 and the next midnight follows 15 h later;
            // otherwise the first run is at midnight and 9:00 follows 9 h later. At 07:30,
            // sinceMidnight is 27,000,000 ms and firstDelayMillis is 32,400,000 − 27,000,000 =
            // 5,400,000 ms.
            if (sinceMidnight < SWITCH_HOUR_MILLIS) {
                firstDelayMillis = SWITCH_HOUR_MILLIS - sinceMidnight;
                nextDelayMillis = 24 * HOUR_MILLIS - SWITCH_HOUR_MILLIS;
            } else {
                firstDelayMillis = 24 * HOUR_MILLIS - sinceMidnight;
                nextDelayMillis = SWITCH_HOUR_MILLIS;
            }
        }

        @Override
        public void run() {
            // Hands off to the handler, which retitles and reposts this task; the task itself
            // keeps no schedule.
            handler.sendEmptyMessage(1);
        }
    }
}
