/*
 * Shows the time-sharing page's quote table for the current stock, plus an extra table row that
 * only some quote types use. The quote type comes from a layout attribute or, after setmStockInfo,
 * from the market's category. That type chooses both the page id that request sends and the layout
 * that HangQingTableData builds. request buffers a query under the frame id, page id and registry
 * instance id, and onRequestRemove withdraws it with ids computed the same way. receive parses the
 * reply into the main table and, for types 10 and 19, again as type 26 into the extra table;
 * onFinishInflate builds the main table before the other methods touch it.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.TabContentView;
import com.evtanix.android.component.fenshitab.interfaces.TabNetWorkClient;
import com.evtanix.android.component.fenshitab.view.HangQingInfoTableView;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.HangQingTableData;
import unnamed.CurveLayoutRegistry;
import unnamed.InstanceRegistry;
import unnamed.LandFrameAware;
import unnamed.MarketUtils;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TabContainerLayout;
import unnamed.UiThreadHelper;

/**
 * 分时页面行情信息
 */

public class PanKouHangQingComponent extends LinearLayout implements Component, TabNetWorkClient, LandFrameAware {

    //当前行情的类型
    public int mCurrentHQType;

    //数据显示的view-table view
    public HangQingInfoTableView mHangQingInfoTableView;

    /**
     * Optional second table. It may be absent from the layout, so each use checks it for null, and
     * it stays hidden unless receive fills it successfully.
     */
    public HangQingInfoTableView mHangQingInfoTableExtraView;

    //当前显示的股票
    public EQBasicStockInfo mStockInfo;

    /**
     * -1 means no landscape frame id has been set; getFrameid then falls back to the current page
     * id.
     */
    public int mLandPageFrameid = -1;

    //是否为窗口模式
    public boolean isWindow = false;
    /**
     * This constructor reads no attributes, so the quote type stays 0 and isWindow stays false
     * until they are set.
     */
    public PanKouHangQingComponent(Context context) {
        super(context);
    }

