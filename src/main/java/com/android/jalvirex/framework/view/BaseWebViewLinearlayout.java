/*
 * A LinearLayout that reports the soft keyboard showing or hiding to a listener, judged only from
 * changes in its own height in onSizeChanged.
 */
package com.android.jalvirex.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseWebViewLinearlayout extends LinearLayout {


	public OnSoftKeyboardListener onSoftKeyboardListener;

	public BaseWebViewLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseWebViewLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWebViewLinearlayout(Context context) {
		super(context);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public interface OnSoftKeyboardListener {


		public void onShown();

		public void onHidden();
	}

	public final void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
		this.onSoftKeyboardListener = onSoftKeyboardListener;
	}
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSoftKeyboardListener != null) {
			// oldh is 0 on the first layout, so that first size change is ignored. A shrinking
			// height means shown; any other change, including a change of width alone, means
			// hidden. Example: 1800 to 1000 calls onShown.
			if(oldh != 0)
			{
				if (oldh > h) {
					onSoftKeyboardListener.onShown();
				} else {
					onSoftKeyboardListener.onHidden();
				}
			}
		}
	}
	
}
