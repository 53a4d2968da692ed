/*
 * Header row whose cells are reused by index or inflated and added when missing. A cell that
 * already exists keeps its text and color.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

public class CaptialStockListHead extends DragableListViewItemExt {


	public CaptialStockListHead(Context context) {
		super(context);
	}
	

	public CaptialStockListHead(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setValue(ViewGroup group, final int index, String value,int color) {
		TextView tv = null;
		if (group.getChildCount() > index) {
			 tv = (TextView) group.getChildAt(index);
		} else {
			tv = (TextView) this.inflater.inflate(R.layout.column_dragable_list_item_cell,null);
			// New fixed-column cells get an id and a string tag equal to the index and centered
			// text. Other cells are left-aligned and vertically centered.
			if (group == fixedColumn) {
				tv.setId(index);
				tv.setTag(index + "");
				tv.setGravity(Gravity.CENTER);
				tv.setText(value);
				tv.setTextColor(color);
			}else {
				tv.setText(value);
				tv.setTextColor(color);
				tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					columnWidth, height);
			params.gravity = Gravity.CENTER_VERTICAL;
			group.addView(tv, params);
		}
	}
}
