/*
 * Shows margin-trading holdings in a column-draggable table and, after each model update, passes
 * the model, the list and its horizontal scroll offset to an optional ModelUpdateListener. Queries
 * go to page 2019, by default on frame 2835 with an empty payload.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.InstanceRegistry;
import unnamed.ModelUpdateListener;

public class RZRQCommonChiCang extends WeiTuoColumnDragableTableXY {
    public ModelUpdateListener mOnModelUpdateListener;

    public RZRQCommonChiCang(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filter ids are reduced to 2102 alone, the same in both constructors.
        mFilterIds.clear();
        mFilterIds.add(2102);
    }

    public RZRQCommonChiCang(Context context) {
        super(context);
        mFilterIds.clear();
        mFilterIds.add(2102);
    }

    @Override
    public void afterModelDataUpdate(){
        super.afterModelDataUpdate();
        if (mOnModelUpdateListener != null) {
            // Runs after the base update and only when a listener is set.
            mOnModelUpdateListener.onModelUpdate(model, getListView(), getListView().getItemScrollX());
        }
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        setHeaderSortAble(false);
        return new BaseDataCollect(-1,
                2019,
                2835,
                8, null, null, null);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.weituo_no_chicang_data);
    }

    @Override
    public void initPopViewData() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (header != null) {
            header.setBackgroundColorResId(R.color.apply_item_bg);
        }
    }

    @Override
    public void onForeground() {
        // Background is set before the base foreground work runs.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_view_container_bg_color));
        super.onForeground();
    }

    @Override
    public void request() {
        MiddlewareProxy.request(2835, 2019, InstanceRegistry.getInstanceIdQuietly(this), "");
    }

    @Override
    public void request(int framId) {
        // Same query as request() but on a caller-chosen frame.
        MiddlewareProxy.request(framId, 2019, InstanceRegistry.getInstanceIdQuietly(this),
                "");
    }

    public void setOnModelUpdateListener(ModelUpdateListener listener) {
        this.mOnModelUpdateListener = listener;
    }
}
