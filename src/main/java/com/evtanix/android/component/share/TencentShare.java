/*
 * Shares an image or a web page to QQ (share target 4) or Qzone (share target 5) through the
 * Tencent SDK. The constructor creates the Tencent instance and the two result listeners only when
 * QQ is installed. The instance lives in a static field, so the latest TencentShare constructed
 * replaces it for every other instance. Both share paths fill a Bundle of SDK keys with a local
 * image path, taken from the model or written as a PNG into the share directory by
 * saveBitmapToFile. A share stops with a toast when no file path can be produced. The listeners
 * record a behavior string and show a success or failure toast, and ignore cancel.
 */
package com.evtanix.android.component.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.R;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ShareConstants;
import unnamed.IoUtils;
import unnamed.StorageUtil;
import unnamed.SdcardUtils;
import unnamed.ToastUtil;
import unnamed.AppInstallUtil;

/**
 * qq分享
 */
public class TencentShare {
    /**
     * 文件名前缀
     */
    public static final String FILE_PREFIX = "share_";

    /**
     * 文件名结尾
     */
    public static final String FILE_SUFFIX = ".png";


    /**
     * Package name used by isQQInstalled, which is checked at construction and before every share.
     */
    public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    /**
     * Static, so every TencentShare uses the instance most recently assigned by any constructor.
     */
    public static Tencent tencent;

    /**
     * Passed to shareToQQ; built in initListeners only when QQ was installed at construction.
     */
    public IUiListener qqShareListener;

    public IUiListener qzoneShareListener;
    /**
     * Assigned only when QQ is installed at construction.
     */
    public Activity activity;

