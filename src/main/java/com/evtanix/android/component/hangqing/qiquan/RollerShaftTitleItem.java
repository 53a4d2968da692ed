/*
 * Lays out the title row's cell strip. setValues puts one TextView cell per title string, reusing
 * existing child cells and inflating new ones of width mCellWidth as needed. With mLocation 2 the
 * strings go in array order; any other location reverses them, so that the left strip mirrors the
 * right around the center column. The last cell hides its divider. initTheme later recolors every
 * child's divider, and clicks do nothing.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.RollerShaftStyle;

/**
 * 标题栏的每个单元
 *
 *
 */
public class RollerShaftTitleItem extends RollerShaftItem {

	public RollerShaftTitleItem(Context context) {
		super(context);
	}

	public RollerShaftTitleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Title cells do not react to clicks.
	 */
	@Override
	public void onClick(View v) {
		//标题栏不需要进行任何操作
	}

	/**
	 * 根据当前主题设置分割线颜色
	 */
	public void initTheme(){
		int dividerColor = ThemeManager.getColor(getContext(), R.color.ggqq_stock_divider_color);
		int childcount = getChildCount();
		for(int i=0;i<childcount;i++){
			View view = getChildAt(i);
			View viewDiver = view.findViewById(R.id.ggqq_list_child_divider);
			viewDiver.setBackgroundColor(dividerColor);
		}
	}
	
	@Override
	public void setValues(String[] datas, RollerShaftStyle textStyle) {
		this.mRollerShaftStyle = textStyle;
		int size = datas.length;
		for (int i = 0; i < size; i++) {
			// Example with {A, B, C}: location 2 fills cells A, B, C, and other locations fill C,
			// B, A. In both cases index 2 is last and hides its divider.
			if (mLocation == 2) {
				// 右侧的列表
				String data = datas[i];
				boolean lastCellInLine = (i == size - 1) ? true : false;
				setValues(i,data,lastCellInLine);
			} else {
				String data = datas[size - i - 1];
				boolean lastCellInLine = (i == size - 1) ? true : false;
				setValues(i,data,lastCellInLine);
			}
		}
	}

	/**
	 * 设置单个textview的内容
	 * @param index 位置
	 * @param data 设置的数据
	 * @param lastCellInLine 是否是周期row的最右侧
	 */
	private void setValues(int index, String data, boolean lastCellInLine) {

		LinearLayout contentView = null;
		// Child cells beyond the array's length are left as they were.
		if (getChildCount() > index ) {
			contentView = (LinearLayout) getChildAt(index);
		} else {
			contentView = (LinearLayout) mInflater.inflate(R.layout.roller_shaft_list_item_cell, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mCellWidth,LinearLayout.LayoutParams.MATCH_PARENT);
			addView(contentView, params);
		}
		// Only the last cell's divider is hidden. Every other cell is made visible again, so
		// reused cells do not keep a stale hidden state.
		if (lastCellInLine) {
			//标题最后一个则不需要显示divider
			View bgView = contentView.findViewById(R.id.ggqq_list_child_divider);
			bgView.setVisibility(View.INVISIBLE);
		}else{
			View bgView = contentView.findViewById(R.id.ggqq_list_child_divider);
			bgView.setVisibility(View.VISIBLE);
			bgView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_stock_divider_color));
		}
		TextView textView = (TextView)contentView.findViewById(com.evtanix.R.id.line1);
		textView.setText(data);
		textView.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_font_color));
	}

	
}
