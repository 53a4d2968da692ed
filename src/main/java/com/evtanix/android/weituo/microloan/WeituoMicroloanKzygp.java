/*
 * Sets up the shared query page for the list of stocks that can be pledged by giving it this
 * page's frame and page ids.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

/**
 * 可质押个股查询
 */
public class WeituoMicroloanKzygp extends WeiTuoQueryComponentBase {
	
	public static final int PAGE_ID = 21511;
	public static final int FRAME_ID = 3449;

	public WeituoMicroloanKzygp(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public WeituoMicroloanKzygp(Context context){
		super(context);
		init();
	}
	
	/**
	 * Both constructors call init, so the inherited ids are set whichever constructor creates the
	 * view.
	 */
	private void init() {
		DRWT_FRAME_ID = FRAME_ID;
		DRWT_PAGE_ID = PAGE_ID;
	}
}
