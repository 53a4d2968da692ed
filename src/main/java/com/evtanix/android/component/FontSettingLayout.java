/*
 * Lets the user pick one of three font sizes, stored as positions 0 (small), 1 (normal) and 2
 * (big). The position is read from shared preferences when the layout is inflated. Tapping a row
 * changes only the in-memory selection and its tick images. saveFontData writes the position back
 * under the same keys. changeImageState keeps at most one image marked by remembering the last
 * marked view.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.SharedPrefUtils;

public class FontSettingLayout extends LinearLayout implements android.view.View.OnClickListener{

	public View mLayoutBig;
	public View mLayoutNormal;
	public View mLayoutSmall;

	public ImageView mImgViewBig;
	public ImageView mImgViewNormal;
	public ImageView mImgViewSmall;

	/**
	 * The image currently showing the selected drawable; null until the first changeImageState.
	 */
	public ImageView mCurrentView;
	public int mCurrentPisiont;
	
	public FontSettingLayout(Context context) {
		super(context);
	}
	
	public FontSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Defaults to 1, normal, when nothing has been saved. The child views are looked up after
		// this, so the inflated layout must contain those ids.
		mCurrentPisiont = SharedPrefUtils.getInt(getContext(), "_sp_font_size",
				"news_font_size", 1); 
		mLayoutBig = findViewById(R.id.font_setting_layout_big);
		mLayoutBig.setOnClickListener(this);
		mLayoutNormal = findViewById(R.id.font_setting_layout_normal);
		mLayoutNormal.setOnClickListener(this);
		mLayoutSmall = findViewById(R.id.font_setting_layout_small);
		mLayoutSmall.setOnClickListener(this);
		
		mImgViewBig = (ImageView) findViewById(R.id.font_big_imgview);
		mImgViewNormal = (ImageView) findViewById(R.id.font_normal_imgview);
		mImgViewSmall = (ImageView) findViewById(R.id.font_small_imgview);
		
		initTheme();
	}
	
	
	
	/**
	 * All three images start unselected and the labels are themed before the saved position is
	 * marked.
	 */
	private void initTheme() {
		mImgViewBig.setImageResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.font_setting_unselect));
		mImgViewNormal.setImageResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.font_setting_unselect));
		mImgViewSmall.setImageResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.font_setting_unselect));
		((TextView) findViewById(R.id.textsize_small)).setTextColor(ThemeManager
				.getColor(getContext(), R.color.text_dark_color));
		((TextView) findViewById(R.id.textsize_normal)).setTextColor(ThemeManager
				.getColor(getContext(), R.color.text_dark_color));
		((TextView) findViewById(R.id.textsize_big)).setTextColor(ThemeManager
				.getColor(getContext(), R.color.text_dark_color));
		changeImageState(mCurrentPisiont);
	}


	@Override
	public void onClick(View v) {
		// Tapping the row that is already selected does nothing.
		if(v == mLayoutBig){
			if (mCurrentPisiont != 2) {
				changeImageState(2);
			}
		}else if(v == mLayoutNormal){
			if(mCurrentPisiont != 1){
				changeImageState(1);
			}
		}else if(v == mLayoutSmall){
			if(mCurrentPisiont != 0){
				changeImageState(0);
			}
		}
		
	}
	
	
	/**
	 * Unmarks the previous view, then records and marks the new position; an unknown position is
	 * stored but leaves no image marked.
	 */
	private void changeImageState(int position){
		if(mCurrentView != null){
			mCurrentView.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.font_setting_unselect));
		}
		mCurrentPisiont = position;
		switch (position) {
		case 0:
			mImgViewSmall.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.font_setting_select));
			mCurrentView = mImgViewSmall;
			break;
		case 1:
			mImgViewNormal.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.font_setting_select));
			mCurrentView = mImgViewNormal;
			break;
		case 2:
			mImgViewBig.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.font_setting_select));
			mCurrentView = mImgViewBig;
			break;
		default:
			break;
		}
	}
	
	/**
	 * The choice is persisted only by this call; taps alone are not saved.
	 */
	public void saveFontData() {
		SharedPrefUtils.saveInt(getContext(), "_sp_font_size",
				"news_font_size", mCurrentPisiont);
	}

}
