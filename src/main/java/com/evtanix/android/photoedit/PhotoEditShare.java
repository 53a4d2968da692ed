/*
 * Shows a share panel whose two entries each send the held bitmap out through the hosting
 * activity. A tap first calls the callback, then shows a progress dialog. On a pool thread,
 * `buildShareHXData` saves the bitmap and gets back a path, which is posted to `mHandler`. On that
 * handler's thread the dialog is dismissed, the path and share type go to the activity's `share`,
 * and the bitmap is recycled. Because the bitmap is recycled after each share, `setShareBitmap`
 * must be called again before the next one.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.android.component.share.BuildShareHXData;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import unnamed.ResponseParser;
import unnamed.ToastUtil;
import unnamed.ThreadPoolManager;

/**
 * 分享、保存
 *
 */
public class PhotoEditShare extends LinearLayout implements View.OnClickListener {
	public static final String TAG = "PhotoEditShare";
	public static final String MEDIA_SCANNER = "android.intent.action.MEDIA_SCANNER_SCAN_FILE";
	/**
	 * Set through `setShareBitmap`, read on a pool thread by `buildShareHXData`, and recycled and
	 * set to null by `recycle` after each share attempt.
	 */
	public Bitmap mBitmap;
	/**
	 * Message code posted by the worker in `saveShareData`; `arg1` carries the share type and
	 * `obj` carries the built path or null.
	 */
	public static final int WHAT_START_SHARE = 1;
	public PhotoEditActivity mActivity;

	public HXProgressDialog mHxProgressDialog;

	/**
	 * Set by the host; told before any share starts and after a save finishes.
	 */
	public ShareCallback mCallback;

	public static final int SCRRENSHOT_BITMAP_MAX_LENGTH = 512 * 1024;

	/**
	 * Compresses the whole bitmap as JPEG at quality 100 into memory and returns the bytes; no
	 * size limit is applied here.
	 */
	public static byte[] bitmapTobyte(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return bos.toByteArray();
	}

