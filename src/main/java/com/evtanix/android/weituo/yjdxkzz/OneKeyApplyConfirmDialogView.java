/*
 * Shows a scrollable list of confirmation lines in a ListView that is filled from a shared string
 * array. onFinishInflate creates the adapter, so buildOneKeyApplyConfirmDialogView must only be
 * called after inflation. Calling it swaps the array and refreshes the list. onMeasure caps the
 * list height when the view grows too tall for the screen.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.biometric.R;

/**
 *
 * 一键申购二次确认 view
 */
public class OneKeyApplyConfirmDialogView extends LinearLayout {
	public MyAdapter mMyAdapter;
	public ListView mListView;
	/**
	 * Shared with MyAdapter; while null the list shows zero rows.
	 */
	public String[] mOneKeyApplyConfirms = null;

	public OneKeyApplyConfirmDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneKeyApplyConfirmDialogView(Context context) {
		super(context);
	}

	public void buildOneKeyApplyConfirmDialogView(String[] oneKeyConfirmDatas) {
		mOneKeyApplyConfirms = oneKeyConfirmDatas;
		mMyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mListView = (ListView) findViewById(R.id.listview);
		mMyAdapter = new MyAdapter();
		mListView.setAdapter(mMyAdapter);
		mListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.list_divide_color)));
		mListView.setDividerHeight(1);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int deviceHeight = dm.heightPixels;
		// When the measured height reaches half the screen, the list is cut to 40% of it. For
		// example, with a 1920 px screen, any measured height of 960 or more sets the list to 768
		// px. The new height takes effect on the next layout pass.
		if (deviceHeight / 2.0D <= getMeasuredHeight()) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mListView.getLayoutParams();
			layoutParams.height = (int) (0.4D * deviceHeight);
			mListView.setLayoutParams(layoutParams);
		}
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The null check lets the list be shown before any data has been passed in.
			return mOneKeyApplyConfirms != null ? mOneKeyApplyConfirms.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions fall back to null instead of indexing the array.
			return (mOneKeyApplyConfirms != null && mOneKeyApplyConfirms.length > (position)) ? mOneKeyApplyConfirms[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			// Reuses recycled rows and only inflates a new row when none is supplied.
			if (contentView == null) {
				contentView = layoutInflater.inflate(com.evtanix.plat.android.R.layout.apply_one_key_confirm_item_view_sw, mListView, false);
			}
			// The inflated item layout's root must be a OneKeyApplyConfirmDialogItem, or this cast
			// fails.
			OneKeyApplyConfirmDialogItem onekeyDialogItem = (OneKeyApplyConfirmDialogItem)contentView;
			onekeyDialogItem.setItemValue((String)getItem(position));
			return contentView;
		}

	}

}
