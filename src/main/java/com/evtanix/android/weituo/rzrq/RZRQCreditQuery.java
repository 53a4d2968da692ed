/*
 * Holds two query tables in one layout and shows one at a time: the holdings table or the
 * RzrqRqbzList, chosen by the current trade page. setCurrentPage stores the page, then switches
 * visibility and requests data for the chosen table; onForeground, refreshList and the title bar's
 * refresh button request again on the same choice without changing visibility. Both tables are
 * looked up in onFinishInflate, so setup calls and requests made before inflation find them null.
 * onRemove forwards removal to both tables.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.DimenUtils;
import unnamed.ModelUpdateListener;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 名称：RZRQCreditQuery <br>
 * <br>
 * 描述：获取融资融券查询列表 <br>
 */
public class RZRQCreditQuery extends LinearLayout implements Component, ComponentContainer {

    public RZRQCreditChiCang mRzrqCreditChiCangTable;

    public RzrqRqbzList mRzrqRqbzList;

    /**
     * Set through setCurrentPage; 2839 and 2852 select the RzrqRqbzList, and any other value,
     * including the default 0, selects the holdings table.
     */
    public int mTradePage;

    /**
     * Passed to the holdings table before each full request; starts at 9 until setPageType changes
     * it.
     */
    public int mPageType = 9;

    /**
     * Read from the first styled attribute with a default of 0; the Context-only constructor
     * leaves it at 0.
     */
    public int listTye = 0;

    /**
     * 初始化View
     *
     */
    private void initView() {
        mRzrqCreditChiCangTable = (RZRQCreditChiCang) findViewById(R.id.credit_chicang_table);
        mRzrqRqbzList = (RzrqRqbzList) findViewById(R.id.rqbd_table);

        // With the default type 0 the holdings list has its vertical scrolling turned off.
        if (listTye == 0) {
            mRzrqCreditChiCangTable.getListView().setIsCanScrollY(false);
        }
    }

    /**
     * 是否改变持仓查询中的数据显示
     *
     * @return
     */
    private boolean isChangeChiCangDataDisplay() {
        return mTradePage == 2839
                || mTradePage == 2852;
    }

    /**
     * 设置当前展示页面
     *
     * @param tradePage
     */
    private void setTradePage(int tradePage) {
        mTradePage = tradePage;

    }

    /**
     * Requests before switching visibility; example: setCurrentPage(2852) requests the
     * RzrqRqbzList with page 2852, shows it and hides the holdings table.
     */
    private void upageView() {
        if (isChangeChiCangDataDisplay()) {
            requestExtTable();
            mRzrqRqbzList.setVisibility(View.VISIBLE);
            mRzrqCreditChiCangTable.setVisibility(View.GONE);
        } else {
            requestChiCang();
            mRzrqRqbzList.setVisibility(View.GONE);
            mRzrqCreditChiCangTable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求持仓查询列表
     *
     */
    private void requestChiCang() {
        // The page type is applied and the table brought to the foreground before the request,
        // whose id is always 2860 whatever the trade page is.
        mRzrqCreditChiCangTable.changePageType(mPageType);
        mRzrqCreditChiCangTable.onForeground();
        mRzrqCreditChiCangTable.request(2860);
    }

    private void requestExtTable() {
        mRzrqRqbzList.onForeground();
        // The trade page id doubles as the request id, so every caller, guarded by
        // isChangeChiCangDataDisplay, sends 2839 or 2852.
        mRzrqRqbzList.request(mTradePage);
    }

    public RZRQCreditQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RZRQCreditQuery);
        // The TypedArray is recycled after this read.
        listTye = typedArray.getInt(0, 0);
        typedArray.recycle();

    }

    public RZRQCreditQuery(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct mq1 = new TitleStruct();
        LayoutParams layoutParams = new LayoutParams(DimenUtils.Companion.getPixelSize(getContext(), R.dimen.titlebar_left_height), DimenUtils.Companion.getPixelSize(getContext(),
                R.dimen.titlebar_left_height));
        View titleBarView = TitleBarViewBuilder.buildImageViewWithParams(getContext(), R.drawable.hk_refresh_img, layoutParams);

        titleBarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Before reloading the RzrqRqbzList the first-request flag is cleared, as
                // refreshList also does; the holdings branch sends only the request, skipping
                // changePageType and onForeground.
                if (isChangeChiCangDataDisplay()) {
                    if (mRzrqRqbzList != null) {
                        mRzrqRqbzList.setHasReqFirst(false);
                        requestExtTable();
                    }
                } else if (mRzrqCreditChiCangTable != null) {
                    // The refresh button reloads the holdings table when it is the visible view.
                    mRzrqCreditChiCangTable.request(2860);
                }
            }
        });
        mq1.setRightView(titleBarView);
        return mq1;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onForeground() {
        // Requests again for whichever table the trade page selects but leaves visibility as
        // setCurrentPage last set it.
        if (isChangeChiCangDataDisplay()) {
            requestExtTable();
        } else {
            requestChiCang();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onRemove() {
        mRzrqCreditChiCangTable.onRemove();
        mRzrqRqbzList.onRemove();
    }

    @Override
    public void unlock() {

    }

    /**
     * 设置当前页面并刷新显示
     *
     * @param pageId
     */
    public void setCurrentPage(int pageId) {
        setTradePage(pageId);
        upageView();
    }



    /**
     * 设置持仓列表item点击的监听。
     * @param onItemClickListener
     */
    public void setChiCangItemClickListener(WeiTuoColumnDragableTableXY.ChiCangItemClickListener onItemClickListener) {
        if (mRzrqCreditChiCangTable != null) {
            mRzrqCreditChiCangTable.setChiCangItemClickListener(onItemClickListener);
        }
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    public void clear() {
        if (mRzrqCreditChiCangTable != null) {
            // Only the holdings table's adapter data is cleared; the RzrqRqbzList keeps its rows.
            mRzrqCreditChiCangTable.getSimpleListAdapter().clearData();
        }
    }

    public void refreshList(){
        if (isChangeChiCangDataDisplay()) {
            mRzrqRqbzList.setHasReqFirst(false);
            requestExtTable();
        } else {
            requestChiCang();
        }
    }

    /**
     * 设置页面类型
     * @param pageType
     */
    public void setPageType(int pageType) {
        mPageType = pageType;
    }

    public void setOnModelUpdateListener(ModelUpdateListener listener) {
        // Both tables are used without a null check, unlike the other setters, so this must be
        // called after inflation.
        mRzrqCreditChiCangTable.setOnModelUpdateListener(listener);
        mRzrqRqbzList.setOnModelUpdateListener(listener);
    }

    /**
     * 设置融券表的点击监听
     * @param listener
     */
    public void setOnRqbdItemListener(RzrqRqbzList.ItemClickListener listener){
        if(mRzrqRqbzList != null){
            mRzrqRqbzList.setItemClickListener(listener);
        }
    }
}
