/*
 * Query list for entrustments that shows a no-data message from resources. After the base class
 * has finished inflating, it points its request at frame 3898, page 20533.
 */
package com.evtanix.android.weituo.gznhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

public class GuoZhaiQuery extends WeiTuoQueryComponentBase {

	public GuoZhaiQuery(Context context) {
		super(context);
	}

	public GuoZhaiQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_data_return);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		DRWT_FRAME_ID = 3898;
		DRWT_PAGE_ID = 20533;
	}

}
