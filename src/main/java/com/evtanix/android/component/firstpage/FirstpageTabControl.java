/*
 * Wraps a list component found inside its own layout, caps how many lines it shows, and toggles a
 * footer that opens another frame when clicked. After inflation, findComponent walks down the
 * first-child chain to a ViewGroup that is also a Component. onFinishInflate then gives the three
 * known list types a line limit and a callback that shows or hides the footer. Every Component
 * lifecycle call is forwarded to that inner component, so those calls rely on onFinishInflate
 * having found one. tabType, read from XML, only decides which frame the footer click opens, and
 * onForeground and theme changes recolor this view and the footer.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.NewsShenGangListView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.ThemeChangeListener2;

public class FirstpageTabControl extends LinearLayout implements Component,
		View.OnClickListener, ThemeChangeListener2 {

	public int tabType;
	public int maxShowLine;
	public Component component;
	public View footer;

	public FirstpageTabControl(Context context) {
		super(context);
	}

	public FirstpageTabControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 查找需控制显示内容数量的控件
	 */
	private View findComponent(View view) {
		// Only the first child at each level is examined. That child is returned when it is both a
		// ViewGroup and a Component; otherwise the search recurses into it. The result is null at
		// a childless ViewGroup or at a non-ViewGroup.
		if (view != null && view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			if (viewGroup.getChildCount() > 0) {
				view = viewGroup.getChildAt(0);
				if (view != null && view instanceof ViewGroup
						&& view instanceof Component) {//控件第一层 viewgroup 是listView或列表的Layout;
					return view;
				}
			} else {
				return null;
			}
			return findComponent(view);
		}
		return null;
	}

	private void init(Context context, AttributeSet attrs) {
		// Only the two-argument constructor reaches here, so a view built with the one-argument
		// constructor keeps tabType 0. tabType also stays 0 when the XML does not set the
		// attribute.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ShenGangTab);
		if (typedArray.hasValue(0)) {
			tabType = typedArray.getInteger(0, 1);
		}
		typedArray.recycle();
	}

	/**
	 * Reads footer, so this works only after onFinishInflate has assigned it.
	 */
	private void initTheme() {
		int color = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		TextView textView = (TextView) footer.findViewById(R.id.moreView);
		textView.setTextColor(color);
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.sg_white_bg));
		footer.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.sg_white_bg));
	}

	@Override
	public void lock() {
		component.lock();
	}

	@Override
	public int OnNotifyProcess(String pDictionaryValue) {
		return 0;
	}

	@Override
	public void onActivity() {
		component.onActivity();
	}

	@Override
	public void onBackground() {
		component.onBackground();
	}

	@Override
	public void onClick(View v) {
		// Any tabType not listed below keeps this default frame id, including the 0 left when no
		// attribute was set.
		int frameId = 1564;
		switch (tabType) {
		case 2:
			frameId = 7002;
			break;
		case 3:
			frameId = 7003;
			break;
		case 4:
			frameId = 7004;
			break;
		case 6:
			frameId = 1571;
			break;
		case 7:
			frameId = 1572;
			break;
		case 8:
			frameId = 1573;
			break;
		}
		EQAction action = new EQGotoFrameAction(1, frameId);
		MiddlewareProxy.executorAction(action);
		}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		Resources resources = getResources();
		// The same maxShowLine goes to whichever of the three list types is found. For any other
		// Component type, the footer's visibility is never changed here.
		maxShowLine = resources.getInteger(R.integer.firstpage_tab_news_max_show_line);
		component = (Component) findComponent(this);
		footer = findViewById(R.id.footview);
		footer.setOnClickListener(this);
		if (component instanceof NewsShenGangListView) {
			((NewsShenGangListView)component).setIsLimitLine(true, maxShowLine,
					new NewsShenGangListView.ShowMoreListener() {
						@Override
						public void show(boolean show) {
							footer.setVisibility((show ? View.VISIBLE : View.GONE));
						}
					});
		} else if (component instanceof NewsRdyw) {
			((NewsRdyw) component).setIsLimitLine(true, maxShowLine, new NewsShenGangListView.ShowMoreListener() {
				@Override
				public void show(boolean show) {
					footer.setVisibility((show ? View.VISIBLE : View.GONE));
				}
			});
		} else if (component instanceof FirstpageCommonNews) {
			((FirstpageCommonNews) component).setIsLimitLine(true, maxShowLine,
					new NewsShenGangListView.ShowMoreListener() {
						@Override
						public void show(boolean show) {
							footer.setVisibility((show ? View.VISIBLE : View.GONE));
						}
					});
		}
	}

	@Override
	public void onForeground() {
		initTheme();
		component.onForeground();
	}

	@Override
	public void onPageFinishInflate(HXUIController uiController) {
		component.onPageFinishInflate(uiController);
	}

	@Override
	public void onRemove() {
	     component.onRemove();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	   component.parseRuntimeParam(param);
	}

	@Override
	public void unlock() {
	     component.unlock();
	}

	@Override
	public void notifyThemeChanged() {
		initTheme();
	}
}
