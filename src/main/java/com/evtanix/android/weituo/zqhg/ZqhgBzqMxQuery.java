/*
 * Sets up the query page for the standard bond and pledged bond detail list on top of the shared
 * entrust query base. The page adds no logic of its own. Its only job is to write its frame id
 * 3866 and page id 22381 into the inherited DRWT_FRAME_ID and DRWT_PAGE_ID fields.
 */
package com.evtanix.android.weituo.zqhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

/**
 * 标准券，质押券明细
 * 
 */
public class ZqhgBzqMxQuery extends WeiTuoQueryComponentBase {

	/**
	 * FRAME_ID:标准券质押券明细
	 */
	public static final int FRAME_ID = 3866;
	/**
	 * PAGE_ID: 标准券明细
	 */
	public static final int PAGE_ID = 22381;



	/**
	 * 构造方法
	 * @param context
	 */
    public ZqhgBzqMxQuery(Context context) {
        super(context);
        init();
    }

    /**
     * Called from both constructors and again after page inflation, so the ids are set however the
     * view is created.
     */
    private void init(){
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        // init runs again after the base inflate step, so these ids are the last ones written
        // before the page is used.
        super.onPageFinishInflate(uiController);
        init();
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public ZqhgBzqMxQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
