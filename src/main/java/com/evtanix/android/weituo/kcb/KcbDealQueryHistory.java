/*
 * Sends a trade query for today or for a date range, in the same three modes as the today-only
 * panel. requestRefresh picks the function id from pageType and isRequestForToday(), while
 * getRequestText builds the control values, adding the range from mTimeSetview and a 400-row cap
 * for past dates. Unlike the today panel, merging defaults to off when init() is skipped.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 交易查询 历史
 *
 */
public class KcbDealQueryHistory extends WeituoHistoryQuery {

    public int pageType = 1;// 页面功能类型，2创业板，3由运行参数3270指定
    public boolean mergeKcbAndGem = false;// 是否将科创和创业板合并
    public String mKcbwtType = "type*kcbwt_ph|";

    /**
     * This constructor skips init(), leaving merging off and the batch type string.
     */
    public KcbDealQueryHistory(Context context) {
        super(context);
    }

    public KcbDealQueryHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        boolean isPh = a.getBoolean(2, false);// 是否批量显示
        a.recycle();

        if (isPh) {
            mKcbwtType = "type*kcbwt_ph|";
        } else {
            mKcbwtType = "type*kcbwt|";
        }

        Resources res = context.getResources();
        mergeKcbAndGem = res.getBoolean(R.bool.merge_kcb_and_gem_into_common_class);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam != null && runtimeParam.getValueType() == 5
                && runtimeParam.getValue() instanceof Integer) {
            int type = (int) runtimeParam.getValue();
            if (type == 3261) {
                pageType = 2;
            } else if (type == 3270) {
                pageType = 3;
            }
        }
    }

    @Override
    public void request() {
        requestRefresh();
    }

    @Override
    public void requestRefresh() {
        // pageType 3 always uses function 21889; otherwise 1810 serves today and 1824 a past
        // range.
        if (pageType == 3) {
            MiddlewareProxy.request(2611, 21889,
                    InstanceRegistry.getInstanceIdOf(this), getRequestText());
        } else {
            if (!isRequestForToday()) {
                MiddlewareProxy.request(2611, 1824,
                        InstanceRegistry.getInstanceIdOf(this), getRequestText());
            } else {
                MiddlewareProxy.request(2611, 1810,
                        InstanceRegistry.getInstanceIdOf(this), getRequestText());
            }
        }
    }

    private String getRequestText() {
        RequestParams params = RequestParamFactory.create();
        // First builds the today-form values; for a past range every branch except pageType 3
        // discards them and starts again with Reqctrl 4223.
        if (pageType == 2) {
            params.put(2218, "type*cybwt_ph|");
        } else if (pageType == 3) {
            params.put(36020, "1");
        } else if (mergeKcbAndGem) {
            params.put(2218, "type*kcbwt_ph|");
        } else {
            params.put(2218, mKcbwtType);
        }
        if (!isRequestForToday()) {
            if (pageType == 2) {
                params = RequestParamFactory.createWithParam(ParamEnum.Reqctrl, 4223);
                params.put(2218, "type*cybwt_ph|");
            } else if (pageType == 3) {
                params.put(36020, "1");
            } else if (mergeKcbAndGem) {
                params = RequestParamFactory.createWithParam(ParamEnum.Reqctrl, 4223);
                params.put(2218, "type*kcbwt_ph|");
            } else {
                params = RequestParamFactory.createWithParam(ParamEnum.Reqctrl, 4223);
                params.put(2218, mKcbwtType);
            }

            params.put(36633, mTimeSetview.getBeginTime());
            params.put(36634, mTimeSetview.getEndTime());
            // Worked case: past range, pageType 1, merging off, batch attribute set gives Reqctrl
            // 4223, 2218=type*kcbwt_ph|, 36633 and 36634 from the time view, then
            // "\r\nrowcount=400\r\n" after the parsed text, sent as function 1824.
            return params.parseString() + "\r\nrowcount=400\r\n";
        }
        return params.parseString();
    }
}
