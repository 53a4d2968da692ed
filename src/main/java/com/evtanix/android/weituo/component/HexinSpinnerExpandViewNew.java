/*
 * A LinearLayout that styles an inner ListView after inflation, shows LogoutItem entries through
 * FirstpageLogoutAdapter, and passes row clicks to a SpinnerLogoutItemListener with the click
 * arguments unchanged and no type value. The list view is looked up only in onFinishInflate, so
 * setAdapter and performItemClick depend on inflation having finished. clearData drops the adapter
 * and listener references so that later clicks go nowhere.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.component.adapter.FirstpageLogoutAdapter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.LogoutItem;

public class HexinSpinnerExpandViewNew extends LinearLayout implements AdapterView.OnItemClickListener {
	public ListView mAccountListView;
	public SpinnerLogoutItemListener mListener;
	public FirstpageLogoutAdapter mAdapter;	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// If the layout has no yyb_listview, this field stays null and the styling calls below
		// fail, as do setAdapter and performItemClick later.
		mAccountListView = (ListView) findViewById(R.id.yyb_listview);
		mAccountListView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg ));
		mAccountListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		mAccountListView.setDividerHeight(1);
        mAccountListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
	}
	
	public HexinSpinnerExpandViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HexinSpinnerExpandViewNew(Context context) {
		super(context);
	}

	/**
	 * Each call builds a new adapter from the list and replaces the previous adapter and listener.
	 * No dismiss listener is set here.
	 */
	public void setAdapter(Context ctx, List<LogoutItem> list,SpinnerLogoutItemListener l) {
		mAdapter = new FirstpageLogoutAdapter(ctx,list);
		mAccountListView.setAdapter(mAdapter);
        mAccountListView.setOnItemClickListener(this);
		mListener = l;
	}

	
	public interface SpinnerNewDismissListener{
		public void closePopupWindow();
		public void deleteSpinnerItem();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both fields must be set. After clearData or before setAdapter, the click is ignored.
		if (mListener != null && mAdapter !=null) {
			mListener.onItemClick(parent, view, position, id);
		}
	}

	
	/**
	 * getChildAt uses positions among the visible children, so the position is offset by the
	 * first visible one; rows off screen pass a null view.
	 */
	public void performItemClick(int position) {
		// For example, with first visible position 0 and position 2, the child at index 2 is
		// passed. A position above the first visible one gives a negative index, for which
		// getChildAt returns null.
		mAccountListView.performItemClick(
				mAccountListView.getChildAt(position - mAccountListView.getFirstVisiblePosition()), position,
				mAccountListView.getItemIdAtPosition(position));
	}
	
	public interface SpinnerLogoutItemListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
	
	public interface SpinnerNewTextListener{
	    public void onTextSelected(String str);
	}
	
	/**
	 * Only the references are cleared. The ListView keeps its adapter, so clicks still arrive but
	 * are not forwarded.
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
