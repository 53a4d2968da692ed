/*
 * Lays out at most MAX_ITEM_NUM rows from a DXJLNodeQs.ItemAdapter in a plain LinearLayout.
 * Existing children are reused as convert views, and each row click is reported by position to the
 * listener.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.Logger2;

public class DXJLListView extends LinearLayout {

	public static final String TAG = "DXJLListView";

	// 最多显示3个item
	public static final int MAX_ITEM_NUM = 3;

	public DXJLNodeQs.ItemAdapter mAdapter;
	public ItemClickListener mOnItemClickListener;

	public DXJLListView(Context context) {
		super(context);
	}

	public DXJLListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DXJLNodeQs.ItemAdapter getAdapter() {
		return mAdapter;
	}

	public void notifyAllDataChanged() {
		notifySelectionDataChanged(-1, -1);
	}

	public void notifySelectionDataChanged(int start, int end) {
		if (mAdapter == null) {
			removeAllViews();
			showNoDataTextView();
			return;
		}
		int count = mAdapter.getCount();
		// Clamps the range: with 5 adapter items, count becomes 3; start -1 becomes 0; end -1 or 4
		// becomes 3; end 2 stays 2.
		count = (count > MAX_ITEM_NUM) ? MAX_ITEM_NUM : count;
		start = (start < 0) ? 0 : start;
		end = (end > count || end <= 0) ? count : end;

		if (count > 0) {
			hideNoDataTextView();
			int childCount = getChildCount();

			for (int i = start; i < end; i++) {
				final int clickPosition = i;
				View convertView = null;
				// childCount is read before the loop, so indexes past the old children append new
				// views. A reused index is swapped only when the adapter returns a view of a
				// different class.
				if (childCount > i) {
					convertView = getChildAt(i);
				}
				View view = mAdapter.getView(i, convertView);
				if (view != null) {
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mOnItemClickListener != null) {
								mOnItemClickListener.onItemClick(clickPosition);
							}
						}
					});
					if (childCount <= i) {
						addView(view);
					} else if (convertView != null && view != null
							&& !convertView.getClass().getName().equals(view.getClass().getName())) {
						// 类型不同时替换原有位置的view
						removeViewAt(i);
						addView(view, i);
					} else {
						Logger2.log(TAG, "view is already exist! only update ui");
					}
				}
			}
			// 隐藏多余的部分
			if (childCount > 0 && childCount > count) {
				// Drops children beyond count, which is left over from an earlier, longer list.
				removeViews(count, childCount - count);
			}
		} else {
			removeAllViews();
			showNoDataTextView();
		}
	}

	public void setAdapter(DXJLNodeQs.ItemAdapter adapter) {
		mAdapter = adapter;
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private void showNoDataTextView() {

	}
	
	private void hideNoDataTextView() {

	}

	public interface ItemClickListener {
		public void onItemClick(int position);
	}
}
