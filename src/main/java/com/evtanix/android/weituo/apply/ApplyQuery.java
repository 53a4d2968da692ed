/*
 * Screen for the draggable table: a TimeSetView and an ApplyColumnDragableTable. It forwards the
 * background, foreground and remove lifecycle calls to the table. A runtime parameter carrying a
 * DateModel sets the displayed range on the TimeSetView and passes the command dates to the table.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.ApplyColumnDragableTable;
import com.evtanix.android.weituo.base.BaseComponent;
import com.evtanix.android.weituo.view.TimeSetView;
import com.evtanix.plat.android.R;

import unnamed.DateModel;
import unnamed.RuntimeParam;

/**
 * 中签汇总：中签表格，根据时间进行查询。
 * 可拖动表格的界面。
 */
public class ApplyQuery extends BaseComponent {
    public TimeSetView mTimeSetView;
    public ApplyColumnDragableTable mApplyColumnDragableTable;

    public ApplyQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplyQuery(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTimeSetView = (TimeSetView) findViewById(R.id.timesetview);
        mApplyColumnDragableTable = (ApplyColumnDragableTable) findViewById(R.id.applytable);
    }

    @Override
    public void onBackground() {
        mApplyColumnDragableTable.onBackground();
    }

    @Override
    public void onForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // Forwards the foreground call first and then asks the table to request, on every return
        // to the foreground.
        mApplyColumnDragableTable.onForeground();
        mApplyColumnDragableTable.request();
    }

    @Override
    public void onRemove() {
        mApplyColumnDragableTable.onRemove();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null)
            return;
        int paramType = param.getValueType();
        Object paramValue = param.getValue();
        // Only value type 44 with a DateModel value is handled. Other parameters are ignored.
        if (paramType == 44 && paramValue instanceof DateModel) {
            DateModel dateModel = (DateModel) paramValue;
            String beginDateStr = dateModel.getStartDisplay();
            String endDateStr = dateModel.getEndDisplay();
            if (beginDateStr != null && endDateStr != null) {
                mTimeSetView.setDateText(beginDateStr, endDateStr);
            }
            String beginRequestDate = dateModel.getStartCommand();
            String endRequestDate = dateModel.getEndCommand();
            if (beginRequestDate != null && endRequestDate != null) {
                // Hands the command dates to the table. The request() call in this class is made
                // in onForeground.
                mApplyColumnDragableTable.setInterval(beginRequestDate, endRequestDate);
            }
        }
    }
}
