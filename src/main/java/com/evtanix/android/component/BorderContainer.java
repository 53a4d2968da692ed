/*
 * Holds four edge views found in the inflated layout and paints them all with the theme's divider
 * colour on request.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.ThemeAttrUtils;

/**
 * 上下左右四条边线
 */
public class BorderContainer extends RelativeLayout {

	public View topBorder;
	public View leftborder;
	public View rightborder;
	public View bottomborder;

	public BorderContainer(Context context) {
		super(context);
	}

	public BorderContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The four fields stay null until inflation finishes, and each one stays null if the layout
	 * has no child with that id.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		topBorder = findViewById(R.id.top_border);
		leftborder = findViewById(R.id.left_border);
		rightborder = findViewById(R.id.right_border);
		bottomborder = findViewById(R.id.bottom_border);
	}

	/**
	 * Call this only after onFinishInflate. Each call reads the theme attribute again and gives
	 * all four borders that one colour.
	 */
	public void setBgStyle() {
		int color = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider);
		topBorder.setBackgroundColor(color);
		leftborder.setBackgroundColor(color);
		rightborder.setBackgroundColor(color);
		bottomborder.setBackgroundColor(color);
	}
}
