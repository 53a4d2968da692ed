/*
 * Same phone verification screen as its parent, but with a title bar whose middle view is the text
 * "验证".
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.TitleStruct;

public class WeiTuoPhoneNumVerityNew extends WeiTuoPhoneNumVerify {
	
	public WeiTuoPhoneNumVerityNew(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public WeiTuoPhoneNumVerityNew(Context context) {
		super(context);
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titlestruct = new TitleStruct();
		titlestruct.setMiddleView(TitleBarViewBuilder.buildMiddleTextView(getContext(), "验证"));
		return titlestruct;
	}	

}
