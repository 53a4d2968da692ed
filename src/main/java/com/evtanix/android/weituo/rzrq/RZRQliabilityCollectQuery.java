/*
 * Hosts one RZRQliabilityChiCang table inside the chicang_layout frame and drives its lifecycle.
 * The table is inflated lazily on the first onForeground from the layout picked by mCurrentType,
 * and the same index picks the request id from FRAMEIDS. Listeners set before that first
 * onForeground are handed to the table once, while the page type is pushed on every onForeground.
 * Both onForeground and the title-bar refresh button send the same request.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.DimenUtils;
import unnamed.ModelUpdateListener;
import unnamed.RuntimeParam;
import unnamed.TableModel2;
import unnamed.TitleStruct;

/**
 * 持仓页面
 */
public class RZRQliabilityCollectQuery extends LinearLayout implements Component, ComponentContainer {

    public FrameLayout mChiCangLayout; // 持仓单标部分
    public RZRQliabilityChiCang mChiCangTable; // 持仓单股列表部分

    /**
     * Indexed by mCurrentType in step with CHICANG_TABLE_RESID, so both arrays need the same
     * length and order.
     */
    public static final int[] FRAMEIDS = { 2861,2862 };

    public static final int[] CHICANG_TABLE_RESID = {
            R.layout.view_weituo_rzrq_rzliability_chicang, R.layout.view_weituo_rzrq_rqliability_chicang };

    /**
     * Must be 0 or 1 to index the two-entry arrays; changing it after the table exists changes the
     * request id but not the inflated layout.
     */
    public int mCurrentType = 0;

    public WeiTuoColumnDragableTableXY.ChiCangItemClickListener mChiCangItemClickListener;
    public ModelUpdateListener mOnModelUpdateListener;
    /**
     * Passed to changePageType on each onForeground, so a later setPageType takes effect at the
     * next foreground.
     */
    public int mPageType = 9;

    public RZRQliabilityCollectQuery(Context context) {
        super(context);
    }

    public RZRQliabilityCollectQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        // The table is built only once, so listeners set afterwards never reach it. This needs
        // mChiCangLayout, which onFinishInflate sets. Vertical scrolling of the table's list is
        // turned off.
        if (mChiCangTable == null) {
            mChiCangTable = (RZRQliabilityChiCang) LayoutInflater.from(getContext()).inflate(CHICANG_TABLE_RESID[mCurrentType], null);
            mChiCangTable.getListView().setIsCanScrollY(false);
            mChiCangTable.setChiCangItemClickListener(mChiCangItemClickListener);
            mChiCangTable.setOnModelUpdateListener(mOnModelUpdateListener);
            View tableHeader = mChiCangTable.findViewById(R.id.dragable_listview_header);
            if (tableHeader instanceof DragableListViewItemExt) {
                ((DragableListViewItemExt) tableHeader).setTopDividerVisiable(View.GONE);
            }
            mChiCangLayout.addView(mChiCangTable);
        }
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    private void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        mChiCangLayout = (FrameLayout) findViewById(R.id.chicang_layout);
    }

    @Override
    public void onForeground() {
        init();
        initTheme();
        // init has to run first, because these calls dereference mChiCangTable.
        mChiCangTable.changePageType(mPageType);
        mChiCangTable.onForeground();
        mChiCangTable.request(FRAMEIDS[mCurrentType]);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onRemove() {
        // There is no null check here, so this relies on onForeground having already created the
        // table.
        mChiCangTable.onRemove();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void unlock() {

    }

    public TableModel2 getModel() {
        if (mChiCangTable != null) {
            // Returns the table's model once the table exists.
            return mChiCangTable.getModel();
        }
        return null;
    }

    public void clear() {

        // Before the first onForeground there is no table, and nothing is cleared.
        if (mChiCangTable != null) {
            mChiCangTable.getSimpleListAdapter().clearData();
        }
    }

    /**
     * Only init reads this, so it must be set before the first onForeground; the same holds for
     * setOnModelUpdateListener.
     */
    public void setChiCangItemClickListener(
            WeiTuoColumnDragableTableXY.ChiCangItemClickListener chiCangItemClickListener) {
        mChiCangItemClickListener = chiCangItemClickListener;
    }

    public void setOnModelUpdateListener(ModelUpdateListener onModelUpdateListener) {
        this.mOnModelUpdateListener = onModelUpdateListener;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();

        // The refresh view is square, with each side equal to the titlebar_left_height dimension
        // in pixels.
        int height = DimenUtils.helper.getPixelSize(getContext(), R.dimen.titlebar_left_height);
        LayoutParams params = new LayoutParams(height, height);
        View refreshView = TitleBarViewBuilder.buildImageViewWithParams(getContext(), R.drawable.hk_refresh_img, params);
        refreshView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click before the first onForeground is ignored, because the table does not
                // exist yet.
                if (mChiCangTable != null) {
                    mChiCangTable.request(FRAMEIDS[mCurrentType]);
                }
            }
        });

        titleStruct.setRightView(refreshView);

        return titleStruct;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    public void setPageType(int pageType) {
        mPageType = pageType;
    }

}
