/*
 * Lays out tab cells in a horizontal strip and keeps one of them, at currentIndex, marked
 * selected. addSubtab wires each cell's clicks and focus back to this widget. A click first asks
 * the optional OnTabClickListener, and focus landing on the strip or on a cell also picks a cell.
 * Every change of selection goes through requestTabFocus, which deselects the old cell before
 * selecting the new one.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.lib.hxui.theme.skin.SkinLinearLayout;

public class TabWidget extends SkinLinearLayout implements View.OnFocusChangeListener {

	public int currentIndex = 0;
	public OnTabClickListener hxTabClickListener;

	public static final String TEMP_STRING = "temp";

	public interface OnTabClickListener {
		boolean onClick(int fromIndex, int toIndex);
	}

	public class TabClickListener implements View.OnClickListener {

		public final int mTabIndex;

		public TabClickListener(int mTabIndex) {
			this.mTabIndex = mTabIndex;
		}

		@Override
		public void onClick(View v) {
			boolean click = true;
			if (hxTabClickListener != null) {
				// Returning false vetoes the switch and leaves currentIndex unchanged.
				click = hxTabClickListener.onClick(currentIndex, mTabIndex);
			}
			if (click) {
				requestTabFocus(mTabIndex);
			}
		}
	};

	public TabWidget(Context context) {
		this(context, null);
	}

	public TabWidget(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.tabWidgetStyle);
	}

	public TabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initTabWidget();
	}

	private void initTabWidget() {
		setOrientation(LinearLayout.HORIZONTAL);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnFocusChangeListener(this);
	}

	public void addSubtab(String title, int iconResId) {
		TabItemView view = new TabItemView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		// Negative side margins make neighbouring tabs overlap by 4 px on each side; a tab titled
		// "temp" instead gets zero width and zero weight, so it takes no space.
		lp.setMargins(-4, 0, -4, 0);
		view.setLayoutParams(lp);
		if (TEMP_STRING.equals(title)) {
			view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f));
		} else {
			view.setLayoutParams(lp);
		}
		view.setContentDescription(title);
		view.setText(title);
		view.setIconResId(iconResId);
		// The tag is read before addView and the listener index after it, so both equal the new
		// tab's position, e.g. 0 for the first tab.
		view.setTag(getChildCount() + "");
		view.setFocusable(true);
		view.setClickable(true);
		addView(view);
		view.setOnClickListener(new TabClickListener(getChildCount() - 1));
		view.setOnFocusChangeListener(this);
	}

	@Override
	public void childDrawableStateChanged(View child) {
		if (child == getChildAt(currentIndex)) {
			invalidate();
		}
		super.childDrawableStateChanged(child);
	}

	@Override
	public int getChildDrawingOrder(int childCount, int i) {
		if (i == childCount - 1) {
			return currentIndex;
		}
		// When custom drawing order is enabled, this draws the selected tab last, on top of its
		// overlapping neighbours: with 4 children and currentIndex 1, i = 0,1,2,3 maps to 0,2,3,1.
		return i >= currentIndex ? i + 1 : i;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == this && hasFocus) {// tabWidget自身获取到焦点
			requestTabFocus(currentIndex);
			return;
		} else if (hasFocus) {// 自身子view,tabClickTab
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				if (getChildAt(i) == v) {
					requestTabFocus(i);
					return;
				}
			}
		} else {// 其他 忽略
			return;
		}
	}

	public void requestTabFocus(int index) {
		// Does nothing while either index is past the last child, e.g. before any tab has been
		// added.
		if (getChildCount() > currentIndex && getChildCount() > index) {
			getChildAt(currentIndex).setSelected(false);
			currentIndex = index;
			getChildAt(currentIndex).setSelected(true);
		}
	}

	public void setHXTabClickListener(OnTabClickListener listener) {
		this.hxTabClickListener = listener;
	}

	public void changeTheme() {
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			if (childView instanceof TabItemView) {
				((TabItemView)childView).changeTheme();
			}
		}
	}
}
