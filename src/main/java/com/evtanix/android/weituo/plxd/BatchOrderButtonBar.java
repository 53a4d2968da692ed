/*
 * Shows a three-segment control inside the button bar and makes each segment tap change the bar's
 * selected item, so the control and the bar stay in step.
 */
package com.evtanix.android.weituo.plxd;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.SegmentedControl;
import com.evtanix.lib.hxui.widget.buttonbar.HXUIButtonBar;
import com.evtanix.plat.android.R;

public class BatchOrderButtonBar extends HXUIButtonBar implements SegmentedControl.OnSegmentedControlListener{

	public BatchOrderButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BatchOrderButtonBar(Context context){
		super(context);
	}

	public SegmentedControl secol;
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The lookup and listener wiring run only while secol is still null, so a second inflate
		// finish does not register the listener again.
		if(secol == null){
			secol = (SegmentedControl) findViewById(R.id.segmented_control);
			secol.setSegmentedControlOnclick(this);
		}
	}

	
	@Override
	public void segmentedControlOnclick(int index) {
		// The tapped index is passed unchanged to the inherited adapter, so segment order must
		// match the adapter's item order.
		adapter.setSelected(index);
	}

	@Override
	public String[] setSegmentedControlTitle() {
		String[] title = new String[]{"持仓","成交","委托"};
		return title;
	}
	
	
}
