/*
 * Lists past shareholder-meeting votes over a date range by reusing the date-based query base
 * class. It replaces the base page id with 22315 and sets the query time to 0. It can cap the
 * searchable range by configuration. When the incoming message marks a credit account, it adds key
 * 2016 with "rzrq" to each request.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.RuntimeParam;

/**
 * 上海股东大会历史查询公共类
 */
public class ShvoteVoteHistory extends WeiTuoQueryComponentBaseDate {
    
    // 是否是信用账户
    public boolean isXy;
    
    public ShvoteVoteHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 更换初始化时的pageid为需要的pageid
     */
    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Assigned after super.init, so it overrides whatever page id the base class set there.
        PAGE_ID = 22315;
    }
    
    @Override
    public void initLayout() {
        super.initLayout();
        if (wtTimeSetView != null) {
            wtTimeSetView.setQueryTime(0);
        }
        
        int limit = MiddlewareProxy.getFunctionManager().getIntValue("history_query_is_limit", 0);
        // The range is capped only when the config value equals 10000. The day count comes from a
        // string resource and falls back to 30 if that string cannot be parsed.
        if (limit == 10000) {
            isLimitDate = true;
            try {
                limitDays = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
            } catch (Exception e) {
                limitDays = 30;
            }
        }
    }

    @Override
    public void getRequestParam(RequestParams rp) {
        super.getRequestParam(rp);
        // isXy is false until parseRuntimeParam reads it, so requests made before that carry no
        // 2016 key.
        if (isXy) {
            rp.put(2016, "rzrq");
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam ps) {
        super.parseRuntimeParam(ps);
        if (ps != null && ps instanceof EQMessage) {
            EQMessage message = (EQMessage) ps;
            // Bundle.getBoolean returns false when the "isXy" key is absent.
            isXy = message.data.getBoolean("isXy");
        }
    }
}
