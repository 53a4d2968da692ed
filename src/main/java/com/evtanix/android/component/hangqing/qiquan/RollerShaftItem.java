/*
 * A row of fixed-width cells, used both as the table header and as a data row, that scrolls
 * sideways as one unit. setValues fills one cell per column group from the row data and colour
 * codes, reusing existing child cells and inflating more only when needed. The style's column
 * counts and the cell width give the total scroll range and the visible width that the list uses
 * for clamping and snapping.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.RollerShaftStyle;

public class RollerShaftItem extends LinearLayout implements View.OnClickListener {

	public int mCellWidth;
	/**
	 * Maps a field id to its display text; the style's column groups decide which ids go into
	 * which cell.
	 */
	public HashMap<Integer, String> mItemdata;
	public RollerShaftStyle mRollerShaftStyle;
	public LayoutInflater mInflater;
	/**
	 * 表头为0，表体为1
	 */
	public int mLocation;

	public RollerShaftItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RollerShaftItem(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mInflater = LayoutInflater.from(getContext());
	}

	public void setLocation(int location) {
		mLocation = location;
	}

	public void setCellWidth(int cellWidth) {
		mCellWidth = cellWidth;
	}

	/**
	 * 可滑动的view的总滑动距离
	 */
	public int getTotalScroll() {
		if (mRollerShaftStyle != null) {
			// Width of the columns that do not fit on screen. Example: 8 columns, 4 visible and
			// width 90 give 360 px.
			return (mRollerShaftStyle.columnCount - mRollerShaftStyle.visibleColumnCount) * mCellWidth;
		}
		return 0;
	}

	/***
	 * 一屏的宽度
	 */
	public int getVisiableForScroll() {
		if (mRollerShaftStyle != null) {
			return mRollerShaftStyle.visibleColumnCount * mCellWidth;
		}
		return 0;
	}

	public int getScrollColumnCount() {
		if (mRollerShaftStyle != null) {
			return mRollerShaftStyle.columnCount;
		}
		return 0;
	}

	public void setValues(HashMap<Integer, String> data, HashMap<Integer, Integer> styleData, RollerShaftStyle rollerShaftStyle) {
		mItemdata = data;
		mRollerShaftStyle = rollerShaftStyle;
		ArrayList<ArrayList<Integer>> ids = rollerShaftStyle.getColumnItems();
		
		int size = ids.size();
		for (int location = 0; location < size; location++) {
			ArrayList<Integer> idlist = ids.get(location);
			
			// Data rows fill the cells in reverse group order, so the last group goes into the
			// first cell.
			if (mLocation == 1) {// 表体的item
				idlist = ids.get(size - location - 1);
			}
			
			LinearLayout child;
			if (getChildCount() > location) {
				child = (LinearLayout) getChildAt(location);
			} else {
				// Uses the inflater set in onFinishInflate, so a row that needs new cells must
				// have been inflated from XML. New cells take the cell width current at that
				// moment.
				child = (LinearLayout) mInflater.inflate(R.layout.roller_shaft_list_item_cell_two_line, null);
				LayoutParams params = new LayoutParams(mCellWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				addView(child, params);
			}
			TextView text = (TextView) child.findViewById(R.id.line2);
			// The second line appears only when the group has a second id and both data and colour
			// maps are present; otherwise it is hidden and takes no space.
			if (idlist.size() > 1 && mItemdata!= null && styleData != null) {
				text.setVisibility(View.VISIBLE);
				text.setText(mItemdata.get(idlist.get(1)));
				text.setTextColor(HexinUtils.getTransformedColor(styleData.get(idlist.get(1)), getContext()));
			} else {
				text.setVisibility(View.GONE);
			}
			View divider = child.findViewById(R.id.ggqq_list_child_divider);
			// The last cell hides its divider but keeps its space, so all cells stay the same
			// width.
			if (location == size - 1) {
				divider.setVisibility(View.INVISIBLE);
			} else {
				divider.setVisibility(View.VISIBLE);
				divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_stock_divider_color));
			}
			text = (TextView) child.findViewById(com.evtanix.R.id.line1);
			String textStr = getContext().getString(com.evtanix.biometric.R.string.default_value);
			if(mItemdata != null){
				// Each group must hold at least one id. With data present, a missing id yields
				// null and the cell text is cleared, rather than showing the default value.
				textStr =  mItemdata.get(idlist.get(0));
			}
			text.setText(textStr);
			
			int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
			if(styleData != null){
				color =  HexinUtils.getTransformedColor(styleData.get(idlist.get(0)), getContext());
			}
			text.setTextColor(color);
		}
	}

	public HashMap<Integer, String> getItemData() {
		return mItemdata;
	}

	public int availableToScroll(int direction) {
		if (direction == RollerShaftExpandableListView.DIRECTION_LEFT) {
			// For the left direction, returns the room left before the end; for any other
			// direction, the distance already scrolled. Both come from this view's own scrollX.
			return getTotalScroll() - getScrollX();
		} else {
			return getScrollX();
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	public void setValues(String[] values, RollerShaftStyle rollerShaftStyle) {
	}
}
