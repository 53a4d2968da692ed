/*
 * Implements a sliding drawer. Its handle holds a logo icon and an index bar with a scrolling
 * marquee, and its content holds a curve layout. onFinishInflate looks these views up once and
 * registers the marquee as the curve layout's stock-info listener. The drawer callbacks then keep
 * the marquee's flipping, the logo icon and the curve layout in step with the drawer's position.
 * Page lifecycle calls are forwarded to the index bar handle, and openState together with
 * foreground tells whether the drawer is open on a visible page.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.evtanix.android.ui.listener.SlideDrawerListener;
import com.evtanix.android.view.IndexBarMarquee;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam;
import unnamed.RequestSender;
import unnamed.StockInfoChangeListener;

/***
 * 
 * 滑动滑块和内容部分构成的控件
 * 
 */
public class SlidePageDrawer extends AndroidSlidingDrawer implements
		PageLifecycle {
	private ImageView logoView;
	private IndexBarHandle indexBarHandle;
	private IndexBarMarquee marquee;
	private CurveLayout curveLayout;
	private StockInfoChangeListener stockInfoListener;
	private SlideDrawerListener slideListener;
	private int touchSlop;
	private int stateCode = 0;
	/**
	 * 状态标示：<br>
	 * 0，滑动滑块默认关闭<br>
	 * 1，滑动滑块打开
	 */
	private int openState = 0;
	private boolean foreground = true;

	public SlidePageDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidePageDrawer(Context context, AttributeSet attrs, int orientation) {
		super(context, attrs, orientation);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		View v = getHandle();
		if (v != null) {
			logoView = (ImageView) v.findViewById(R.id.index_bar_handle_icon);
			indexBarHandle = (IndexBarHandle) v
					.findViewById(R.id.index_bar);
			marquee = indexBarHandle.getMarquee();
			stockInfoListener = marquee;
		}
		// The content is looked up after the handle, so stockInfoListener is already set. If the
		// handle was not found, null is passed to the curve layout instead.
		v = getContent();
		if (v != null) {
			curveLayout = (CurveLayout) v.findViewById(R.id.page_slide);
			curveLayout.setStockInfoChangeListener(stockInfoListener);
		}
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
		indexBarHandle.onBackground();
		// Cleared here and set again in onForeground, so checkSlideDrawerOpenedAndForground turns
		// false while the page is hidden, even with the drawer open.
		foreground = false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDrawerClosed() {
		// The "right_logo" config value picks the icon: 10000 shows right_logo, and 0 (also the
		// default when unset) shows system_up. Any other value passes a null drawable, which
		// clears the icon.
		int shrinkMode = RequestSender.getConfig().getInt("right_logo", 0);
		if (logoView != null) {
			Drawable drawable = null;
			if( shrinkMode == 10000){
				drawable = getContent().getResources().getDrawable(
						R.drawable.right_logo);
			} else if( shrinkMode == 0){
				drawable = getContent().getResources().getDrawable(
						R.drawable.system_up);
			}
			logoView.setImageDrawable(drawable);
		}

		if (marquee != null) {
			// The marquee flips only while the drawer is closed. onDrawerOpened and
			// onScrollStarted both stop it.
			marquee.setFlipping(true);
		}

		if (curveLayout != null) {
			curveLayout.closeSlidePMD();
		}

		// Closing the drawer refreshes the current page: it is brought to the foreground again, so
		// its components and the global lifecycle listeners send their requests again. A page
		// manager with a current page must exist by the time the drawer closes.
		RequestSender.getPageManager().getCurFocusPage().dispatchLifecycleEvent(HXUIController.EVENT_ONFOREGROUND);

		// Reset only after the page's foreground event has been dispatched above.
		this.openState = 0;
	}

	@Override
	public void onDrawerOpened() {
		if (marquee != null) {
			marquee.setFlipping(false);
		}
		int shrinkMode = RequestSender.getConfig().getInt("right_logo", 0);
		if (logoView != null) {			
			Drawable drawable =null;
			if( shrinkMode == 10000){
				drawable = getContent().getResources().getDrawable(R.drawable.right_logo);
			}else if( shrinkMode == 0){
				drawable = getContent().getResources().getDrawable(
						R.drawable.system_drop);
			}
			logoView.setImageDrawable(drawable);
		}
		if (curveLayout != null) {
			// The curve layout opens on whichever stock the marquee is showing right now. Flipping
			// was stopped just above.
			curveLayout.openSlidePMD(marquee.getCurrentDisplayedStock());
		}
		this.openState = 1;
	}

	@Override
	public void onScrollEnded() {

	}

	@Override
	public void onScrollStarted() {
		if (marquee != null) {
			marquee.setFlipping(false);
		}
	}

	@Override
	public void onForeground() {
		indexBarHandle.onForeground();
		foreground = true;
	}

	@Override
	public void onRemove() {
		indexBarHandle.onRemove();
		// The curve layout's controller is cleared before it is told of removal. The index bar
		// handle is notified first, with no null check.
		if (curveLayout != null) {
			curveLayout.ctrl.clear();
			curveLayout.ctrl.onRemove();
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(String action) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		return;
	}

	public void setSlideDrawerListener(SlideDrawerListener listener) {
		slideListener = listener;
	}
	
	/**
	 * True only when the last drawer callback was an open and the page has not gone to background
	 * since. Before any callback, openState is 0, so the result is false.
	 */
	public boolean checkSlideDrawerOpenedAndForground(){
		return (this.openState == 1) && foreground;
	}
}
