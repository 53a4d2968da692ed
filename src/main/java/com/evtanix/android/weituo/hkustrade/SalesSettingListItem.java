/*
 * Checkable list row whose check state lives in the checked field and is mirrored onto its
 * CheckedTextView, so a list in choice mode can drive the check mark; it also shows the qsname of
 * a WeituoYYBInfo.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.WeituoYYBInfo;

/**
 * Checkable sales list item
 * 
 */
public class SalesSettingListItem extends LinearLayout implements Checkable {
	public Drawable mCheckMarkDrawable;
	public boolean checked = false;
	public Object model;
	public CheckedTextView checkedTextView;

	public SalesSettingListItem(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public SalesSettingListItem(Context context) {
		super(context);
	}

	/**
	 * Binds the check-mark view once the children exist; setChecked or toggle before this would
	 * dereference a null checkedTextView.
	 */
	@Override
	public void onFinishInflate() {
		mCheckMarkDrawable = getContext().getResources().getDrawable(R.drawable.btn_check);
		checkedTextView = (CheckedTextView)findViewById(R.id.view_sales_check);
		checkedTextView.setCheckMarkDrawable(mCheckMarkDrawable);
		super.onFinishInflate();
	}

	private void stateChanged() {
		checkedTextView.setChecked(isChecked());
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		stateChanged();

	}

	@Override
	public void toggle() {
		this.checked = ! checked;
		stateChanged();

	}

	public void setWeituoUserInfoModel( WeituoYYBInfo item){
		// A null item is ignored, keeping the previous model and text.
		if(item != null) {
			model = item;
			TextView tv = (TextView) findViewById(R.id.sales_item_text);
			// Shows qsname, where SalesItem shows yybname for the same type.
			tv.setText(((WeituoYYBInfo) model).qsname);
		}
	}

}
