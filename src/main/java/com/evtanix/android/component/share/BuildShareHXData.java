package com.evtanix.android.component.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.bull.plugininterface.BullShareInterface;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppDownloadManager;
import unnamed.DownloadListener2;
import unnamed.Logger2;
import unnamed.ShareBitmapUtils;
import unnamed.ShareConstants;
import unnamed.ShareController;
import unnamed.ToastUtil;

public class BuildShareHXData implements DownloadListener2, HXProgressDialog.DialogDismissListener, BullShareInterface.ShareListener {
    public static final String TAG = "BuildShareHXData";

    public static final String SHARE_TYPE_STR = "type";
    public static final String SHARE_TITLE_STR = "title";
    public static final String SHARE_CONTENT_STR = "content";
    public static final String SHARE_URL_STR = "url";
    public static final String SHARE_BMPRES_STR = "bmpRes";
    public static final String SHARE_BMPURL_STR = "bmpUrl";
    public static final String SHARE_ACTIONKEY_STR = "actionKey";

    public ShareHXDataModel mShareDataModel;
    public static BuildShareHXData mInstance;
    public Context mContext;
    //share
    public static final String SHARE_BITMAP_FILENAME = "share";
    public String mImagePath;
    public HXProgressDialog mHXProgressDialog;
    public boolean mDialogDimiss = false;

    /**
     * Maps a frame id to a small flag used in jump strings, the inverse of getFrameIdWithFlag; ids
     * not listed give 0.
     */
    public static int getFrameIdFlag(int frameId) {
        switch (frameId) {
            case 2205:
                return 1;
            case 2216:
                return 2;
            case 2214:
                return 3;
            case 2210:
                return 4;
            case 2225:
                return 5;
            case 2223:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Flag values 1 to 6 pick a frame id; any other flag gives 0.
     */
    public static int getFrameIdWithFlag(int flag) {
        switch (flag) {
            case 1:
                return 2205;
            case 2:
                return 2216;
            case 3:
                return 2214;
            case 4:
                return 2210;
            case 5:
                return 2225;
            case 6:
                return 2223;
            default:
                return 0;
        }
    }


    /**
     * @param page   跳转的页面
     * @param action 跳转解析
     * @param frameId 跳转的标识符
     */
    public static String buildJumpString(String page, String action, int frameId) {
        // Builds "page_action_flag", e.g. ("p", "a", 2210) gives "p_a_4".
        return page + "_" + action + "_" + getFrameIdFlag(frameId);
    }

    /**
     * Lazily creates one shared instance; the Context passed on later calls is ignored, so the
     * first caller's context (and its cache dir) is the one kept.
     */
    public static synchronized BuildShareHXData getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new BuildShareHXData(mContext);
        }
        return mInstance;
    }

    /**
     * Drops the static instance and its Context reference; the next getInstance call builds a
     * fresh one with a new context.
     */
    public static void destory() {
        if (mInstance != null) {
            mInstance.mContext = null;
            mInstance = null;
        }
    }

    public BuildShareHXData(Context mContext) {
        // Share images live in "<cacheDir>/share/"; the trailing separator lets callers append a
        // bare file name, e.g. mImagePath + filename.
        this.mImagePath = mContext.getCacheDir() + File.separator + SHARE_BITMAP_FILENAME + File.separator;
        File imagePath = new File(mImagePath);
        if (!imagePath.exists()) {
            // mkdir creates only the last level, which is enough here because getCacheDir already
            // exists; a failure is not checked and later writes to this folder then fail.
            imagePath.mkdir();
        }
        this.mContext = mContext;
    }

    public ShareHXDataModel createDefaultShareHXData() {
        ShareHXDataModel mShareDataModel = new ShareHXDataModel();
        return mShareDataModel;
    }

    public ShareHXDataModel createClientShareHXData(Context context, int shareType,
                                                    String shareTitle, String shareContent, String shareContentFriends,
                                                    String bitmapPath, String url, String jumpFlag, String actionKey) {
        Logger2.print("AM_SHARE", "BuildShareHXData createClientShareHXData");
        ShareHXDataModel mShareDataModel = new ShareHXDataModel(shareType, shareTitle,
                shareContent, shareContentFriends, bitmapPath, url , jumpFlag, actionKey);
        return mShareDataModel;
    }

