/*
 * Sets up the query page for reverse repo pledge discount details, on top of the shared entrust
 * query base. Its frame id is 3867 and its page id is 22382, the same page id the in/out storage
 * form requests for its detail table. Constructors and page inflation write these into the
 * inherited DRWT_FRAME_ID and DRWT_PAGE_ID fields.
 */
package com.evtanix.android.weituo.zqhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

/**
 * 逆回购质押折扣明细
 * 
 */
public class ZqhgZyzkMxQuery extends WeiTuoQueryComponentBase {

	/**
	 * FRAME_ID:逆回购质押折扣明细
	 */
	public static final int FRAME_ID = 3867;
	/**
	 * PAGE_ID: 质押折扣明细
	 */
	public static final int PAGE_ID = 22382;

	


	/**
	 * 构造方法
	 * @param context
	 */
    public ZqhgZyzkMxQuery(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by both constructors and the inflate callback, so the ids are set the same way on
     * every path.
     */
    private void init(){
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        // Ids are written again after the base inflate step, so this page's values are the last
        // ones set.
        super.onPageFinishInflate(uiController);
        init();
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public ZqhgZyzkMxQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

}
