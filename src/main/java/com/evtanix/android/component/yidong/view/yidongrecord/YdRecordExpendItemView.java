/*
 * Builds a small themed row from an inflated layout holding a divider, a vertical line and a title
 * text. Their colors come from ThemeManager and are applied again each time notifyThemeChanged is
 * called.
 */
package com.evtanix.android.component.yidong.view.yidongrecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.ThemeChangeListener2;

public class YdRecordExpendItemView extends RelativeLayout implements ThemeChangeListener2 {
	
	public TextView mTVDivider;
	
	public TextView mTVVerticalLine;
	
	public TextView mTVTitle;

	public YdRecordExpendItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inits();
	}
	
	public YdRecordExpendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inits();
	}
	
	public YdRecordExpendItemView(Context context) {
		super(context);
		inits();
	}
	
	/**
	 * Every constructor ends here. The three views must be found before initTheme runs, because
	 * initTheme uses them without null checks.
	 */
	private void inits(){
		LayoutInflater.from(getContext()).inflate(R.layout.yidong_record_expand_item_layout, this);
		mTVDivider = (TextView)findViewById(R.id.tv_divider);
		mTVVerticalLine = (TextView)findViewById(R.id.tv_vertical_line);
		mTVTitle = (TextView)findViewById(R.id.tv_expand);
		initTheme();
	}
	
	public void initTheme(){
		mTVDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.yidong_divider_color));
		mTVVerticalLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.yidong_divider_color));
		mTVTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_expand_textcolor));
	}
	
	/**
	 * If the layout has no tv_expand view, mTVTitle stays null and the text is ignored.
	 */
	public void setText(String text){
		if (mTVTitle != null){
			mTVTitle.setText(text);
		}
	}

	@Override
	public void notifyThemeChanged() {
		initTheme();
	}
}
