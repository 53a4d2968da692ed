/*
 * Queries trade history. The request text is built from pageType, the merge flag and the
 * layout-chosen mKcbwtType, with a date range and row count added for queries not limited to
 * today. parseRuntimeParam sets pageType, and for frame 3270 also mPageId 21888. refreshRequest
 * sends pageType 3 itself under 2611 and hands other types to WeituoQuery's refresh. The
 * one-argument constructor skips init and keeps the defaults.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.WeituoQuery;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;

/**
 * 历史成交
 * 
 */
public class KcbWeituoQueryHistory extends WeituoQuery {
    public int pageType = COMMON_PAGEID;

    private final static int COMMON_PAGEID = 1;
    public boolean mergeKcbAndGem = false;
    /*
    科创板的业务type
     */
    public String mKcbwtType = "type*kcbwt_ph|";

    public KcbWeituoQueryHistory(Context context) {
        super(context);
    }

    public KcbWeituoQueryHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KcbWeituoQueryHistory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 根据布局属性初始化科创板的业务type
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        boolean isKcbChicang = array.getBoolean(0x0002, false);
        array.recycle();
        if (isKcbChicang) {
            mKcbwtType = "type*kcbwt_ph|";
        } else {
            mKcbwtType = "type*kcbwt|";
        }
        mergeKcbAndGem = context.getResources().getBoolean(R.bool.merge_kcb_and_gem_into_common_class);
    }

    @Override
    public String getRequestText() {
        RequestParams requestParams = RequestParamFactory.create();
        // The first pass picks field 2218 or 36020 in the same order as the today query: Cyb page,
        // type 3, merged, then mKcbwtType.
        if (pageType == 2) {
            requestParams.put(2218, "type*cybwt_ph|");
        } else if (pageType == 3) {
            requestParams.put(36020, "1");
        } else if (mergeKcbAndGem) {
            requestParams.put(2218, "type*kcbwt_ph|");
        } else {
            requestParams.put(2218, mKcbwtType);
        }
        // For a range query, types 1 and 2 rebuild the params with a Reqctrl 2025 header,
        // discarding the first pass. pageType 3 instead puts 36020 again on the existing params,
        // without that header.
        if (!isRequestForToday()) {
            if (pageType == 2) {
                requestParams = RequestParamFactory.createWithCtrl(ParamEnum.Reqctrl, 2025);
                requestParams.put(2218, "type*cybwt_ph|");
            }else if (pageType == 3) {
                requestParams.put(36020,"1");
            } else if (mergeKcbAndGem) {
                requestParams = RequestParamFactory.createWithCtrl(ParamEnum.Reqctrl, 2025);
                requestParams.put(2218, "type*kcbwt_ph|");
            } else {
                requestParams = RequestParamFactory.createWithCtrl(ParamEnum.Reqctrl, 2025);
                requestParams.put(2218, mKcbwtType);
            }
            // The begin and end times are read from mTimesetView, which must exist at this point.
            // "rowcount=400" is appended after the parsed string, using CRLF separators.
            requestParams.put(36633, mTimesetView.getBeginTime());
            requestParams.put(36634, mTimesetView.getEndTime());
            return requestParams.parseString() + "\r\nrowcount=400\r\n";
        }
        // A today query returns only the first-pass params, with no dates or row count.
        return requestParams.parseString();
    }

    @Override
    public void refreshRequest() {
        // pageType 3 goes straight to 2611/21888 with this class's request text; other types use
        // the parent's refresh.
        if (pageType == 3) {
            MiddlewareProxy.request(2611, 21888, InstanceRegistry.getInstanceIdQuietly(this), getRequestText());
        } else {
            super.refreshRequest();
        }
    }

    @Override
    public void request() {
        refreshRequest();
    }

    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }

        if (param.getValueType() == 5) {
            Object object = param.getValue();
            if (object instanceof Integer) {
                int frameId = (Integer) object;
                if (frameId == 3261) {
                    pageType = 2;
                } else if (frameId == 3270) {
                    pageType = 3;
                    // mPageId changes only for frame 3270, together with pageType 3.
                    mPageId = 21888;
                }
            }
        }
    }
}
