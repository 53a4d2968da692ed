/*
 * A LinearLayout that styles an inner ListView once inflated, fills it with strings through
 * WeituoYYBAdapter, and passes each row click to a SpinnerItemListener along with the adapter's
 * type. The list view is only looked up in onFinishInflate, so inflation must finish before any
 * setAdapter overload or performItemClick is called. Each setAdapter call replaces the adapter and
 * listener, and clearData drops both so that later clicks are ignored.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class HexinSpinnerExpandView extends LinearLayout implements AdapterView.OnItemClickListener {
	public ListView mAccountListView;
	public SpinnerItemListener mListener;
	public WeituoYYBAdapter mAdapter;
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// A ListView with id yyb_listview must exist in the inflated layout. Every setAdapter
		// overload and performItemClick use this field without a null check, so calling them
		// before inflation throws a NullPointerException.
		mAccountListView = (ListView) findViewById(R.id.yyb_listview);
		mAccountListView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg ));
		mAccountListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		mAccountListView.setDividerHeight(1);
        mAccountListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
	}
	
	public HexinSpinnerExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HexinSpinnerExpandView(Context context) {
		super(context);
	}

	/**
	 * This overload sets no dismiss listener on the adapter.
	 */
	public void setAdapter(Context ctx, String[] strings, int type,SpinnerItemListener l) {
		mAdapter = new WeituoYYBAdapter(ctx, strings,type);
		mAccountListView.setAdapter(mAdapter);
        mAccountListView.setOnItemClickListener(this);
		mListener = l;
	}

	/**
	 * The dismiss listener is given to the adapter before the adapter is attached to the list.
	 * This class never calls the listener itself.
	 */
	public void setAdapter(Context ctx, String[] strings, int type, final SpinnerItemListener l ,SpinnerDismissListener spinnerDismissListener) {
		mAdapter = new WeituoYYBAdapter(ctx, strings,type);
		mAdapter.setDismissListener(spinnerDismissListener);
		mAccountListView.setAdapter(mAdapter);
        mAccountListView.setOnItemClickListener(this);
		mListener = l;
	}
	
	/**
	 * Only reaches the adapter, through the second setAdapter overload.
	 */
	public interface SpinnerDismissListener{
		public void closePopupWindow();
		public void deleteSpinnerItem();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// After clearData both fields are null, so a click, whether real or from performItemClick,
		// is dropped.
		if (mListener != null && mAdapter !=null) {
			mListener.onItemClick(parent, view, position, id, mAdapter.getType());
		}
	}
	
	/**
	 * The selected index goes only to the adapter's constructor, and no dismiss listener is set.
	 */
	public void setAdapter(Context ctx, String[] strings, int type, final SpinnerItemListener l , int  currentSelectedIndex) {
		mAdapter = new WeituoYYBAdapter(ctx, strings,type,currentSelectedIndex);
		mAccountListView.setAdapter(mAdapter);
        mAccountListView.setOnItemClickListener(this);
        mListener = l;
	}
	
	/**
	 * getChildAt uses positions among the visible children, so the position is offset by the first
	 * visible position; the passed view is null for rows off screen. The position and id arguments
	 * are still used directly.
	 */
	public void performItemClick(int position) {
		// For example, with first visible position 3 and position 5, the child at index 2 is
		// passed.
		mAccountListView.performItemClick(
				mAccountListView.getChildAt(position - mAccountListView.getFirstVisiblePosition()), position,
				mAccountListView.getItemIdAtPosition(position));
	}
	
	public interface SpinnerItemListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id, int type);
	}
	
	public interface SpinnerTextListener{
	    public void onTextSelected(String str);
	}
	
	/**
	 * Only the fields are cleared. The ListView keeps its adapter and still calls onItemClick,
	 * which then returns without forwarding.
	 */
	public void clearData() {
		if (mAdapter != null) {
			mAdapter = null ;
		}
		if (mListener != null) {
			mListener = null ;
		}
	}
}
