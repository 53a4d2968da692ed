/*
 * A dialog base that centers its window and wires optional left, middle and right buttons, looked
 * up by id, to a DialogFactory.DialogClickListener followed by dismissal. It shows only on an
 * activity that is not finishing. adjustDialog can cap a dialog whose outer view exceeds 60% of
 * the screen by shrinking its scrolling content area. It stores the outer view and its global
 * layout listener in fields, which dismiss uses to unregister the listener.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.ScreenUtils;

/**
 * dialog的基类 实现了按钮点击等功能
 *
 */
public class HexinDialog extends Dialog {

	public View mMainView;
	/**
	 * Registered by adjustDialog on mMainView; dismiss removes it and sets it to null.
	 */
	public ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

	public HexinDialog(Context context) {
		// Theme id 0 makes Dialog use its default dialog theme.
		this(context, 0);
	}

	public HexinDialog(Context context, int themeResId) {
		super(context, themeResId);
		initDefaultGravity();
	}

	public HexinDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDefaultGravity();
	}

	private void initDefaultGravity() {
		if (getWindow() != null) {
			getWindow().setGravity(Gravity.CENTER);
		}
	}

	/**
	 * The button is looked up in the current content, so call this after setContentView; if the
	 * button is absent, nothing is wired. The listener runs first, and the dialog is then
	 * dismissed only if it is still showing.
	 */
	public void setLeftBtnClickListener(final DialogFactory.DialogClickListener listener) {
		final Button negativeBtn = (Button) findViewById(R.id.cancel_btn);
		if (negativeBtn != null) {
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v, HexinDialog.this);
					}
					if (HexinDialog.this.isShowing()) {
						HexinDialog.this.dismiss();
					}
				}
			});
		}
	}

	public void setMiddleBtnClickListener(final DialogFactory.DialogClickListener listener) {
		final Button middleBtn = (Button) findViewById(R.id.middle_btn);
		if (middleBtn != null) {
			middleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v, HexinDialog.this);
					}
					if (HexinDialog.this.isShowing()) {
						HexinDialog.this.dismiss();
					}
				}
			});
		}
	}

	public void setRightBtnClickListener(final DialogFactory.DialogClickListener listener) {
		final Button positiveBtn = (Button) findViewById(R.id.ok_btn);
		if (positiveBtn != null) {
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v, HexinDialog.this);
					}
					if (HexinDialog.this.isShowing()) {
						HexinDialog.this.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void show() {
		/*
		 * 只有未结束的Activity的Context才能执行show方法弹出dialog
		 */
		if (getContext() instanceof ContextThemeWrapper) {
			// A dialog's context is usually a ContextThemeWrapper around the activity, so the
			// activity check applies to the base context. A context that is neither kind makes
			// show do nothing.
			Context baseContext = ((ContextThemeWrapper) getContext()).getBaseContext();
			if (baseContext instanceof Activity && !((Activity) baseContext).isFinishing()) {
				super.show();
			}
		} else if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
			super.show();
		}
	}

	/**
	 * Stretches the window to full width with wrapped height and anchors it to the bottom edge.
	 */
	public void initDialogWindowShowAtBottom() {
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
			window.setGravity(Gravity.BOTTOM);
		}
	}

	public void adjustDialog(final View mainView, final View contentView) {
		// Enables the 60% height cap by default.
		adjustDialog(mainView, contentView, true, true);
	}

	/**
	 * 动态调整对话框的高度
	 *
	 * @param mainView
	 *            对话框最外层布局控件
	 * @param contentView
	 *            可以滚动的布局控件
	 * @param screenBool
	 *            是否限制最大高度为屏幕的0.6
	 */
	public void adjustDialog(final View mainView, final View contentView, final boolean screenBool, final boolean matchBool) {
		mMainView = mainView;
		mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				final int screenHeight = ScreenUtils.getScreenHeight();
				final int mainHeight = mainView.getHeight();
				// A height of 0 means layout has not finished yet, so the check waits for a later
				// pass.
				if (mainHeight == 0) {
					return;
				}

				// For example, on a 2000 px screen the cap is 1200, so an outer view of 1500 px
				// triggers the shrink.
				if ((screenHeight * 0.6) < mainHeight && screenBool) {
					contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							ViewGroup.LayoutParams mainLayoutParams = mainView.getLayoutParams();
							ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();
							// The content shrinks by the overflow. Continuing the example, content
							// of 1000 becomes 1000 - 1500 + 1200 = 700, which brings the outer
							// view to about 1200.
							contentLayoutParams.height = contentView.getHeight() - mainHeight + (int) (screenHeight * 0.6);
							// Setting the outer view's unchanged params again requests a new
							// layout for it.
							mainView.setLayoutParams(mainLayoutParams);
							contentView.setLayoutParams(contentLayoutParams);
							// Removing the listener makes it one-shot, so the height is set once
							// per pre-draw registration.
							contentView.getViewTreeObserver().removeOnPreDrawListener(this);
							return true;
						}
					});
				}
			}
		};
		mainView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The removal runs after super.dismiss, and a failure during removal is logged rather than
		// thrown.
		if (mOnGlobalLayoutListener != null && mMainView != null) {
			try {
				mMainView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
				mOnGlobalLayoutListener = null;
			} catch (Exception e) {
				Logger2.printStackTrace(e);
			}
		}
	}

	public ViewTreeObserver.OnGlobalLayoutListener getOnGlobalLayoutListener() {
		return mOnGlobalLayoutListener;
	}

	public View getMainView() {
		return mMainView;
	}

}
