/*
 * Shows a short message banner that animates in, stays for SHOW_TIME milliseconds and animates
 * out, with its phase tracked in currentStatus. show() starts the show animation, and the
 * animation listener moves the state through showing and shown. At that point a delayed WHAT_HIDE
 * is posted to the view's own handler, which starts the hide animation, and that animation's end
 * hides the view. The animations are loaded in onFinishInflate, which must run before show.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * 上拉刷新完毕后顶部刷新完毕的提示信息box
 */
public class ReFreshCompleteInfoLayout extends FrameLayout implements Handler.Callback, Animation.AnimationListener {

	public static final int SHOW_TIME = 2000; // 显示时间
	public TextView mShowInfoText;
	public Animation mShowAnimation;
	public Animation mHideAnimation;
	public static final int WHAT_SHOW = 1;
	public static final int WHAT_HIDE = 2;
	public static final int STATUS_SHOWING = 1; // 正在显示
	public static final int STATUS_HIDING = 2; // 正在隐藏
	public static final int STATUS_SHOW = 3; // 显示中
	public static final int STATUS_HIDE = 4; // 完全隐藏
	/**
	 * Starts fully hidden, so the first show() runs the show animation.
	 */
	public int currentStatus = STATUS_HIDE;

	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that creates the
	 * view.
	 */
	public Handler handler = new Handler(this);

	public ReFreshCompleteInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReFreshCompleteInfoLayout(Context context) {
		super(context);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_HIDE:
			this.startAnimation(mHideAnimation);
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == mShowAnimation) { // 显示动画结束
			currentStatus = STATUS_SHOW;
			if (handler != null) {
				Message msg = Message.obtain();
				msg.what = WHAT_HIDE;
				// Example: 2000 ms after the show animation ends, WHAT_HIDE arrives and
				// handleMessage starts the hide animation.
				handler.sendMessageDelayed(msg, SHOW_TIME);
			}
		} else if (animation == mHideAnimation) { // 隐藏动画结束
			setVisibility(View.GONE);
			currentStatus = STATUS_HIDE;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == mShowAnimation) { // 显示动画开始
			currentStatus = STATUS_SHOWING;
		} else if (animation == mHideAnimation) { // 隐藏动画开始
			currentStatus = STATUS_HIDING;
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mShowInfoText = (TextView) findViewById(R.id.show_info_txt);
		mShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lgt_view_showinfo_in);
		mHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lgt_view_showinfo_out);
		mHideAnimation.setAnimationListener(this);
		mShowAnimation.setAnimationListener(this);
	}

	public boolean show(String text) {
		if (mShowInfoText != null) {
			mShowInfoText.setText(text);
		}
		if (currentStatus == STATUS_HIDE) { // 完全隐藏状态
			setVisibility(View.VISIBLE);
			startAnimation(mShowAnimation);
		} else if (currentStatus == STATUS_HIDING) { // 隐藏中状态
			clearAnimation();
			setVisibility(View.VISIBLE);
			startAnimation(mShowAnimation);
		} else if (currentStatus == STATUS_SHOW) { // 显示中状态
			// When fully shown, the pending WHAT_HIDE is replaced so the new text stays another
			// 2000 ms. During STATUS_SHOWING only the text changes, and the show animation's end
			// still schedules the hide.
			if (handler != null) {
				handler.removeMessages(WHAT_HIDE);
				Message msg = Message.obtain();
				msg.what = WHAT_HIDE;
				handler.sendMessageDelayed(msg, SHOW_TIME);
			}
		}
		// Always returns true, whatever the state.
		return true;
	}
}
