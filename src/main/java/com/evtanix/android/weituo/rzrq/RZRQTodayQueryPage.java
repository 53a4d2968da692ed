/*
 * Shows either the day's order list or the day's fill list in a draggable table, chosen by which
 * frame has focus when the page comes to the foreground. initPageId maps frame 2864 to page 2015
 * and creates a cancel-order client, and frame 2865 to page 2014; request then asks the middleware
 * for that frame and page, and SubMyHandler pushes the returned model into the adapter and toggles
 * the no-data view. On frame 2864, tapping a cancellable row sends a cancel request through the
 * client, whose callbacks either navigate to a buy or sell page or reload the list. Login results
 * and moving to the background close the client's dialog.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.networkclient.CheDanNetworkClient;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DimenUtils;
import unnamed.NumberParser;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.TableModel2;
import unnamed.TitleStruct;
import unnamed.WeituoLoginManager;

/**
 * 功能：融资融券当日委托、当日成交查询完成主控
 *
 */

public class RZRQTodayQueryPage extends WeiTuoColumnDragableTableXY implements ComponentContainer,
        CheDanNetworkClient.CheDanStatusListener, WeituoLoginManager.LoginEventListener {

    /**
     * Page id sent with each request; stays -1 until initPageId sees frame 2864 or 2865, and
     * request sends nothing while it is -1.
     */
    public int mPageId = -1;

    public int mFrameId = -1;

    /**
     * Stock of the last row sent for cancelling; handleCheDanSuccess hands it to the buy or sell
     * page.
     */
    public EQBasicStockInfo mStockInfo;

    /**
     * 撤单
     */
    public CheDanNetworkClient mChedanNetworkClient = null;

    /**
     * Installs SubMyHandler and rebuilds mFilterIds: 2102 is added only when the boolean resource
     * is false, while 4001 and 2930 are added in every case. The second constructor repeats the
     * same steps.
     */
    public RZRQTodayQueryPage(Context context) {
        super(context);
        mMyHandler = new SubMyHandler();
        mFilterIds.clear();
        Resources res = context.getResources();
        boolean ifCanShowStockCode = res.getBoolean(R.bool.rzrq_chaxun_show_stockcode);
        if (!ifCanShowStockCode) {
            mFilterIds.add(Integer.valueOf(2102));//是否显示代码
        }
        mFilterIds.add(Integer.valueOf(4001));//是否撤单
        mFilterIds.add(Integer.valueOf(2930));//groupflag
    }

    public RZRQTodayQueryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMyHandler = new SubMyHandler();
        mFilterIds.clear();
        Resources res = context.getResources();
        boolean ifCanShowStockCode = res.getBoolean(R.bool.rzrq_chaxun_show_stockcode);
        if (!ifCanShowStockCode) {
            mFilterIds.add(Integer.valueOf(2102));//是否显示代码
        }
        mFilterIds.add(Integer.valueOf(4001));//是否撤单
        mFilterIds.add(Integer.valueOf(2930));//groupflag
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Registers for login events here; onRemove unregisters, so the listener lasts from
        // inflation to removal.
        WeituoLoginManager.getInstance().addLoginListener(this);
    }

    /**
     * initPageId runs before super.onForeground so that mFrameId and mPageId are set by the time
     * the base foreground step runs.
     */
    @Override
    public void onForeground() {
        initPageId();
        super.onForeground();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wt_chedan_background_color));
        getListView().setBackgroundColor(getResources().getColor(R.color.transparent));//设置table透明色
        header.setBackgroundColor(getResources().getColor(R.color.transparent));//设置透明色
    }

    @Override
    public void onRemove() {
        // The client is released and nulled so the later dialog-hiding callbacks skip it.
        super.onRemove();
        if (mChedanNetworkClient != null) {
            mChedanNetworkClient.onRemove();
            mChedanNetworkClient = null;
        }
        WeituoLoginManager.getInstance().removeLoginListener(this);
    }

    /**
     * Reads the id of the focused page from the UI manager; any frame other than 2864 or 2865
     * leaves mPageId unchanged. A new cancel client is created on every call that sees frame 2864.
     */
    private void initPageId() {
        if (MiddlewareProxy.getUiManager() != null) {
            if (MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
                mFrameId = MiddlewareProxy.getUiManager().getCurFocusPage().getId();
                if (mFrameId == 2864) {//当日委托页面
                    mPageId = 2015;
                    mChedanNetworkClient = new CheDanNetworkClient(getContext());
                    mChedanNetworkClient.addCheDanStatusListener(this);
                } else if (mFrameId == 2865) {//当日成交页面
                    mPageId = 2014;
                }
            }
        }
    }

    @Override
    public void onComponentContainerForeground() {
    }

    /**
     * Closes any open cancel dialog when the container goes to the background.
     */
    @Override
    public void onComponentContainerBackground() {
        if (mChedanNetworkClient != null) {
            mChedanNetworkClient.hideDialog();
        }
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void initPopViewData() {
    }

    /**
     * Handles message 1 carrying a TableModel2: stores it in model, refreshes rows and headers
     * when an adapter exists, and shows the no-data tip when the model has zero rows, hiding it
     * otherwise. Other messages are ignored.
     */
    public class SubMyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.obj instanceof TableModel2) {
                    model = (TableModel2) msg.obj;
                    if (getSimpleListAdapter() != null) {
                        getSimpleListAdapter().setItems(model);
                        setHeaderValues(model.getTableHeads(), model.getFilterIndex());
                        setListState();
                    }
                    if (model.getRows() < 1) {
                        setContentViewVisible(true, getNoDataTipStr());
                    } else {
                        setContentViewVisible(false, getNoDataTipStr());
                    }
                }
            }
        }
    }

    /**
     * Turns header sorting off and describes the table with the current page and frame ids, so it
     * reflects what initPageId set.
     */
    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        setHeaderSortAble(false);//不可排序
        return new ColumnDragableTable.BaseDataCollect(-1, mPageId, mFrameId, 8, null, null, null);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Intercepts a tap only on frame 2864, when column 4001 of the row is "1" or "3" and the
     * contract number in column 2135 is not empty; every other tap falls through to the base
     * handling.
     */
    @Override
    public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id, EQBasicStockInfo info) {
        if (model != null) {
            if (mFrameId == 2864) {
                String enableChedanValue = model.getValueById(position, 4001);//4001是否能撤单
                if (TextUtils.equals(enableChedanValue, "1") || TextUtils.equals(enableChedanValue, "3")) {
                    String wtOrderCode = model.getValueById(position, 2135);//合同号
                    String direction = model.getValueById(position, 2109);//买卖标志
                    String weituoOperation = model.getValueById(position, 3019);
                    // A row counts as a buy unless column 2109 or column 3019 contains 卖, and a
                    // null value counts as no 卖; e.g. a direction of "证券卖出" gives false.
                    boolean chedanIsBuy = (direction == null || !direction.contains("卖"))
                            && (weituoOperation == null || !weituoOperation.contains("卖"));//当条数据是买入还是卖出
                    if (!TextUtils.isEmpty(wtOrderCode)) {
                        String stockCode = model.getValueById(position, 2102);//股票代码
                        String stockName = model.getValueById(position, 2103);//股票名称
                        String wtOrderNum = model.getValueById(position, 2126);
                        String flag_yzzhHt = model.getValueById(position, 2930);
                        mStockInfo = new EQBasicStockInfo(stockName, stockCode);
                        // A non-numeric order quantity falls back to 0.
                        mStockInfo.mWTOrderNum = StringUtils4.isDigital(wtOrderNum) ? Integer.valueOf(wtOrderNum) : 0;
                        // The current frame id, contract number, stock code, buy flag and column
                        // 2930 value go to the cancel client; the return then skips the default
                        // tap handling.
                        mChedanNetworkClient.request(mFrameId, 2012, 2849, 2013, wtOrderCode, stockCode, chedanIsBuy, 2, flag_yzzhHt);
                        return;
                    }
                }
            }
        }
        super.performOnItemClickUserDefined(parent, view, position, id, info);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        int dimen = DimenUtils.INSTANCE.getDimensionPixelSize(getContext(), R.dimen.titlebar_left_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dimen, dimen);
        View refresh = TitleBarViewBuilder.buildImageViewWithParams(getContext(), R.drawable.hk_refresh_img, lp);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
        titleStruct.setRightView(refresh);
        return titleStruct;
    }

    /**
     * frameId 2 leads to page 2843 for a buy or 2844 for a sell under navi 8666; any other value
     * just reloads the list.
     */
    @Override
    public void handleCheDanSuccess(int frameId, boolean isBuy, String stockCode) {
        if (frameId == 2) {
            int pageId = isBuy ? 2843 : 2844;
            int arrayres = isBuy ? R.array.rzrq_buy_page_menu : R.array.rzrq_sell_page_menu;
            String[] array = getResources().getStringArray(arrayres);
            // Each menu entry is split on ':'; entries with exactly three parts store their third
            // part as an int (0 when it does not parse) and the rest keep 0, e.g. "a:b:600" yields
            // 600.
            int[] stockCodes = new int[array.length];
            for (int i = 0; i < array.length; i++) {
                String stockInfo = array[i];
                String[] codes = stockInfo.split(":");
                if (codes != null && codes.length == 3) {
                    int stockcode = NumberParser.parseInt(codes[2], 0);
                    stockCodes[i] = stockcode;
                }
            }
            // pos is the index of the first entry equal to the cancelled stock code, or 0 when the
            // code is not numeric or nothing matches; e.g. code "600" against [0, 600] gives 1.
            int pos = 0;
            if (StringUtils4.isDigital(stockCode)) {
                int paramStockCode = Integer.parseInt(stockCode);
                for (int i = 0; i < stockCodes.length; i++) {
                    if (paramStockCode == stockCodes[i]) {
                        pos = i;
                        break;
                    }
                }
            }
            EQAction action = (new EQGotoPageNaviAction(1, 8666, pageId));
            // The stock saved when the cancel was requested is passed on, with the menu index
            // under rzrq_multiple_index.
            RuntimeParam param = new RuntimeParam(1, mStockInfo);
            param.putExtraKeyValue("rzrq_multiple_index", pos);
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        } else {
            request();
        }
    }

    /**
     * A failed cancel reloads the list as well.
     */
    @Override
    public void handleCheDanFail() {
        request();
    }

    /**
     * Sends nothing until both ids are known; the request string sets a single control, 2092, to
     * 1.
     */
    @Override
    public void request() {
        if (mPageId != -1 && mFrameId != -1) {
            MiddlewareProxy.request(mFrameId, mPageId, getInstanceId(), "ctrlcount=1\r\nctrlid_0=2092\r\nctrlvalue_0=1");
        }
    }

    @Override
    public String getNoDataTipStr() {
        // Frame 2864 gets the no-orders text; any other frame, including -1, gets the no-fills
        // text.
        if (mFrameId == 2864) {
            return getResources().getString(R.string.weituo_no_weituo_data);
        } else {
            return getResources().getString(R.string.weituo_no_chengjiao_data);
        }
    }

    @Override
    public void handleLoginCancelEvent() {
    }

    @Override
    public void handleLoginSuccssEvent(String loginType, String yybType) {
        // Either login outcome closes the cancel dialog if a client exists.
        if (mChedanNetworkClient != null) {
            mChedanNetworkClient.hideDialog();
        }
    }

    @Override
    public void handleLoginFailEvent() {
        if (mChedanNetworkClient != null) {
            mChedanNetworkClient.hideDialog();
        }
    }
}
