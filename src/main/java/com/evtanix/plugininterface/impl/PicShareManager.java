/*
 * Starts image shares to QQ, Weibo and WeChat from one Activity and hands the outcome back to the
 * caller through a one-shot listener. getInstance creates the shared instance. Each sharePicTo
 * method checks its inputs, stores the caller's listener, builds an image model with buildModel
 * and passes it to the platform's share component. The static shareResult delivers a result to
 * whichever listener was stored last and then clears it. destory drops the shared instance so the
 * next getInstance call builds a new one.
 */
package com.evtanix.plugininterface.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtanix.android.component.share.ShareHXDataModel;
import com.evtanix.android.component.share.SinaWeiBoShare;
import com.evtanix.android.component.share.TencentShare;
import com.evtanix.android.component.share.WeiXinShare;
import com.evtanix.bull.plugininterface.BullShareInterface;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.Logger2;
import unnamed.ShareConstants;

public class PicShareManager {

    public static final String TAG = "PicShareManager";

	public Activity mContext;

    public BullShareInterface.ShareListener mShareListener;

	/**
	 * Delivers at most once per stored listener: the listener is cleared after onResult, so a
	 * second result with no new share in between is only logged.
	 */
	public static void shareResult(int result, String errorMsg) {
		Logger2.debug(TAG, "shareResult: -----------" + "resultCode = " + result + " msg = " + errorMsg);
		if (mInstance != null && mInstance.mShareListener != null) {
			mInstance.mShareListener.onResult(result, errorMsg);
			mInstance.mShareListener = null;
		}
	}

    /**
     * Volatile so the double-checked creation in getInstance never hands another thread a
     * half-built instance.
     */
    public static volatile PicShareManager mInstance = null;

	public PicShareManager(Activity activity) {
		mContext = activity;
	}

    /**
     * Only the first call's activity is kept; later calls return the existing instance and ignore
     * their argument until destory resets it.
     */
    public static PicShareManager getInstance(Activity activity) {
        if (mInstance == null) {
            synchronized (PicShareManager.class) {
                if(mInstance == null) {
                    mInstance = new PicShareManager(activity);
                }
            }
        }
        return mInstance;
    }

    public void destory() {
        if (mInstance != null) {
            mInstance.mShareListener = null;
            mInstance = null;
            mContext = null;
        }
    }

    /**
     * Returns silently, without storing the listener, if any text is empty or shareType is not 4
     * or 5, so the caller gets no callback in those cases.
     */
    public void sharePicToQQ(String title ,String desc, String pngPath, int shareType, BullShareInterface.ShareListener shareListener) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(pngPath)) {
            return;
        }
        if (shareType != 4 && shareType != 5){
            return;
        }
		mShareListener = shareListener;
        if (TencentShare.isQQInstalled(mContext)) {
            TencentShare tmpShareInfo = new TencentShare(MiddlewareProxy.getHexin());
            ShareHXDataModel shareModel = buildModel(title, desc, pngPath);
            tmpShareInfo.shareImage(shareModel, shareType);
        } else {
            // Reports -1 through the listener that was just stored, then shows a short toast
            // (duration 0 is LENGTH_SHORT).
            shareResult(-1, null);
            Toast.makeText(mContext,
                    "您没有安装QQ或者您当前版本不支持分享功能", 0).show();
        }
    }

    /**
     * Has no install check; the listener is stored so a later shareResult call can reach it after
     * the Weibo share screen returns.
     */
    public void sharePicToWB(String title ,String desc, String pngPath, BullShareInterface.ShareListener shareListener) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(pngPath)) {
            return;
        }
		mShareListener = shareListener;
		Intent sinaIntent = new Intent(mContext, SinaWeiBoShare.class);
		// The model travels to the Weibo screen as a Parcelable under the key "sina", with
		// operation flag 1.
		sinaIntent.putExtra("INTENT_OPERATION", 1);
		Bundle sinaBundle = new Bundle();
		ShareHXDataModel shareModel = buildModel(title, desc, pngPath);
		sinaBundle.putParcelable("sina", shareModel);
		sinaIntent.putExtras(sinaBundle);
		mContext.startActivity(sinaIntent);
    }

    public void sharePicToWX(String title ,String desc, String pngPath, int shareType, BullShareInterface.ShareListener shareListener) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(pngPath)) {
            return;
        }
        // Accepts only shareType 1 or 2; any other value returns before the listener is stored.
        if (shareType != 2 && shareType != 1){
            return;
        }
		mShareListener = shareListener;
        WeiXinShare weixinShareInfo = new WeiXinShare(mContext);
        if (weixinShareInfo.isAvailable()) {
            ShareHXDataModel shareModel = buildModel(title, desc, pngPath);
            weixinShareInfo.sharePicScaled(shareModel, shareType, true);
        } else {
            shareResult(-1, null);
            Toast.makeText(mContext,
                    "您没有安装微信或者您当前版本不支持分享功能", 0).show();
        }

    }

	/**
	 * Every model built here is an image share, with desc stored as the action key and pngPath as
	 * a local file path.
	 */
	private ShareHXDataModel buildModel(String title, String desc, String pngPath) {
		ShareHXDataModel model = new ShareHXDataModel();
		model.setShareType(ShareConstants.SHARE_TYPE_IMAGE);
		model.setActionKey(desc);
		model.setShareTitle(title);
		model.setBitmapPath(pngPath);
		return model;
	}
}
