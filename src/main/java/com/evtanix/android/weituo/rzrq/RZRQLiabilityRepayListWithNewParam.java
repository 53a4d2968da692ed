/*
 * Builds the liability repay request on every call from fixed templates, each of which adds
 * control 20721 with value 1. It reuses the frame, page and time state kept by
 * RZRQLiabilityRepayList. A preset period picks a template keyed on control 36916, and a custom
 * range picks the start/end date template. Frames 2868 and 2870 choose the variant with control
 * 36647 set to 0, and every other frame sends 1. The text is built in a local variable, so
 * mRequestBaseText is left as it is.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.DateParseUtils;

/**
 * 此类用于 新增参数“20721” 时使用
 *
 */
public class RZRQLiabilityRepayListWithNewParam extends RZRQLiabilityRepayList {

    public static final String RZRQ_LIABILITY_UN_REPAY_REQUEST_STR = "reqctrl=5113\nctrlcount=4\n"
            + "ctrlid_0=36633\nctrlvalue_0=%1$s\nctrlid_1=36634\nctrlvalue_1=%2$s\n"
            + "ctrlid_2=36647\nctrlvalue_2=0\nctrlid_3=20721\nctrlvalue_3=1";

    public static final String RZRQ_LIABILITY_YET_REPAY_REQUEST_STR = "reqctrl=5113\nctrlcount=4\n"
            + "ctrlid_0=36633\nctrlvalue_0=%1$s\nctrlid_1=36634\nctrlvalue_1=%2$s\n"
            + "ctrlid_2=36647\nctrlvalue_2=1\nctrlid_3=20721\nctrlvalue_3=1";

	public static final String RZRQ_LIABILITY_UN_REPAY_REQUEST_STR_WITH_SPECIAL_TIME = "reqctrl=5113\nctrlcount=3\n"
            + "ctrlid_0=36916\nctrlvalue_0=%1$s\n"
            + "ctrlid_1=20721\nctrlvalue_1=1\n"
            + "ctrlid_2=36647\nctrlvalue_2=0";

    public static final String RZRQ_LIABILITY_YET_REPAY_REQUEST_STR_WITH_SPECIAL_TIME = "reqctrl=5113\nctrlcount=3\n"
            + "ctrlid_0=36916\nctrlvalue_0=%1$s\n"
            + "ctrlid_1=20721\nctrlvalue_1=1\n"
            + "ctrlid_2=36647\nctrlvalue_2=1";

	public RZRQLiabilityRepayListWithNewParam(Context context) {
		super(context);
	}

	public RZRQLiabilityRepayListWithNewParam(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void request() {
        String requestText = null;
        // Unlike the base class, a preset period uses the period template on frames 2868 and 2870
        // as well. For example, type 2 on frame 2868 sends ctrlvalue_0=2 together with
        // ctrlvalue_2=0.
        if (isSpecialQueryType) {
            if (mFrameId == 2868 || mFrameId == 2870) {
                requestText = String.format(
                        RZRQ_LIABILITY_UN_REPAY_REQUEST_STR_WITH_SPECIAL_TIME, Integer.valueOf(mTimeTypeValue));
            } else {
                requestText = String.format(
                        RZRQ_LIABILITY_YET_REPAY_REQUEST_STR_WITH_SPECIAL_TIME, Integer.valueOf(mTimeTypeValue));
            }
        } else {
            String start = DateParseUtils.formatDate(mStartQueryTime);
            String end = DateParseUtils.formatDate(mEndQueryTime);
            // Null dates from formatDate are sent as empty values rather than as the text null.
            start = start == null ? "" : start;
            end = end == null ? "" : end;
            if (mFrameId == 2868 || mFrameId == 2870) {
                requestText = String.format(RZRQ_LIABILITY_UN_REPAY_REQUEST_STR, start, end);
            } else {
                requestText = String.format(RZRQ_LIABILITY_YET_REPAY_REQUEST_STR, start, end);
            }
        }
        MiddlewareProxy.request(mFrameId, mPageId, getInstanceId(), requestText);
	}
}
