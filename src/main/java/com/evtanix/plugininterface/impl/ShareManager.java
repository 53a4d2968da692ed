/*
 * Routes share requests to WeChat, Sina Weibo or QQ share components. Each route builds a
 * ShareHXDataModel from the link, title, content and image, then picks a share method by content
 * type. A single static instance, created lazily by getShareMgr, holds the pending ShareListener:
 * each share call stores its listener, and rspShareResult delivers one result and then clears it.
 * When WeChat or QQ is missing, a toast is shown and -1 is reported at once. A separate
 * IShareResultListener is set, removed and notified through static methods that act only once the
 * static instance exists.
 */
package com.evtanix.plugininterface.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.evtanix.android.component.share.ShareHXDataModel;
import com.evtanix.android.component.share.SinaWeiBoShare;
import com.evtanix.android.component.share.TencentShare;
import com.evtanix.android.component.share.WeiXinShare;
import com.evtanix.bull.plugininterface.BullShareInterface;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.Logger2;
import unnamed.SharedPrefUtils;
import unnamed.ShareConstants;

public class ShareManager implements BullShareInterface {

    public static final String TAG = "ShareManager";

	/**
	 * Activity used to start the Weibo screen, to build QQ shares and to write the image file for
	 * shareImageAndText; the instance keeps the one given to the first getShareMgr call.
	 */
	public Activity mHexinActi = null;

	/**
	 * Listener for the share in progress; each share method overwrites it, so only the latest
	 * share receives a result.
	 */
	public ShareListener mShareListener;

	public ShareManager(Activity hexinActi) {
		mHexinActi = hexinActi;
	}

	/**
	 * Instance that all static result and notify methods act on; it stays null until getShareMgr
	 * is first called.
	 */
	public static ShareManager mShareMgr;

    public IShareResultListener mShareResultListener;

	/**
	 * Delivers an outcome once and then drops the listener, so a second report for the same share
	 * is ignored. With no instance or no pending listener it does nothing.
	 */
	public static void rspShareResult(int result, String errorMsg) {
		if (mShareMgr != null && mShareMgr.mShareListener != null) {
			mShareMgr.mShareListener.onResult(result, errorMsg);
			mShareMgr.mShareListener = null;
		}
	}

	/**
	 * Later calls return the existing instance and ignore their Activity argument.
	 */
	public static ShareManager getShareMgr(Activity hexinActi) {
		if (mShareMgr == null) {
			mShareMgr = new ShareManager(hexinActi);
		}
		return mShareMgr;
	}

	@Override
	public void wxPyShareText(Context context, String link, String strTitle, String strContent, String imageLink,
							  ShareListener mShareListener) {
		wxShare(1, ShareConstants.SHARE_TYPE_WEBPAGE, link, strTitle, strContent, imageLink, mShareListener);
	}

	@Override
	public void wxPyqShareText(Context context, String link, String strTitle, String strContent, String imageLink,
							   ShareListener mShareListener) {
		// Same as wxPyShareText except that share target 2 is passed instead of 1.
		wxShare(2, ShareConstants.SHARE_TYPE_WEBPAGE, link, strTitle, strContent, imageLink, mShareListener);
	}

	@Override
	public void weiboShareText(Context context, String link, String strTitle, String strContent, String imageLink,
							   ShareListener mShareListener) {
		// Weibo has no availability check here: the model goes into a Bundle under "sina" with
		// operation 1, and the SinaWeiBoShare screen is started.
		Intent sinaIntent = new Intent(mHexinActi, SinaWeiBoShare.class);
		sinaIntent.putExtra("INTENT_OPERATION", 1);
		Bundle sinaBundle = new Bundle();
		ShareHXDataModel shareModel = new ShareHXDataModel(0, link, strTitle, imageLink,
				strContent, null, null);
		sinaBundle.putParcelable("sina", shareModel);
		sinaIntent.putExtras(sinaBundle);
		mHexinActi.startActivity(sinaIntent);
		// Stored only after startActivity returns, so if starting the screen throws, the earlier
		// listener stays pending.
		this.mShareListener = mShareListener;
	}

	@Override
	public void qqShareText(Context context, String link, String strTitle, String strContent, String imageLink,
							ShareListener mShareListener) {
		// QQ uses target 4 and Qzone uses target 5; both are webpage shares.
		qqShare(mHexinActi, 4, ShareConstants.SHARE_TYPE_WEBPAGE, link,
				strTitle, strContent, imageLink, mShareListener);
	}

	@Override
	public void qzoneShareText(Context context, String link, String strTitle, String strContent, String imageLink,
							   ShareListener mShareListener) {
		qqShare(mHexinActi, 5, ShareConstants.SHARE_TYPE_WEBPAGE, link,
				strTitle, strContent, imageLink, mShareListener);

	}