    public TencentShare(Activity activity) {
        if (isQQInstalled(activity)) {
            tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, activity);
            this.activity = activity;
            initListeners();
        }
    }

    /**
     * 分享图片到QQ或QQ空间
     */
    public void shareImage(ShareHXDataModel shareHXDataModel, int shareToPlatform) {
        if (shareHXDataModel == null) {
            return;
        }

        if (isQQInstalled(activity)) {
            // The source name sent to the SDK is the app's name string followed directly by the QQ
            // app id.
            String appName = activity.getString(R.string.app_name) + ShareConstants.QQ_APP_ID;
            // A path already in the model is used as is; the model's bitmap is written to a file
            // only when no path is set.
            String bitmapFile = shareHXDataModel.getBitmapPath();
            if (TextUtils.isEmpty(bitmapFile)) {
                bitmapFile = saveBitmapToFile(shareHXDataModel.getBitmap());
            }
            // An empty path here means the bitmap was null, storage was unavailable or the write
            // failed, since saveBitmapToFile reports each of these as an empty string.
            if (TextUtils.isEmpty(bitmapFile)) {
                showToast(activity.getString(com.evtanix.plat.android.R.string.share_fail_nosdcard));
                return;
            }
            Bundle bundle = new Bundle();
            // Request type value for this image share; only the local image path and the app name
            // go with it, with no title or link.
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", bitmapFile);
            bundle.putString("appName", appName);
            // Any target other than 4 or 5 builds the bundle but sends nothing.
            if (shareToPlatform == 4) {
                tencent.shareToQQ(activity, bundle, qqShareListener);
            } else if (shareToPlatform == 5) {
                tencent.shareToQzone(activity, bundle, qzoneShareListener);
            }
        } else {
            showToast(HexinApplication.getHxApplication().getString(com.evtanix.plat.android.R.string.third_qq_uninstall));
        }
    }

    /**
     * 分享网页到QQ或QQ空间
     */
    public void shareWebPage(ShareHXDataModel shareHXDataModel, int shareToPlatform) {
        if (shareHXDataModel == null) {
            return;
        }
        if (isQQInstalled(activity)) {
            Bundle bundle = new Bundle();
            // A null URL falls back to a string resource, but an empty URL is kept; the title, in
            // contrast, falls back when it is either null or empty.
            String url = shareHXDataModel.getUrl() != null ? shareHXDataModel.getUrl()
                    : activity.getString(com.evtanix.plat.android.R.string.weixin_firends_url);
            String title = null;// 分享的标题
            title = !TextUtils.isEmpty(shareHXDataModel.getShareTitle()) ? shareHXDataModel.getShareTitle()
                    : activity.getString(com.evtanix.plat.android.R.string.hexin_share_title);
            // Unlike shareImage, the model's bitmap path is not consulted: the bitmap is written
            // out again, so each web share creates a new file.
            String bitmapFile = saveBitmapToFile(shareHXDataModel.getBitmap());
            String content = shareHXDataModel.getShareContent();
            String appName = activity.getString(R.string.app_name) + ShareConstants.QQ_APP_ID;// 分享来源名称

            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("imageLocalUrl", bitmapFile);
            bundle.putString("targetUrl", url);
            bundle.putString("appName", appName);
            // The summary key is set only for non-empty content.
            if (!TextUtils.isEmpty(content)) {
                bundle.putString("summary", content);
            }

            // This check comes after the bundle is filled, so a null bitmap or a failed write
            // aborts both QQ and Qzone shares with the storage toast, even though Qzone adds its
            // own icon below.
            if (TextUtils.isEmpty(bitmapFile)) {
                showToast(activity.getString(com.evtanix.plat.android.R.string.share_fail_nosdcard));
                return;
            }

            if (shareToPlatform == 4) {
                tencent.shareToQQ(activity, bundle, qqShareListener);
            } else if (shareToPlatform == 5) {
                // 保存默认图标到本地，用于QQ空间分享
                Bitmap iconBitmap = BitmapFactory.decodeResource(activity.getResources(),
                        com.evtanix.plat.android.R.drawable.icon_share_zone);
                // Qzone gets a second file: the bundled icon drawable is decoded and written out
                // on each share, and its path goes in the imageUrl list alongside imageLocalUrl.
                String iconPath = saveBitmapToFile(iconBitmap);
                if (TextUtils.isEmpty(iconPath)) {
                    showToast(activity.getString(com.evtanix.plat.android.R.string.share_fail_nosdcard));
                    return;
                }
                ArrayList<String> fileUrl = new ArrayList<String>();
                fileUrl.add(iconPath);
                bundle.putStringArrayList("imageUrl", fileUrl);
                tencent.shareToQzone(activity, bundle, qzoneShareListener);
            }
        } else {
            showToast(HexinApplication.getHxApplication().getString(com.evtanix.plat.android.R.string.third_qq_uninstall));
        }
    }


    /**
     * Each listener logs a different behavior string per platform and outcome, but both show the
     * same success and failure messages; onCancel is empty, so a cancelled share shows nothing.
     */
    private void initListeners() {
        qqShareListener = new IUiListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(UiError arg0) {
                MiddlewareProxy.saveBehaviorStr(ShareConstants.QQ_SHARE_FAIL_BEHAVIOR);
                showToast(activity.getString(
                        com.evtanix.plat.android.R.string.share_fail));
            }

            @Override
            public void onComplete(Object arg0) {
                MiddlewareProxy.saveBehaviorStr(ShareConstants.QQ_SHARE_SUCCESS_BEHAVIOR);
                showToast(activity.getString(
                        com.evtanix.plat.android.R.string.share_success));
            }
        };

        qzoneShareListener = new IUiListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(UiError arg0) {
                MiddlewareProxy.saveBehaviorStr(ShareConstants.QZONE_SHARE_FAIL_BEHAVIOR);
                showToast(activity.getString(
                        com.evtanix.plat.android.R.string.share_fail));
            }

            @Override
            public void onComplete(Object arg0) {
                MiddlewareProxy.saveBehaviorStr(ShareConstants.QZONE_SHARE_SUCCESS_BEHAVIOR);
                showToast(activity.getString(
                        com.evtanix.plat.android.R.string.share_success));
            }
        };
    }

    private void showToast(String message) {
        // Toasts use the application context rather than the activity; the duration 2000 and the
        // style value 3 are passed straight to ToastUtil.
        ToastUtil.makeText(HexinApplication.getHxApplication(), message, 2000,
                3).show();
    }

    /**
     * Shares as a web page; type is the same 4 or 5 target that shareWebPage expects.
     */
    public void share(ShareHXDataModel shareHXDataModel, final int type) {
        shareWebPage(shareHXDataModel, type);
    }

    /**
     * 将一个Bitmap对象转化为一个sdcard的一个文件
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        // Returns an empty string, never null, when the bitmap is null, external storage is
        // unavailable or the share directory is null; callers test the result with
        // TextUtils.isEmpty.
        if (bitmap != null && SdcardUtils.isSdcardAvailable()) {
            if (StorageUtil.getShareDir() != null) {
                File sdcard = new File(StorageUtil.getShareDir());
                // Creates the share directory if needed; the result is not checked, so a missing
                // directory surfaces as the FileNotFoundException branch below.
                sdcard.mkdirs();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                // The path is built by plain concatenation, so getShareDir must end with a
                // separator; a share dir of "/d/" and a time of 123 give "/d/share_123.png".
                String filename = StorageUtil.getShareDir() + FILE_PREFIX + System.currentTimeMillis() + FILE_SUFFIX;
                File file = new File(filename);
                // An existing file with the same millisecond name is deleted and recreated before
                // the stream opens it.
                if (file.isFile() && file.exists()) {
                    file.delete();
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fo = null;
                try {
                    fo = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Open and write failures return an empty string, which callers treat the same
                    // as missing storage.
                    return "";
                }
                try {
                    fo.write(bytes.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                } finally {
                    // Closes the stream whether the write succeeded or threw, before either
                    // return.
                    IoUtils.close(fo);
                }
                return filename;
            }
        }
        return "";
    }

    /**
     * 是否安装了QQ
     */
    public static boolean isQQInstalled(Context context) {
        return AppInstallUtil.isAppInstalled(context, QQ_PACKAGE_NAME);
    }

}
