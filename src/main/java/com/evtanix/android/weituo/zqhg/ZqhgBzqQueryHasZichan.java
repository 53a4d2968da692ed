/*
 * Sets up the query page for standard bonds plus pledged bonds for an account with assets, on top
 * of the shared entrust query base. It works like the other detail queries here: constructors and
 * page inflation all call init. init writes frame id 3867 and page id 22388 into the inherited
 * DRWT_FRAME_ID and DRWT_PAGE_ID fields.
 */
package com.evtanix.android.weituo.zqhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

/**
 * 标准券+质押券 有资产
 * 
 */
public class ZqhgBzqQueryHasZichan extends WeiTuoQueryComponentBase {

	/**
	 * FRAME_ID:标准券质押券明细
	 */
	public static final int FRAME_ID = 3867;
	/**
	 * PAGE_ID: 标准券明细
	 */
	public static final int PAGE_ID = 22388;

	


	/**
	 * 构造方法
	 * @param context
	 */
    public ZqhgBzqQueryHasZichan(Context context) {
        super(context);
        init();
    }

    /**
     * Writing the inherited fields is all this page adds to the base query component.
     */
    private void init(){
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
    }
    
    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        // Ids are applied again after the base finishes inflating, so the values written last are
        // this page's own.
        super.onPageFinishInflate(uiController);
        init();
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public ZqhgBzqQueryHasZichan(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

}
