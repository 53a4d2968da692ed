/*
 * Screen that pairs a TimeSetView showing the chosen range with an ApplyPublishDataView that loads
 * and lists the data. A runtime parameter carrying a DateModel updates both of them. onForeground
 * re-themes the screen and forwards to the data view, which sends the request with the dates it
 * currently holds.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.BaseComponent;
import com.evtanix.android.weituo.view.TimeSetView;
import com.evtanix.plat.android.R;

import unnamed.DateModel;
import unnamed.RuntimeParam;

/**
 * 中签查询的主界面。
 */
public class ApplyPublishQuery extends BaseComponent {

    public TimeSetView mTimeSetView;
    public ApplyPublishDataView mPublishDataView;

    public ApplyPublishQuery(Context context) {
        super(context);
    }

    public ApplyPublishQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTimeSetView = (TimeSetView) findViewById(R.id.timesetview);
        mPublishDataView = (ApplyPublishDataView) findViewById(R.id.publishview);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        // The data view requests with the dates stored at this point, whether these are the
        // defaults or dates set through parseRuntimeParam.
        mPublishDataView.onForeground();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        int paramType = param.getValueType();
        Object paramValue = param.getValue();
        // Only value type 44 with a DateModel value is handled. Other parameters are ignored.
        if (paramType == 44 && paramValue instanceof DateModel) {
            DateModel dateModel = (DateModel) paramValue;
            String beginDateStr = dateModel.getStartDisplay();
            String endDateStr = dateModel.getEndDisplay();
            // The display pair and the command pair are checked separately, so either one can
            // update without the other.
            if (beginDateStr != null && endDateStr != null) {
                mTimeSetView.setDateText(beginDateStr, endDateStr);
            }
            String beginRequestDate = dateModel.getStartCommand();
            String endRequestDate = dateModel.getEndCommand();
            if (beginRequestDate != null && endRequestDate != null) {
                // Only stores the command dates. The new range is fetched on the next
                // onForeground.
                mPublishDataView.setPublishQueryDate(beginRequestDate, endRequestDate);
            }
        }
    }

}
