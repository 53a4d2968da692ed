/*
 * Reuses the base query component, only setting the inherited page and frame ids to fixed values
 * once the base constructor has run.
 */
package com.evtanix.android.weituo.yysg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

public class Yycxpage extends WeiTuoQueryComponentBase{
	
	public Yycxpage(Context context, AttributeSet attrs) {
		super(context, attrs);	
		DRWT_PAGE_ID = 22392;
		DRWT_FRAME_ID = 2604;
	}
	

}
