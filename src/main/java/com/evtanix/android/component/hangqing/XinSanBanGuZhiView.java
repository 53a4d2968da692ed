/*
 * Shows two index tiles and a "more" entry for a market section. onFinishInflate builds the layout
 * in code. onForeground applies the theme and buffers a table request tagged with this view's
 * registry id. receive copies the columns listed in mIds into row-by-column text and color arrays,
 * stores them as mModel and schedules updateGuzhiView on mHandler. updateGuzhiView fills each tile
 * from the row whose column 4 matches that tile's code. A click on a tile opens a stock page
 * chosen by market support and code, and the third entry opens a list page.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.DataReceiver;
import unnamed.BanKuaiFundFlowData;
import unnamed.RuntimeParam;
import unnamed.ThemeChangeListener2;
import unnamed.MarketUtils;
import unnamed.InstanceRegistry;
import unnamed.CbasTracker;
import unnamed.CbasEvent;
import unnamed.StuffBaseStruct;

/**
 *新三板行情指数视图
 */

public class XinSanBanGuZhiView extends FrameLayout implements ThemeChangeListener2, Component, DataReceiver, View.OnClickListener {

    public static final String TAG = "XinSanBanGuZhiView";
    public static final int UPDATE_MARQUEE = 1;
    /**
     * Column ids to read. Position j in the parsed arrays holds the values for ids[j].
     */
    public static final int[] ids = new int[]{55, 10, 34818, 34821, 19, 4, 34338};

    /**
     * Request body asking for 15 rows starting at row 0, with classifyId 7.
     */
    public String reqStr = "classifyId=7\r\nstartrow=0\r\nrowcount=15";
    /**
     * Each reply replaces this whole object, and updateGuzhiView reads it. It stays null until the
     * first reply arrives.
     */
    public BanKuaiFundFlowData mModel = null;

