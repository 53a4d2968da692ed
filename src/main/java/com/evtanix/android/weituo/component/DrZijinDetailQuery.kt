/*
 * A date-based query component that sets its frame and page ids after inflation, hides its
 * time-setting view and supplies its own message for empty results. Each request passes those ids
 * and an interval built from two empty strings.
 */
package com.evtanix.android.weituo.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.evtanix.android.ui.ComponentContainer
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.plat.android.R

/**
 * 资金流水查询
 * */
class DrZijinDetailQuery(context: Context?, attrs: AttributeSet?) : WeiTuoQueryComponentBaseDate(context, attrs), ComponentContainer {

    /**
     * FRAME_ID and PAGE_ID set here are the ones middlewareRequest sends.
     */
    private fun init() {
        FRAME_ID = 2611
        PAGE_ID = 20113
        wtTimeSetView.visibility = View.GONE
    }

    override fun getNoDataTipStr(): String {
        return resources.getString(R.string.no_zj_return)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        init()
    }

    override fun middlewareRequest(startDate: String?, endDate: String?) {
        // 不使用传入的日期，按空日期区间请求
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId, getRequestDateInterval("", ""))
    }
}
