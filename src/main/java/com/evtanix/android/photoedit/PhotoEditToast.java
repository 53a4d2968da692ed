/*
 * Shows a toast-like frame, of which at most one instance is kept in the static `toast`.
 * `makeText` cancels the previous instance, builds a new one with the given layout params, sets
 * its content and duration, and returns it. `show` calls `afterShow` once the frame is shown, and
 * `cancel` calls `beforeDismiss` before it dismisses the frame.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.evtanix.android.view.HXInteractionFrame;

/**
 * 自定义toast
 *
 */
public class PhotoEditToast extends HXInteractionFrame{

	public static final int HXTOAST_SUPER_LONG = 10000;
	/**
	 * Holds the latest instance; it is assigned by the layout-params constructor.
	 */
	public static PhotoEditToast toast;

	public static PhotoEditToast makeText(Context context, View contentView, int duration, WindowManager.LayoutParams lp) {
		// Cancelling the previous toast runs its `beforeDismiss` callback and removes its pending
		// dismiss action before the new one replaces it.
		if(toast != null){
			toast.cancel();
		}
		toast = new PhotoEditToast(context, lp);
		toast.setContentView(contentView);
		toast.setDuration(duration);
		return toast;
	}
	
	public PhotoEditToast(Context context) {
		super(context);
	}

	public PhotoEditToast(Context context, WindowManager.LayoutParams lp){
		super(context);
		toast = this;
		setAttributes(lp);
	}
	
	public int mDuration;
	public ToastCallback mCallback;
	
	public interface ToastCallback{
		void afterShow();
		void beforeDismiss();
	}
	
	public void setCallback(ToastCallback callback){
		this.mCallback = callback;
	}
	
	@Override
	public void show() {
		super.show();
		if(mCallback != null){
			mCallback.afterShow();
		}
	}
	
	public void cancel(){
		if(mCallback != null){
			mCallback.beforeDismiss();
		}
		// The pending dismiss action is removed first, so it cannot fire after this manual
		// dismissal.
		mHandler.removeCallbacks(mDismissAction);
		dismiss();
	}
	
	public void setDuration(int duration) {
		// A zero or negative duration becomes `HXTOAST_SUPER_LONG`. For example, 0 gives 10000,
		// while 3000 stays 3000.
		if(duration <= 0){
			mDuration = HXTOAST_SUPER_LONG;
		}else{
			mDuration = duration;
		}
	}
	
}