    public ShareHXDataModel createClientShareHXData(Context context, int shareType,
                                                    String shareTitle, String shareContent, String bitmapPath, String url,
                                                    String jumpFlag, String actionKey) {
        Logger2.print("AM_SHARE", "BuildShareHXData createClientShareHXData");
        ShareHXDataModel mShareDataModel = new ShareHXDataModel(shareType, shareTitle, shareContent, bitmapPath,
                url, jumpFlag, actionKey);
        return mShareDataModel;
    }

    /**
     * Parses a JSON share request. Returns the model at once when its image is ready; returns null
     * on bad JSON, null input, or while a URL image is still downloading, in which case the model
     * is kept in mShareDataModel and sharing starts from onNotifyfinish.
     */
    public ShareHXDataModel createWebShareHXData(String shareStr, View view) {
        Logger2.print("AM_SHARE", "BuildShareHXData createWebShareHXData");
        if (shareStr != null && view != null) {
            // Clears any earlier model so a late download callback cannot share stale data if
            // parsing fails.
            mShareDataModel = null;
            int shareType = ShareConstants.SHARE_TYPE_INIT;
            int bmpRes = ShareConstants.BMP_RES_VIEW;
            try {
                JSONObject shareJson;
                shareJson = new JSONObject(shareStr);
                shareType = shareJson.optInt(SHARE_TYPE_STR, ShareConstants.SHARE_TYPE_DEFAULT);
                String shareTitle = shareJson.optString(SHARE_TITLE_STR);
                String shareContent = shareJson.optString(SHARE_CONTENT_STR);
                String url = shareJson.optString(SHARE_URL_STR);
                int sharebmpRes = shareJson.optInt(SHARE_BMPRES_STR, ShareConstants.BMP_RES_DEFAULT);
                String shareBmpUrl = shareJson.optString(SHARE_BMPURL_STR);
                String sharebActionKey = shareJson.optString(SHARE_ACTIONKEY_STR);
                String bitmapPath = getShareBitmapPath(sharebmpRes, shareBmpUrl, view);
                mShareDataModel = new ShareHXDataModel(shareType, shareTitle, shareContent, bitmapPath, url, null, sharebActionKey);
                // A null path for a URL image means a download was started; a progress dialog is
                // shown and the caller gets null.
                if (sharebmpRes == ShareConstants.BMP_RES_URL && bitmapPath == null) {
                    String waiting = mContext.getResources().getString(R.string.waiting_dialog_notice);
                    showHxProgressDialog(waiting);
                } else {
                    return mShareDataModel;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void showHxProgressDialog(String message) {
        // Any open dialog is cancelled and its listener removed first, so its dismissal does not
        // set mDialogDimiss for the new request.
        cancelHxProgressDialog();
        if (mHXProgressDialog == null) {
            mHXProgressDialog = new HXProgressDialog(mContext);
        }
        // Reset before showing; onDialogDismiss sets it when the user closes the dialog, which
        // stops the pending share.
        mDialogDimiss = false;
        mHXProgressDialog.registerDialogDismissListener(this);
        mHXProgressDialog.setMessage(message);
        mHXProgressDialog.show();
    }

    private void cancelHxProgressDialog() {
        if (mHXProgressDialog != null) {
            try {
                mHXProgressDialog.unregisterDialogDismissListener(this);
                mHXProgressDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a saved file path, or null when the view is missing, the type is neither view nor
     * URL, or the URL image is not cached yet and a download was started.
     */
    private String getShareBitmapPath(int sharebmpRes, String shareBmpUrl, View view) {
        Logger2.print("AM_SHARE", "BuildShareHXData getShareBitmapPath");
        String filePath = null;
        if (sharebmpRes == ShareConstants.BMP_RES_VIEW) {
            if (view != null) {
                view.setDrawingCacheEnabled(true);
                // Copies the drawing cache so the saved bitmap is independent of the view's cache;
                // saveSharePic recycles this copy.
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                filePath = saveSharePic(bitmap, true);
            }

        } else if (sharebmpRes == ShareConstants.BMP_RES_URL) {
            String filename = FileUtils.toCacheFileName(shareBmpUrl);
            // A cached file from an earlier download of the same URL is reused instead of
            // downloading again.
            Bitmap bitmap = BitmapFactory.decodeFile(mImagePath + filename);
            if (bitmap == null) {
                EQSiteInfoBean eqSiteInfoBean = new EQSiteInfoBean();
                eqSiteInfoBean.setFilePath(mImagePath);
                eqSiteInfoBean.setSiteURL(shareBmpUrl);
                eqSiteInfoBean.setFileName(filename);
                downloadFile(eqSiteInfoBean, this);
            } else {
                filePath = mImagePath + filename;
            }
        }
        return filePath;
    }


    public void downloadFile(EQSiteInfoBean bean, DownloadListener2 listener) {
        try {
            AppDownloadManager.getInstance().download(bean, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyProgress(String fileUrl, boolean notFinsh, long doneSize, long totalSize) {
    }

    @Override
    public void onNotifyfinish(EQSiteInfoBean eqSiteInfoBean) {
        // The path is built as folder plus name, matching the folder and name set before the
        // download.
        String filepath = eqSiteInfoBean.getFilePath();
        String fileName = eqSiteInfoBean.getFileName();
        cancelHxProgressDialog();
        Logger2.print("AM_SHARE", "BuildShareHXData onNotifyfinish");
        if (mShareDataModel != null) {
            // Skipped when the user dismissed the waiting dialog, so a late download does not
            // start an unwanted share.
            if (!mDialogDimiss) {
                mShareDataModel.setBitmapPath(filepath + fileName);
                // Posts to the main looper so the share UI is started on the main thread whatever
                // thread reports completion.
                mHanlder.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onNotifyStoped(boolean bl) {
        cancelHxProgressDialog();
        Logger2.print("AM_SHARE", "BuildShareHXData onNotifyStoped");
    }

    @Override
    public void onNotifyDownLoadError(int i, EQSiteInfoBean eqSiteInfoBean) {
        MiddlewareProxy.saveBehaviorStr(ShareConstants.BEHAVIOR_DOWNLOAD_ERROR);
        cancelHxProgressDialog();
        // The toast duration and style numbers are passed through to ToastUtil as given.
        ToastUtil.makeText(mContext,
                mContext.getResources().getString(R.string.data_request_error),
                2000,
                4
                )
                .show();
        Logger2.print("AM_SHARE", "BuildShareHXData onNotifyDownLoadError");
    }

    @Override
    public void onDialogDismiss() {
        mDialogDimiss = true;
    }

    public Handler mHanlder = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ShareController.create(mShareDataModel.getShareType(),
                    mShareDataModel, mContext, BuildShareHXData.this).start();
        }
    };

    /**
     * Writes the bitmap as PNG under a name derived from the current time and returns the path, or
     * null when writing fails. The bitmap is always recycled, so callers must not use it
     * afterwards.
     */
    public String saveSharePic(Bitmap bitmap, boolean isNeedAd) {
        Logger2.print("AM_SHARE", "BuildShareHXData saveSharePic");
        String picPath = mImagePath +
                FileUtils.toCacheFileName(String.valueOf(System.currentTimeMillis()));
        File file = new File(picPath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 0 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            picPath = null;
        } catch (IOException e) {
            e.printStackTrace();
            picPath = null;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        Logger2.print("AM_SHARE", "BuildShareHXData saveSharePic picPath=" + picPath);
        return picPath;
    }

    /**
     * Same as above but may append a resource image below the bitmap first; the bitmap is recycled
     * only after a successful write.
     */
    public String saveSharePic(Bitmap bitmap, boolean isNeedAd, int resid) {
        Logger2.print("AM_SHARE", "BuildShareHXData saveSharePic");
        String picPath = mImagePath +
                FileUtils.toCacheFileName(String.valueOf(System.currentTimeMillis()));
        File file = new File(picPath);
        if (file.exists()) {
            file.delete();
        }
        try {
            if (isNeedAd) {
                Bitmap adBitmap = BitmapFactory.decodeResource(mContext.getResources(), resid);
                bitmap = jointTwoBitmap(bitmap, adBitmap);
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
            out.flush();
            out.close();
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            picPath = null;
            Logger2.printException(e);
        } catch (IOException e) {
            picPath = null;
            Logger2.printException(e);
        }
        Logger2.print("AM_SHARE", "BuildShareHXData saveSharePic picPath=" + picPath);
        return picPath;
    }

    /**
     * Saves under the given name, replacing any existing file of that name; returns null when
     * writing fails.
     */
    public String saveSharePic(Bitmap bitmap, String name) {
        String picPath = mImagePath + name;
        File file = new File(picPath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
            out.flush();
            out.close();
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            picPath = null;
        } catch (IOException e) {
            e.printStackTrace();
            picPath = null;
        }
        return picPath;
    }


    public String saveSharePic(Bitmap bitmap, boolean isNeedAd, String url) {Logger2.print("AM_SHARE", "BuildShareHXData saveSharePic");
        // Loads the extra image at a quarter of the bitmap's width, e.g. 1080 px wide gives 270;
        // it is loaded even when isNeedAd is false.
        Bitmap adBitmap = ShareBitmapUtils.loadBitmap(url, bitmap.getWidth()/4, mContext);
        String picPath = mImagePath +
                FileUtils.toCacheFileName(String.valueOf(System.currentTimeMillis()));
        File file = new File(picPath);
        if (file.exists()) {
            file.delete();
        }
        try {
            if (isNeedAd) {
                Bitmap finalbitmap = ShareBitmapUtils.joinBitmaps(mContext, bitmap, adBitmap);
                bitmap = finalbitmap;
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
            out.flush();
            out.close();
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            picPath = null;
            Logger2.printException(e);
        } catch (IOException e) {
            picPath = null;
            Logger2.printException(e);
        }
        Logger2.print("AM_SHARE", "BuildShareHXData saveSharePic picPath=" + picPath);
        return picPath;
    }

    @Override
    public void onResult(int i, String s) {

    }

    /**
     * Stacks bitmap2 under bitmap1 at bitmap1's width; if either is null or recycled, bitmap1 is
     * returned unchanged.
     */
    private Bitmap jointTwoBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        Logger2.print("AM_SHARE", "BuildShareHXData jointTwoBitmap");
        if (bitmap1 == null ||
                bitmap2 == null ||
                bitmap1.isRecycled() ||
                bitmap2.isRecycled()) {
            return bitmap1;
        }
        Logger2.print("AM_SHARE", "BuildShareHXData jointTwoBitmap 11");
        int width = bitmap1.getWidth();
        int height1 = bitmap1.getHeight();
        bitmap2 = scaleAdBitMap(bitmap2, width);
        // height of the ad after scaling to the screenshot width
        int height2 = bitmap2.getHeight();
        // Result height is the sum, e.g. 1080x1920 plus an ad scaled to 1080x300 gives 1080x2220.
        Bitmap resultBitmap = Bitmap.createBitmap(width, (height1 + height2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);
        return resultBitmap;
    }

    /**
     * Scales uniformly so the width equals maxwidth, keeping the aspect ratio, e.g. 540x150 to
     * width 1080 gives 1080x300.
     */
    private Bitmap scaleAdBitMap(Bitmap maxbitmap, int maxwidth) {
        int maxbitmapWidth = maxbitmap.getWidth();
        int maxbitmapHeight = maxbitmap.getHeight();
        float scaleWidth = ((float) maxwidth) / maxbitmapWidth;
        float scaleHeight = scaleWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(maxbitmap, 0, 0, maxbitmapWidth, maxbitmapHeight, matrix, true);
    }
}