	public void setShareBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}
	public void setSaveViewVisiable(int visibility,boolean visiable){
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this view; this brings the worker's result back to that thread before the dialog and the
	 * share call are touched.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_START_SHARE:
				mHxProgressDialog.dismiss();
				String path = (String) msg.obj;
				// A null or empty path, which comes from a missing or recycled bitmap, skips
				// sharing, but the dialog is still dismissed and `recycle` still runs.
				if (!TextUtils.isEmpty(path)) {
					share(msg.arg1, path);
				}
				// The bitmap is used for one share only; later taps find it null, and
				// `buildShareHXData` returns null for them.
				recycle();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Returns null when there is no usable bitmap; otherwise it returns what `saveSharePic` gives
	 * for the bitmap, the save flag and the download-URL string. It runs on the worker thread
	 * started by `saveShareData`.
	 */
	private String buildShareHXData(boolean save) {
		String shareHXData = "";
		if (mBitmap == null || mBitmap.isRecycled()) {
			return null;
		}
		shareHXData = BuildShareHXData.getInstance(getContext()).saveSharePic(
				mBitmap, save,
				getContext().getResources().getString(R.string.apk_download_url));
		return shareHXData;
	}

	public PhotoEditShare(Context context) {
		super(context);
	}

	public PhotoEditShare(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoEditShare(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Both steps look up children by id, so they can only run once the XML children are
		// inflated, and the layout must contain every id they use.
		init();
		initListener();
	}

	private void init() {
		
		int color = ThemeManager.getColor(getContext(), R.color.photo_edit_share_textcolor);
		
		View view = findViewById(R.id.photo_share_componet_wx_icon);
		view.setBackgroundResource(R.drawable.icon_wechat);
		TextView wxTitle = (TextView) findViewById(R.id.photo_share_componet_wx_text);
		wxTitle.setTextColor(color);
		wxTitle.setText(getResources().getString(R.string.wx));

		view = findViewById(R.id.photo_share_componet_wx_circle_icon);
		view.setBackgroundResource(R.drawable.icon_friends);
		TextView wxCircleTitle = (TextView) findViewById(R.id.photo_share_componet_wx_circle_text);
		wxCircleTitle.setTextColor(color);
		wxCircleTitle.setText(getResources().getString(R.string.wx_circle));

		// `mActivity` is set only when the context is a `PhotoEditActivity`; otherwise it stays
		// null.
		if (getContext() instanceof PhotoEditActivity) {
			mActivity = (PhotoEditActivity) getContext();
		}
	}

	private void initListener() {
		findViewById(R.id.photo_share_componet_wx_ll).setOnClickListener(this);
		findViewById(R.id.photo_share_componet_wx_circle_ll)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Runs before the dialog appears; the pop window uses it to dismiss itself.
		if(mCallback !=  null) {
			mCallback.beforeShareAndSave();
		}
		
		int i = v.getId();
		// The first entry maps to share type 1 and the second to type 2; any other view id only
		// triggers the callback.
		if (i == R.id.photo_share_componet_wx_ll) {
			showProgressDialog(1);
		} else if (i == R.id.photo_share_componet_wx_circle_ll) {
			showProgressDialog(2);

		}
	}

	/**
	 * Maps a share type to a shareway code and a source string. For example, type 1 gives shareway
	 * 1 with "wx", 2 gives 2 with "wx", 3 gives 0 with "wb", and 4 gives 4 with "qq". Other types
	 * do nothing, and the message is always empty.
	 */
	private void share(int type, String path) {
		switch (type) {
		case 1:
			sharePic(1, path, "wx", "");
			break;
		case 2:
			sharePic(2, path, "wx", "");
			break;
		case 3:
			sharePic(0, path, "wb", "");
			break;
		case 4:
			sharePic(4, path, "qq", "");
			break;
		}
	}

	/**
	 * Passes the path, shareway and source to the hosting activity's `share`, along with the
	 * share-title string and the fixed tag "jtbj".
	 */
	private void sharePic(int shareway, String path, String source,
			String message) {
		PhotoEditActivity activity = null;
		if (getContext() instanceof PhotoEditActivity) {
			activity = (PhotoEditActivity) getContext();
		}
		activity.share(getResources().getString(R.string.hexin_share_title),
				"jtbj", path, shareway, source);

	}

	/**
	 * 保存到相册，失败则弹出提示
	 */
	private void savePic() {
		PhotoEditActivity activity = null;
		if (getContext() instanceof PhotoEditActivity) {
			activity = (PhotoEditActivity) getContext();
		}
		if (activity == null) {
			return;
		}

		// When the directory cannot be ensured, a toast is shown with duration 2000 and type 4,
		// and the method returns without calling `afterSave` or starting a scan.
		if (!FileUtils
				.ensureDir("Hexin_image")) {
			ToastUtil.makeText(getContext(), getResources().getString(R.string.save_image_failed), 2000, 4).show();
			return;
		}
		// The name comes from the current time in milliseconds, so saves made at different times
		// get different files.
		String imageName = FileUtils.getImageFileName(String.valueOf(System.currentTimeMillis()));
		File file = FileUtils.getFile("Hexin_image" + File.separatorChar + imageName);
		boolean result = saveToGallery(file);
		String path = file.getAbsolutePath();
		if (mCallback != null) {
			mCallback.afterSave(result, path);
		}
		// The scan request is sent whatever the save result was.
		notifyScanFile(path);
	}

	/**
	 * Returns false only when there is no usable bitmap; otherwise it returns true after handing
	 * the bitmap to `saveBitmap`.
	 */
	private boolean saveToGallery(File file) {
		if (mBitmap == null || mBitmap.isRecycled()) {
			return false;
		}
		ResponseParser.saveBitmap(mBitmap, file);
		return true;
	}

	private void notifyScanFile(String path) {
		// Broadcasts the media-scanner action with the file's URI so the gallery indexes the new
		// image.
		Intent intent = new Intent(MEDIA_SCANNER);
		Uri uri = Uri.fromFile(new File(path));
		intent.setData(uri);
		getContext().sendBroadcast(intent);
	}

	private void showProgressDialog(final int type) {
		// The dialog is built once and reused on later taps; touches outside it do not cancel it.
		if (mHxProgressDialog == null) {
			mHxProgressDialog = new HXProgressDialog(getContext(),
					R.style.HXProgressBarDialogStyle);
			mHxProgressDialog.setMessage(getResources().getString(
					R.string.photo_pealase_wait));
			mHxProgressDialog.setCanceledOnTouchOutside(false);
		}
		mHxProgressDialog.show();

		// Work starts after `show`, so the dialog stays up until the handler dismisses it.
		saveShareData(type);

	}

	public void saveShareData(final int type) {
		ThreadPoolManager.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				String path = buildShareHXData(true);
				Message message = mHandler.obtainMessage(WHAT_START_SHARE);
				message.arg1 = type;
				message.obj = path;
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Setting the field to null after recycling makes later null checks fail fast; repeated calls
	 * do nothing.
	 */
	public void recycle() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public void setCallback(ShareCallback callback) {
		mCallback = callback;
	}

	/**
	 * `beforeShareAndSave` fires on every tap, before the dialog; `afterSave` fires from `savePic`
	 * with the save result and the absolute path.
	 */
	public interface ShareCallback {

		void afterSave(boolean result, String path);
		
		void beforeShareAndSave();
	}

}
