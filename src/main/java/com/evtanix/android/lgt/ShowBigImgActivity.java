/*
 * Shows one picture full screen on a black window, using an image url, a large-image path and a
 * small-image path passed as intent extras. On create it asks the bitmap cache for the large image
 * and hands it a download request that posts message 0 back to this activity's handler. If the
 * cache returns a bitmap at once, it is scaled to screen width and shown; otherwise the small
 * image is shown meanwhile and the progress bar stays visible. When message 0 arrives, the large
 * image is read again by path, scaled and shown. A tap on the background or back closes the screen
 * with a zoom-down animation.
 */
package com.evtanix.android.lgt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.RazorActivity;

import unnamed.Logger2;
import unnamed.ScreenUtils;

/**
 * 显示大图Activity
 */
public class ShowBigImgActivity extends RazorActivity implements Handler.Callback, View.OnClickListener {

	public View view;
	public Handler handler;
	public ProgressBar progressBar;
	public ImageView imageView;
	public String imgPath;
	public String imgUrl;
	public String smallImgPath;

	public static final String TAG = "ShowBigImgActivity";
	/**
	 * Screen width read once in onCreate; every large image is scaled to this width.
	 */
	public int windowWidth;

	/**
	 * Scales uniformly so the width equals windowWidth, e.g. window 1080 and bitmap 540 wide gives
	 * scale 2.0, a 1080-wide copy with doubled height. Null, zero-width input or a scale of
	 * exactly 1 returns the bitmap unchanged.
	 */
	private Bitmap createScaleBitmap(int windowWidth, Bitmap bitmap) {
		if (bitmap != null && windowWidth > 0 && bitmap.getWidth() > 0) {
			float scale = windowWidth * 1.0f / bitmap.getWidth();
			if (scale != 1.0f) {
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				Logger2.log(TAG, "handleMessage():window width=" + windowWidth + ", bitmap width=" + bitmap.getWidth()
						+ ", scale=" + scale);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			}
		}
		return bitmap;
	}

	private void _finish() {
		finish();
		// Must follow finish() so the exit uses the zoom-down animation with no enter animation.
		overridePendingTransition(0, R.anim.scale_zoom_down);
	}

	/**
	 * 获取图片的下载请求对象
	 * 
	 * @param msg
	 *            要发送给调用此类的对象handler的消息
	 */
	private BitmapCacheManager.DownloadRequest getBitmapDownloadObj(Handler handler, int msg, String url,
			boolean isCached) {
		// The message code and handler are what let handleMessage recognise the finished download.
		BitmapCacheManager.DownloadRequest downloadRequest = new BitmapCacheManager.DownloadRequest();
		downloadRequest.callbackHandler = handler;
		downloadRequest.messageWhat = msg;
		downloadRequest.url = url;
		return downloadRequest;
	}

	/**
	 * 释放资源
	 */
	private void release() {
		recycleBitmap();
		progressBar = null;
		imageView = null;
		view = null;
	}

	/**
	 * Returning false lets the Handler's own handleMessage run after this callback.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 大图下载完成
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			if (imageView != null) {
				// Passes no download request, so this only reads by imgPath what the finished
				// download stored.
				Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(getBaseContext(), 2, imgPath, null);
				if (bitmap != null && bitmap.getWidth() > 0) {
					bitmap = createScaleBitmap(windowWidth, bitmap);
					imageView.setImageBitmap(bitmap);
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		_finish();
	}

	@Override
	public void onClick(View v) {
		_finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
		setContentView(R.layout.activity_showbigimg);
		handler = new Handler(this);

		view = findViewById(R.id.bigimg_bg);
		view.setOnClickListener(this);

		imageView = (ImageView) findViewById(R.id.img);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		windowWidth = ScreenUtils.getScreenWidth();
		showBitmap(getIntent());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending completion message so it is not handled after views are released.
		handler.removeCallbacksAndMessages(null);
		release();
	}

	/**
	 * 回收背景不使用的资源
	 */
	public void recycleBitmap() {
		// Acts only on the view's background drawable, not on the bitmap set by setImageBitmap;
		// the background is cleared before its bitmap is recycled so the view no longer draws it.
		if (imageView != null) {
			BitmapDrawable drawable = (BitmapDrawable) imageView.getBackground();
			imageView.setBackgroundResource(0);
			if (drawable != null) {
				drawable.setCallback(null);
				Bitmap bitmap = drawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				imageView = null;
			}
		}
	}

	/**
	 * 显示要展示的大图
	 * 
	 * @param intent
	 *            带有大图url、大图路径和小图路径的intent
	 */
	public void showBitmap(Intent intent) {
		if (intent != null) {
			imgUrl = intent.getStringExtra("imgUrl");
			imgPath = intent.getStringExtra("imgPath");
			smallImgPath = intent.getStringExtra("smallImgPath");
			// Message code 0 here matches case 0 in handleMessage.
			Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(getBaseContext(), 2, imgPath,
					getBitmapDownloadObj(handler, 0, imgUrl, true));
			if (imageView != null) {
				if (bitmap != null) { // 直接更新
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					bitmap = createScaleBitmap(windowWidth, bitmap);
					imageView.setImageBitmap(bitmap);
					System.out.println("大图有缓存了直接显示");

				} else {// 先显示小图
					// The small image is shown unscaled and the progress bar is left visible until
					// message 0.
					bitmap = BitmapCacheManager.getInstance().getBitmap(getBaseContext(), 2, smallImgPath, null);
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
						System.out.println("大图无缓存先显示小图");
					}

				}
			}
		}
	}

}
