/*
 * Sets up the query page for unexpired repurchase contracts, on top of the shared entrust query
 * base. Both constructors write frame id 3865 and page id 22380 into the inherited DRWT_FRAME_ID
 * and DRWT_PAGE_ID fields. Unlike the detail pages, inflation does not call init again.
 */
package com.evtanix.android.weituo.zqhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

public class ZqhgWdqhgQuery extends WeiTuoQueryComponentBase{

	/**
	 * FRAME_ID_C:委托交易通用FRAME ID
	 */
	public static final int FRAME_ID_C = 3865;

	/**
	 * PAGE_ID_C: 未到期回购查询 pageId
	 */
	public static final int PAGE_ID_C = 22380;

	


	/**
	 * 构造方法
	 * @param context
	 */
    public ZqhgWdqhgQuery(Context context) {
        super(context);
        init();
    }
    
    private void init(){
    	DRWT_FRAME_ID = FRAME_ID_C;
    	DRWT_PAGE_ID = PAGE_ID_C;
    }

    @Override
    public void onFinishInflate() {
        // Only the base class runs here, so the ids set by the constructor are the ones in place
        // afterwards.
        super.onFinishInflate();
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public ZqhgWdqhgQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

}
