/*
 * Provides a dialog body with a text line, a waiting image that turns in steps, and a close area
 * that forwards clicks to a DialogCloseListener. createDialog wraps a view in a Dialog that
 * ignores back presses and outside touches. showWaitingView starts a rotation that reposts itself
 * on the view's handler and stores the listener. hideDialogView stops the rotation and drops the
 * listener. Views are looked up in onFinishInflate, so the other methods need an inflated layout.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * 提示框中增加关闭按钮的view
 */
public class HXProgressDialogWithCloseBtn extends RelativeLayout implements View.OnClickListener {

	/**
	 * Delay in milliseconds between rotation steps. Each step turns 20 degrees, so a full turn
	 * takes 18 steps, or 1440 ms.
	 */
	public static final int ROTATE_SPAN = 80;

	public TextView mContentView;

	public ImageView mWaitingView;

	public View mCloseLayout;
	public DialogCloseListener mDialogCloseListener;

	public Handler handler = new Handler();

	/**
	 * 关闭当前提示框的回调接口
	 */
	public interface DialogCloseListener {
		void dismissDialogWithCloseBtn();
	}

	/**
	 * HXProgressDialogWithCloseBtn类的构造函数
	 * @param context 上下文
	 * @param attrs 布局属性
	 */
	public HXProgressDialogWithCloseBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * HXProgressDialogWithCloseBtn类的构造函数
	 * @param context 上下文
	 */
	public HXProgressDialogWithCloseBtn(Context context) {
		super(context);
	}

	/**
	 * 根据提示view构造提示框，此方法不设字符串内容
	 * @param view 创建提示框的view
	 * @return 创建完成的Dialog
	 */
	public static Dialog createDialog(View view) {
		// Returns null when there is no host context, so callers must check before showing the
		// dialog.
		if (MiddlewareProxy.getHexin() == null) {
			return null;
		}

		Dialog dialog = new Dialog(MiddlewareProxy.getHexin(), R.style.JiaoYiDialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.drawable.hexin_middle_tip_dialog_bg);

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		return dialog;
	}

	/**
	 * 关闭当前View的菊花（旋转的loading）
	 */
	public void hideDialogView() {
	    if(mWaitingView != null){
	        // Removes only pending rotation steps; the image keeps its last angle.
	        handler.removeCallbacks(rotateAction);
	    }
        mDialogCloseListener = null;
	}

	@Override
	public void onClick(View v) {
		// Clicks are forwarded only while a listener is set.
		if (v == mCloseLayout) {
		    if(mDialogCloseListener != null){
		        mDialogCloseListener.dismissDialogWithCloseBtn();
		    }
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mContentView = (TextView) findViewById(com.evtanix.R.id.content);
		mWaitingView = (ImageView) findViewById(R.id.waiting_view);
		mCloseLayout = findViewById(R.id.close_layout);
		mCloseLayout.setOnClickListener(this);
	}

	/**
	 * 设置提示框上文字的相关属性
	 * @param str 需要展示的文字
	 * @param show 是否展示
	 */
	public void setDialogContent(String str, boolean show) {
		mContentView.setText(str);
		// Hiding works one way only: passing true later does not show the image or the close area
		// again.
		if (!show) {
			mWaitingView.setVisibility(View.GONE);
			mCloseLayout.setVisibility(View.GONE);
		}
	}

	public Runnable rotateAction = new Runnable() {

		@Override
		public void run() {
			if (mWaitingView != null) {
				// Rotates the image matrix around the view centre and reposts itself until
				// removeCallbacks is called or mWaitingView is null.
				mWaitingView.getImageMatrix().postRotate(-20F, 1.0F * mWaitingView.getWidth() / 2, 1.0F * mWaitingView.getHeight() / 2);
				mWaitingView.invalidate();
				handler.postDelayed(rotateAction,ROTATE_SPAN);
			}
		}
	};

	/**
	 * 提示等待状态的view，包含转圈的菊花和提示文字，展现完毕后可以关闭
	 * @param listener 关闭提示框的接口
	 */
	public void showWaitingView(DialogCloseListener listener) {

	    // Any rotation loop already running is removed first, so calling this twice without hiding
	    // in between keeps a single loop.
	    if (mWaitingView != null) {
	        handler.removeCallbacks(rotateAction);
	        handler.postDelayed(rotateAction,ROTATE_SPAN);
	    }

		mDialogCloseListener = listener;
	}
}
