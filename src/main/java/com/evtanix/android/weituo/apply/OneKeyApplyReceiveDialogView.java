/*
 * Dialog body holding one themed text view. setContent fills it, and onMeasure caps the view's own
 * height once its content grows tall.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 
 * 一键申购接收页面自定义View
 * 
 */
public class OneKeyApplyReceiveDialogView extends LinearLayout {

	/**
	 * 内容
	 */
	public TextView mContentView;

	public OneKeyApplyReceiveDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneKeyApplyReceiveDialogView(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mContentView = (TextView) findViewById(R.id.content_view);
		mContentView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
	}

	/**
	 * 当内容高度达到屏幕高度的50%时，将高度改为屏幕高度的40%；
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After the normal measure pass, a view at least half the screen height is set to 40% of
		// it. For example, a 2000 px screen with a measured height of 1000 or more becomes 800 px.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		double height = metrics.heightPixels;
		if (height * 0.5 <= getMeasuredHeight()) {
			LayoutParams params = (LayoutParams) this.getLayoutParams();
			params.height = (int) (height * 0.4);
			this.setLayoutParams(params);
		}
	}

	/**
	 * 设置展示内容。
	 */
	public void setContent(String txt) {
		// This only works after onFinishInflate has found mContentView.
		mContentView.setText(txt);
	}
}