	/**
	 * Writes the bitmap to the private file "wxShareBmp.png", overwriting it each time. The file's
	 * local path is then shared as a WeChat image share, with shareType passed on as the target.
	 * Any exception, such as a null bitmap, is only logged.
	 */
	@Override
	public void shareImageAndText(int shareType, String title, String strContent, Bitmap imageBit, String link) {
		try {
			// 获得内部储存空间操作类
			File mFileIO = mHexinActi.getFileStreamPath("wxShareBmp.png");
			// 新建输出流对象
			FileOutputStream mFileOutputStream = new FileOutputStream(mFileIO);
			// 写入文件输出流
			try {
				// PNG is lossless, so Bitmap.compress ignores the quality value 90.
				imageBit.compress(Bitmap.CompressFormat.PNG, 90, mFileOutputStream);
			} finally {
				// Closed even if compress throws; the exception is logged and nothing is shared.
				mFileOutputStream.close();
			}
			String imageLink = mFileIO.getPath();
			// Passes no listener, so no result is delivered for this share.
			wxShare(shareType, ShareConstants.SHARE_TYPE_IMAGE, link, title, strContent, imageLink, null);
		} catch (Exception e) {
			Logger2.printStackTrace(e);
		}
	}

	/**
	 * 融合微信分享API
	 */
	public void wxShare(int shareType, int webpage, String link, String strTitle, String strContent, String imageLink, ShareListener pShareListener) {
		// Set before the availability check so that rspShareResult(-1) below can reach this
		// listener through the shared instance.
		mShareListener = pShareListener;
		HexinApplication context = HexinApplication.getHxApplication();
		WeiXinShare weixinShareInfo = new WeiXinShare(context);
		// A content type other than app, webpage or image builds the model but shares nothing and
		// reports no result.
		if (weixinShareInfo.isAvailable()) {
			ShareHXDataModel shareModel = new ShareHXDataModel(webpage, link, strTitle, imageLink, strContent, null, null);
			if (webpage == ShareConstants.SHARE_TYPE_APP) {
				weixinShareInfo.shareApp2(shareModel, shareType);
			} else if (webpage == ShareConstants.SHARE_TYPE_WEBPAGE) {
				//分享网页
				weixinShareInfo.shareWebPage2(shareModel, shareType);
			} else if (webpage == ShareConstants.SHARE_TYPE_IMAGE) {
				//分享图文，此处图片非base64，直接为本地路径
				weixinShareInfo.sharePicJpeg(shareModel, shareType);
			}
		} else {
			Logger2.debug(TAG, "WX is not installed or WX do not support");
			toast(context, "您没有安装微信或者您当前版本不支持分享功能");
			// The null message means the listener receives only the -1 code; the reason is shown
			// only in the toast.
			rspShareResult(-1, null);
		}

	}

	/**
	 * 融合QQ分享API
	 */
	public void qqShare(Activity activity, int shareType, int webpage, String link, String strTitle, String strContent,
			String imageLink, ShareListener pShareListener) {
		mShareListener = pShareListener;
		// Mirrors wxShare, but the given Activity, not the application, is used for the install
		// check and the share.
		if (TencentShare.isQQInstalled(activity)) {
			TencentShare tmpShareInfoFriends;
			tmpShareInfoFriends = new TencentShare(activity);
			ShareHXDataModel shareModel = new ShareHXDataModel(webpage, link, strTitle, imageLink,
					strContent, null, null);
			if (webpage == ShareConstants.SHARE_TYPE_APP) {
				//分享应用
				tmpShareInfoFriends.share(shareModel, shareType);
			} else if (webpage == ShareConstants.SHARE_TYPE_WEBPAGE) {
				//分享网页链接
				tmpShareInfoFriends.shareWebPage(shareModel, shareType);
			} else if (webpage == ShareConstants.SHARE_TYPE_IMAGE) {
				//分享图文
				tmpShareInfoFriends.shareImage(shareModel, shareType);
			}
		} else {
			String tips = "您没有安装QQ或者您当前版本不支持分享功能";

			Logger2.debug(TAG, "qq is not installed or qq do not support");
			toast(activity, tips);
			rspShareResult(-1, null);
		}
	}

	public static void toast(Context context, String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Before getShareMgr has created the instance, this and removeShareResultListener do nothing,
	 * so a listener set too early is dropped.
	 */
	public static void setShareResultListener(IShareResultListener listener) {
	    if (mShareMgr != null) {
            mShareMgr.mShareResultListener = listener;
        }
    }

    public static void removeShareResultListener() {
	    if (mShareMgr != null) {
            mShareMgr.mShareResultListener = null;
        }
    }

    /**
     * Success callback separate from the per-share ShareListener; unlike that listener, it is not
     * cleared after firing.
     */
    public interface IShareResultListener {
		void onShareSuccess();
	}

    public static void notifyShareSuccess() {
	    if (mShareMgr != null && mShareMgr.mShareResultListener != null) {
            mShareMgr.mShareResultListener.onShareSuccess();
        }
    }

	/**
	 * Builds the key by appending tech to the prefix and passes it with true to
	 * SharedPrefUtils.saveBoolean under "sp_show_curvecover_forguide", using the application
	 * context.
	 */
	public static void fundFightShareSuccess() {
		String tech = "7006";
		String LOCAL_COVER_TAG = "sp_key_curvecover_tech".concat(tech);
		SharedPrefUtils.saveBoolean(HexinApplication.getHxApplication(),
				"sp_show_curvecover_forguide", LOCAL_COVER_TAG, true);

	}
}