    public PanKouHangQingComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
    }

    private void initData(Context context, AttributeSet attrs) {
        // Attribute 0 sets the quote type only when present, otherwise the field keeps 0;
        // attribute 1 sets isWindow and defaults to false.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PanKouHangQing);
        if (t.hasValue(0)) {
            mCurrentHQType = t.getInteger(0,1);
        }
        isWindow = t.getBoolean(1, false);
        // The TypedArray must be recycled once its values are read.
        t.recycle();
    }

    /**
     * 清空界面数据
     */
    public void clearDataAndRefresh() {
        if (mHangQingInfoTableView != null) {
            mHangQingInfoTableView.clearData();
        }
        if (mHangQingInfoTableExtraView != null) {
            mHangQingInfoTableExtraView.clearData();
            // Clearing also hides the extra table, which only a successful receive shows again.
            mHangQingInfoTableExtraView.setVisibility(View.GONE);
        }
    }
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            Object obj = param.getValue();
            if(obj instanceof EQBasicStockInfo){
                setmStockInfo((EQBasicStockInfo)obj);
            }
        }

    }


    private void initTheme() {
        // The container is found by walking up the parents; if none is found, only the tables are
        // redrawn.
        TabContainerLayout tabContainerLayout = findTabViewContainerLayout(this);
        if (tabContainerLayout != null) {
            tabContainerLayout.initTheme();
        }
        mHangQingInfoTableView.invalidate();
        if (mHangQingInfoTableExtraView != null) {
            mHangQingInfoTableExtraView.invalidate();
        }
    }


    /**
     * Recurses up the parent chain. It returns the first TabContainerLayout ancestor, or null on
     * reaching a TabContentView or a parent that is not a ViewGroup, so the search never goes past
     * the enclosing tab content view.
     */
    private TabContainerLayout findTabViewContainerLayout(ViewGroup viewGroup) {
        if (viewGroup.getParent() instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) viewGroup.getParent();
            if (vg != null && vg instanceof ViewGroup) {
                if(vg instanceof TabContainerLayout){
                    return (TabContainerLayout)vg;
                }
                else if (vg instanceof TabContentView) {
                    return null;
                }else {
                    return findTabViewContainerLayout(vg);
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onActivity() {
        //行情模块清空数据
        mHangQingInfoTableView.clearData();
        // Unlike clearDataAndRefresh, this leaves the extra table's visibility unchanged.
        if (mHangQingInfoTableExtraView != null) {
            mHangQingInfoTableExtraView.clearData();
        }
    }

    public void setTheme() {
        //刷新主题
        initTheme();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // Removes the registration that getInstanceid makes.
        InstanceRegistry.unregisterInstance(this);
    }

    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {

    }

    public void initPanKouData() {
        // The main table starts from empty cells laid out for the current type and stock.
        HangQingTableData hangQingData = new HangQingTableData(isWindow,mCurrentHQType, mStockInfo);
        mHangQingInfoTableView = (HangQingInfoTableView) findViewById(R.id.fenshi_hangqing_detail_layout);
        hangQingData.clearCells();
        mHangQingInfoTableView.setData(hangQingData);

        // 根据数据来判断是否显示extra view
        mHangQingInfoTableExtraView = (HangQingInfoTableView) findViewById(R.id.fenshi_hangqing_detail_extra_layout);

        hangQingData.clearCells();
        // The extra table starts hidden; receive shows it only for types 10 and 19.
        if (mHangQingInfoTableExtraView != null) {
            mHangQingInfoTableExtraView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Building the tables here makes mHangQingInfoTableView exist before onActivity, initTheme
        // or setmCurrentHQType use it.
        initPanKouData();
    }

    @Override
    public void request() {
        if (mStockInfo != null) {
            int pageid = getPageId();
            String stockCode = mStockInfo.mStockCode;
            if (stockCode == null || "".equals(stockCode)) {
                return;
            }
            String requestBase = "\r\nstockcode=" + stockCode;
            // The market code is added only when the stock info reports a valid market id;
            // otherwise the body carries the code alone.
            if (mStockInfo.isMarketIdValiable()) {
                requestBase += "\r\nmarketcode=" + mStockInfo.mMarket;
            }
            MiddlewareProxy.addRequestToBuffer(getFrameid(), pageid, getInstanceid(), requestBase);
        }
    }

    @Override
    public void onRequestRemove() {
        // Recomputes the frame, page and instance ids the way request does, so the removed entry
        // is the one request added under the same stock, type and orientation.
        MiddlewareProxy.removeRequestStruct(getFrameid(), getPageId(), getInstanceid());
    }



    /**
     * Replaces any page id with 4034 when the stock code passes the KCB code check, including an
     * unmatched -1.
     */
    private int exceptionalCases(int pageId){
        if(mStockInfo != null && MarketUtils.isKcbCode(mStockInfo.mStockCode)){
            pageId = 4034;
        }
        return pageId;

    }
    private int getPageId() {
        // The KCB stock-info check is made before the type switch and returns 4050 directly.
        if(MarketUtils.isKcbInfo(mStockInfo)){
            return 4050;
        }
        int pageId = -1;
        // Types not listed leave -1. For example, type 3 with a stock that fails both KCB checks
        // gives 1255 and type 7 gives -1; if only the code check passes, exceptionalCases turns
        // either result into 4034.
        switch (mCurrentHQType) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 8:
            case 10:
            case 11:
            case 14:
            case 16:
            case 17:
            case 19:
                pageId = 1236;
                break;
            case 4:
            case 13:
            case 12:
                pageId = 1253;
                break;
            case 3:
                pageId = 1255;
                break;
            case 9:
                pageId = 1268;
        }
        pageId = exceptionalCases(pageId);

        return pageId;
    }

    public int getFrameid() {
        //横屏且设置了横屏页面 id 时优先使用
        if (HexinUtils.isLandscape() && mLandPageFrameid != -1) {
            return mLandPageFrameid;
        }
        int frameid = MiddlewareProxy.getCurrentPageId();
        return frameid;
    }

    private int getInstanceid() {
        int id = 0;
        try {
            // Each call registers this view; on QueueFullException the trace is printed and 0 is
            // returned as the id.
            id = InstanceRegistry.registerInstance(this);

        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void setmCurLandFrameid(int id) {
        // The stored id is used by getFrameid only while the device is in landscape.
        mLandPageFrameid = id;
    }

    @Override
    public void receive(StuffBaseStruct baseStruct) {
        if (baseStruct instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) baseStruct;
            if (struct != null) {
                // A fresh table object is filled for each reply; if the fill fails, nothing
                // changes and both tables keep their previous data.
                HangQingTableData hangQingData = new HangQingTableData(isWindow,mCurrentHQType, mStockInfo);
                boolean isFillSuccess = hangQingData.fillRowData(struct, mStockInfo.mStockCode);
                if (isFillSuccess) {
                    mHangQingInfoTableView.setData(hangQingData);
                    // Only types 10 and 19 use the extra row, which is parsed from the same reply
                    // as type 26.
                    if (mHangQingInfoTableExtraView != null && (mCurrentHQType == 10 || mCurrentHQType == 19)) {
                        //额外的一行数据按类型 26 解析
                        hangQingData = new HangQingTableData(isWindow,26, mStockInfo);
                        isFillSuccess = hangQingData.fillRowData(struct, mStockInfo.mStockCode);
                        if(isFillSuccess){
                            mHangQingInfoTableExtraView.setData(hangQingData);
                            // The data is set directly, but the visibility change is posted
                            // through UiThreadHelper.
                            UiThreadHelper.post(new Runnable() {
                                @Override
                                public void run() {
                                    mHangQingInfoTableExtraView.setVisibility(View.VISIBLE);
                                }
                            });
                        }else{
                            // A failed extra fill clears the extra table and hides it.
                            mHangQingInfoTableExtraView.setData(null);
                            UiThreadHelper.post(new Runnable() {
                                @Override
                                public void run() {

                                    mHangQingInfoTableExtraView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }

        }

    }

    public int getCurrentHQType(){
        return mCurrentHQType;
    }

    /**
     * Replaces the main table's data with empty cells laid out for the new type, so old values are
     * not shown under the new layout.
     */
    public void setmCurrentHQType(int type){
        mCurrentHQType = type;
        HangQingTableData hangQingData = new HangQingTableData(isWindow,mCurrentHQType, mStockInfo);
        hangQingData.clearCells();
        mHangQingInfoTableView.setData(hangQingData);
    }

    public void setmStockInfo(EQBasicStockInfo info) {
        // A null argument is ignored and the previous stock is kept.
        if (info == null) {
            return;
        }
        mStockInfo = info;
        try {
            // The market string is parsed as an integer and mapped to a quote category. A category
            // that differs from the current type resets the table through setmCurrentHQType; an
            // equal category keeps the current data.
            int type = CurveLayoutRegistry.getMarketCategory(Integer.parseInt(mStockInfo.mMarket));
            if (type != mCurrentHQType) {
                //行情类型变化，页面显示需求变化，分为不同的类型
                setmCurrentHQType(type);
            }
        } catch (NumberFormatException e) {
            // A non-numeric market keeps the new stock but leaves the quote type and table
            // unchanged.
            e.printStackTrace();
        }
    }
}
