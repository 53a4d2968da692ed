/*
 * Shows the share panel in a full-screen popup and slides it up from below when shown. The back
 * text and the quit entry each recycle the panel's bitmap and close the popup. The panel's
 * callback is bridged here: a tap on a share entry dismisses the popup, and the panel carries on
 * its background share. Save results are passed on to `SaveResultCallback`. `setShareBitmap`
 * should be called before `show`, since the panel needs a bitmap to share.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class PhotoEditSharePopWindow extends PopupWindow {
	
	public static final String TAG = "PhotoEditSharePopWindow";
	
	/**
	 * Slide-in length in milliseconds.
	 */
	public static final int DURATION_TRANSACTION_ANIMATION = 350;
	
	public Context mContext;
	
	public PhotoEditShare mShareView;
	
	public SaveResultCallback mCallback;
	
	public interface SaveResultCallback {
		void resultSave(boolean result, String path);
	}
	
	public PhotoEditSharePopWindow(Context context) {
		super(context);
		mContext = context;
		// Both run in the constructor; `initView` sets the content view, and `initWindow` then
		// sizes the window and sets its touch behaviour.
		initView();
		initWindow();
	}
	
	private void executeAnimation() {
		// The Y offset goes from 1 to 0 of the panel's own height, and X stays at 0. The panel
		// therefore rises from one full height below into place over 350 ms, and `fillAfter` keeps
		// its final position.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(DURATION_TRANSACTION_ANIMATION);  
		anim.setFillAfter(true);
		mShareView.startAnimation(anim);
	}
	
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_photo_edit_share_save, null);
		mShareView = (PhotoEditShare)view.findViewById(R.id.photo_share_page);
		TextView backTv = (TextView)view.findViewById(R.id.photo_share_page_back);
		backTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The bitmap is recycled only when the popup is actually showing.
				if(isShowing()){
					mShareView.recycle();
					dismiss();
				}
			}
		});
		
		// The quit entry lives inside the share panel and recycles the bitmap without checking
		// `isShowing`.
		mShareView.findViewById(R.id.quit_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mShareView.recycle();
				dismiss();
			}
		});
		mShareView.setBackgroundColor(ThemeManager.getColor(mContext, R.color.photo_edit_save_bg) );
		backTv.setBackgroundColor(mContext.getResources().getColor(R.color.toast_screen_shot_bg));
		setContentView(view);
		mShareView.setCallback(new PhotoEditShare.ShareCallback() {
			@Override
			public void beforeShareAndSave() {
				if (isShowing()) {
					// Closes the popup as soon as a share entry is tapped; the panel's progress
					// dialog and worker keep running.
					dismiss();
				}
			}
			
			@Override
			public void afterSave(boolean result, String path) {
				if (mCallback != null) {
					mCallback.resultSave(result, path);
				}
			}
		});
	}
	
	private void initWindow(){
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// Gives the window an empty background drawable, which `PopupWindow` needs on older
		// Android versions for outside touches to dismiss it.
		setBackgroundDrawable(new BitmapDrawable(HexinApplication.getHxApplication().getResources(), (Bitmap)null));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		// A value of -1 keeps the platform's default window animation; the slide-in comes from
		// `executeAnimation`.
		setAnimationStyle(-1);
	}
	
	public void setCallback(SaveResultCallback callback) {
		mCallback = callback;
	}
	
	public void setShareBitmap(Bitmap bitmap) {
		// The call is ignored when the panel was not found.
		if(mShareView != null){
			mShareView.setShareBitmap(bitmap);
		}
	}
	
	public void show(View parent){
		// Anchors the full-size window at the top-left corner, then starts the slide-in.
		showAtLocation(parent, Gravity.TOP|Gravity.LEFT, 0, 0);
		executeAnimation();
	}
}