    public LinearLayout mLayout;
    public HangQingGuZhiItemView mItemView1; // 三板做市
    public HangQingGuZhiItemView mItemView2; // 三板成指
    public RelativeLayout mItemView3;       // 更多指数
    public int mGuzhiPageId = 1206;

    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * view.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == UPDATE_MARQUEE) {
                updateGuzhiView();
            }
        }
    };

    /**
     * receive skips parsing entirely when this is null.
     */
    public int[] mIds = ids;

    /**
     * Registers on every call. When the registry is full it returns -1, which is then passed as
     * the request's instance id.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.registerInstance(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public XinSanBanGuZhiView(Context context) {
        super(context);
    }

    public XinSanBanGuZhiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XinSanBanGuZhiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Relies on updateHeaderView having run, because initTheme touches the inflated children.
     */
    @Override
    public void onForeground() {
        initTheme();
        request();
    }

    public void initTheme() {
        int bg_color = ThemeManager.getColor(getContext(), R.color.global_bg);
        mItemView1.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_hushen_guzhi_item_bg));
        mItemView2.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_hushen_guzhi_item_bg));
        mLayout.setBackgroundColor(bg_color);
        ((DigitalTextView) mLayout.findViewById(R.id.guzhi_name02)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mLayout.findViewById(R.id.dividerline01).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mLayout.findViewById(R.id.dividerline02).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        ((DigitalTextView) mLayout.findViewById(R.id.guzhi_name02)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((ImageView) mLayout.findViewById(R.id.ah_imgview_arrow))
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_table_header_arrow));
    }


    /**
     * Unregisters so further replies are no longer routed here.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.removeInstance(this);
    }

    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public void notifyThemeChanged() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam object) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        Logger2.debug(TAG, arg0.toString());
        // Replies that are not tables are logged and otherwise ignored.
        if ((arg0 instanceof StuffTableStruct) && mIds != null) {

            StuffTableStruct webData = (StuffTableStruct) arg0;

            int rowCount = webData.getRow();
            int colCount = webData.getCol();
            int[] texts = mIds;
            int columnCount = texts.length;
            // The arrays are sized from the reply's row count and from mIds. colCount is only
            // stored in the model.
            int[][] colors = new int[rowCount][columnCount];
            String[][] datas = new String[rowCount][columnCount];

            for (int j = 0; j < columnCount; j++) {
                if (j >= texts.length) {
                    break;
                }
                int id = texts[j];
                String[] columndata = webData.getData(id);
                int[] columnColor = webData.getDataColor(id);

                // A column that lacks values or colors is left as nulls and zeros for every row,
                // and the rest of the reply is still used.
                if (columndata == null || columnColor == null) {
                    continue;
                }
                // Each returned column is read for rowCount entries, so it must hold at least that
                // many.
                for (int i = 0; i < rowCount; i++) {
                    datas[i][j] = columndata[i];
                    colors[i][j] = columnColor[i];
                }

            }

            BanKuaiFundFlowData modle = new BanKuaiFundFlowData();
            modle.ids = texts;
            modle.rowCount = rowCount;
            modle.colCount = colCount;
            modle.texts = datas;
            modle.colors = colors;
            mModel = modle;
            // The runnable and the message it sends both run on mHandler's looper, so
            // updateGuzhiView reads mModel there and not on the receiving thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = UPDATE_MARQUEE;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 更新头部三板成指，三板做市行情。
     */
    public void updateGuzhiView() {
        int text_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        // Values are looked up by row and column id, and every id used below appears in ids.
        if (mModel != null) {
            int rowcount = mModel.rowCount;
            for (int i = 0; i < rowcount; i++) {
                String marketId = mModel.getText(i, 4);
                String name = mModel.getText(i, 10);
                String currentData = mModel.getText(i, 34338);
                StringBuffer hcrzBuffer = new StringBuffer();
                String updowm = HexinUtils.signValue(mModel.getText(i, 34821), hcrzBuffer);
                // A fresh buffer for each signValue call keeps the second result from building on
                // the first.
                hcrzBuffer = new StringBuffer();
                String hcrzrate = HexinUtils.signValue(mModel.getText(i, 34818), hcrzBuffer);
                int isUp = HexinUtils.getTransformedColor(mModel.getColor(i, 10), getContext());
                int resId = 0;
                // The red arrow shows only when the transformed color of column 10 equals new_red.
                // Any other color, a flat one included, gets the green arrow.
                if (isUp == ThemeManager.getColor(getContext(), R.color.new_red)) {
                    resId = R.drawable.red_arrow;
                } else {
                    resId = R.drawable.green_arrow;
                }
                // Rows are matched on their column 4 value: "899002" fills mItemView1 and "899001"
                // fills mItemView2. Other rows are skipped, and a later matching row overwrites an
                // earlier one.
                if ("899002".equals(marketId)) {
                    mItemView1.updateView(getResources().getString(R.string.xsb_sbzs_title), text_color, marketId, name, isUp, resId, updowm, hcrzrate, currentData);
                } else if ("899001".equals(marketId)) {
                    mItemView2.updateView(getResources().getString(R.string.xsb_sbcz_title), text_color, marketId, name, isUp, resId, updowm, hcrzrate, currentData);
                }
            }
        }

    }

    @Override
    public void request() {
        // The request is queued through the buffer, and the reply comes back to receive through
        // the registry id.
        MiddlewareProxy.addRequestToBuffer(2590, mGuzhiPageId, getInstanceId(), reqStr);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof HangQingGuZhiItemView) {
            EQGotoFrameAction gotoFrameAction = null;//要跳转到的页面
            HangQingGuZhiItemView guZhiItemView = (HangQingGuZhiItemView) v;
            EQBasicStockInfo stockInfo = guZhiItemView.getStockInfo();
            // A tile with no stock info or no code ignores the click.
            if (stockInfo == null || TextUtils.isEmpty(stockInfo.mStockCode)) {
                return;
            }
            String stockCode = stockInfo.mStockCode;
            boolean isSupportStaticZs = MiddlewareProxy.isSupportXSBStaticZhishu();
            // With static index support, an index market opens 2225 and any other market opens
            // 2210, whatever the code is.
            if (isSupportStaticZs) {
                if (MarketUtils.isIndexMarket(stockInfo.mMarket)) {
                    gotoFrameAction = new EQGotoFrameAction(1, 2225);//点位页
                } else {
                    gotoFrameAction = new EQGotoFrameAction(1, 2210);//分时页
                }
            }

            // Without that support, the code decides: "899002" goes to 2210 and "899001" to 2225,
            // both as unknown-frame actions that carry the market id. Any other code leaves the
            // action null, and the click does nothing.
            if (gotoFrameAction == null) {
                String marketId = stockInfo.mMarket;
                if (TextUtils.equals(stockCode, "899002")) {//分时页
                    gotoFrameAction = new EQGotoUnknownFrameAction(1, 2210, (byte) 1, marketId);
                } else if (TextUtils.equals(stockCode, "899001")) {//点位页
                    gotoFrameAction = new EQGotoUnknownFrameAction(1, 2225, (byte) 1, marketId);
                }
            }
            if (gotoFrameAction == null) {
                return;
            }
            CbasTracker.logStockPageModel("zhishu." + stockCode, gotoFrameAction.getGotoFrameId(), null, true, stockInfo.mStockCode);

            //保存StuckListStruct,不清除的话会造成上下股票不正常
            MiddlewareProxy.saveTitleLabelListStruct(null);
            // The tile's stock info is sent as the page parameter, marked with setUsedForAll.
            EQGotoParam gotoParam = new EQGotoParam(1, stockInfo);
            gotoParam.setUsedForAll();
            gotoFrameAction.setParam(gotoParam);
            MiddlewareProxy.executorAction(gotoFrameAction);
        } else if (mItemView3 == v) {
            // With support: set the sort id to 1 when the runtime manager exists, then open 2995
            // with parameter (40, 5017) and return before the tracking below.
            boolean isSupport = MiddlewareProxy.isSupportXSBStaticZhishu();
            if (isSupport) {
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager != null) {
                    manager.setXinsanbanMarketSortId(1);
                }
                EQGotoFrameAction gffaction = new EQGotoFrameAction(1, 2995);
                EQGotoParam gotoParam = new EQGotoParam(40, 5017);
                gotoParam.setUsedForAll();
                gffaction.setParam(gotoParam);
                MiddlewareProxy.executorAction(gffaction);
                return;
            }
            // Without support: log the event and open 2597.
            CbasTracker.logModelEvent("chengfengu", new CbasEvent(String.valueOf(2597)));
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2597));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Building the children here is what makes mLayout and the three item fields available to
        // initTheme and updateGuzhiView.
        updateHeaderView();
    }

    /**
     * 更新头部view的内容
     */
    public void updateHeaderView() {
        // Inflated with no parent and added by hand. Each call adds another layout and points the
        // fields at the new children.
        mLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.page_hangqing_xinsanban_guzhi_layout, null);
        mItemView1 = mLayout.findViewById(R.id.column01);
        mItemView1.setOnClickListener(this);
        mItemView2 = mLayout.findViewById(R.id.column02);
        mItemView2.setOnClickListener(this);
        mItemView3 = mLayout.findViewById(R.id.column03);
        mItemView3.setOnClickListener(this);

        this.addView(mLayout);

        DigitalTextView siSanBanLastTextView = mItemView3.findViewById(R.id.guzhi_name02);
        // The label defaults to the config string and is replaced by the "more" string when static
        // index support is on. It is not set if the third entry has no such text view.
        String configStr = getResources().getString(R.string.hangqing_xinsanban_cfg_string);
        boolean isSupportIndexStatic = MiddlewareProxy.isSupportXSBStaticZhishu();
        if (isSupportIndexStatic) {
            configStr = getResources().getString(R.string.hangqing_xinsanban_more);
        }
        if (siSanBanLastTextView != null) {
            siSanBanLastTextView.setText(configStr);
        }
    }

}
