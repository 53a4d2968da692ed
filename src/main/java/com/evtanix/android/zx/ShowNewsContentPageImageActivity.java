/*
 * Shows a full-screen, swipeable viewer for a list of images passed as one JSON string in the
 * launching intent. onCreate reads that string, initMessageData parses the start index and two
 * equal-length URL arrays into ImageInfo, and init then wires the ViewPager to the inner adapter
 * and shows an "n/total" label. The adapter builds one Fresco-backed zoomable view per page that
 * loads the detail URL, and keeps built views per position through weak references. When a cached
 * page is revisited in state 0 with no network, a static placeholder view is shown in its place.
 * Tapping any page closes the viewer, throttled by a static timestamp of the last close, and each
 * page change forces the adapter to re-check its live pages.
 */
package com.evtanix.android.zx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.evtanix.android.imageviewer.R;
import com.evtanix.android.zx.zoomable.ZoomableDraweeView;
import com.evtanix.lib.log.Logger;
import com.evtanix.lib.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToastUtil;
import unnamed.ImageViewCallback;

/**
 * 资讯正文图片的大图浏览界面
 */
public class ShowNewsContentPageImageActivity extends Activity implements ViewPager.OnPageChangeListener {

	/**
	 * The pager that hosts one view per image; onDestroy clears it.
	 */
	public ViewPager viewPager;

	/**
	 * Held as the base type; onDestroy casts it back to ScreenSlidePagerAdapter to release its
	 * caches.
	 */
	public PagerAdapter pagerAdapter;

	/**
	 * Zero-based index of the visible page, taken from the JSON and updated in onPageSelected;
	 * pages compare it with their own position to decide whether to show a load-failure toast.
	 */
	public int currentPosition;

	/**
	 * Parsed URL lists; getCount and the index label read its count, and each page reads
	 * detailUrls at its position.
	 */
	public ImageInfo imageInfo;

	public TextView imageIndexTextView;

	public static final String TAG = "NEWS_ZX_CONENT_PAGE_IMAGE";


	/* Flag: Original index of the selected image*/
	public static final String CURRENT_INDEX = "currentIndex";

	/* Flag: Original url of the clicked image*/
	public static final String THUMBNAIL_IMG_URL = "originImages";

	/* Flag: Url of the original image*/
	public static final String ORIGINAL_IMG_URL = "detailImages";

	/**
	 * Intent extra key whose value is a JSON object string holding currentIndex, originImages and
	 * detailImages.
	 */
	public static final String EXTRA_KEY_IMAGE_INFO = "image_info";

	/**
	 * 默认双击事件间隔，关闭时最小防抖1000ms
	 * */
	public static final int DEFAULT_DOUBLE_CLICK_GAP = 1000;

	/**
	 * 上次关闭的时间
	 * */
	public static long mLastBackPressedTime = 0;

	/**
	 * init something before adapter adapt view..
	 */
	private void init() {
		// Must run after imageInfo is parsed, because the adapter's getCount and the label both
		// read imageInfo.count.
		viewPager = (ViewPager) findViewById(R.id.zx_viewpager);
		pagerAdapter = new ScreenSlidePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Jumps to the start page before the listener is attached, so the label is set by hand
		// just below in its 1-based form.
		viewPager.setCurrentItem(this.currentPosition);
		viewPager.setOnPageChangeListener(this);
		imageIndexTextView = (TextView) findViewById(R.id.zx_image_status);
		// For example, currentIndex 2 in a list of 5 shows "3/5".
		setImageIndexView(currentPosition + 1);
	}

	/**
	 * parse the image params passed by intent.
	 */
	private void initMessageData(String info) {
		// Declared outside the try so they can be used after a successful parse.
		JSONArray thumbnailArray;
		JSONArray originalImageArray;
		try {
			JSONObject jsonObject = new JSONObject(info);
			// currentIndex is read as given; nothing here checks it against the array lengths.
			this.currentPosition = jsonObject.getInt(CURRENT_INDEX);
			thumbnailArray = jsonObject.getJSONArray(THUMBNAIL_IMG_URL);
			originalImageArray = jsonObject.getJSONArray(ORIGINAL_IMG_URL);
		} catch (JSONException e) {
			// On a parse error, imageInfo is left null, which onCreate checks before calling init.
			Logger.error(TAG, "onCreate:info=数据解析失败");
			finish();
			return;
		}
		imageInfo = new ImageInfo(thumbnailArray, originalImageArray);

		// isValid fills count, urls and detailUrls as a side effect, so it must run before
		// anything reads them.
		boolean isValid = ImageInfo.isValid(imageInfo);

		// Reached for empty arrays or arrays of different length.
		if (!isValid) {
			Logger.error(TAG, "onCreate:info=数据解析失败");
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Black window background behind the pages.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		setContentView(R.layout.zx_display_image);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		String info = intent.getStringExtra(EXTRA_KEY_IMAGE_INFO);
		initMessageData(info);
		// 数据解析失败时界面已关闭，不再初始化
		if (imageInfo == null) {
			return;
		}
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops view references and clears the adapter's caches so destroyed views are not kept
		// reachable.
		viewPager = null;
		imageIndexTextView = null;
		if (null != pagerAdapter) {
			((ScreenSlidePagerAdapter) pagerAdapter).onRelease();
		}
		pagerAdapter = null;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		//do nothing.
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		//do nothing.
	}

	@Override
	public void onPageSelected(int current) {
		// The label is 1-based, while the pager index is 0-based.
		this.setImageIndexView((current + 1));
		currentPosition = current;
		// Makes the pager call getItemPosition on every live page, which rebuilds any zoomable
		// page not in state 1 and every placeholder page.
		notifyDateSetChanged();
	}

	/**
	 * notify data changed.
	 */
	private void notifyDateSetChanged() {
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * set index view about '1/9'
	 */
	private void setImageIndexView(int current) {
		// With one image the label is hidden; with more it reads current/total, for example 4/9.
		if (imageInfo.count <= 1) {
			imageIndexTextView.setVisibility(View.INVISIBLE);
		} else {
			imageIndexTextView.setText(current + "/" + imageInfo.count);
		}

	}

	/**
	 * Holds the two URL arrays from the intent and the string arrays derived from them; the
	 * derived fields are filled only once parseImages succeeds.
	 */
	public static class ImageInfo {
		public JSONArray originImages;

		/**
		 * Page count; set only when both arrays are non-empty and of equal length, otherwise it
		 * stays 0.
		 */
		public int count;

		public JSONArray detailImages;

		public String[] urls;

		public Bitmap[] bitmaps;

		public String[] detailUrls;

		public ImageInfo(JSONArray originImages, JSONArray detailImages) {
			super();
			this.originImages = originImages;
			this.detailImages = detailImages;
		}

		/**
		 * is valid of image info data.
		 */
		public static boolean isValid(ImageInfo info) {
			return info.parseImages();
		}

		/**
		 * parseImages.
		 * @return is success or not.
		 */
		private boolean parseImages() {
			// Rejects, for example, 3 thumbnails with 2 detail URLs.
			if (originImages.length() == 0 || detailImages.length() == 0
					|| originImages.length() != detailImages.length()) {
				return false;
			}
			count = originImages.length();
			urls = new String[count];
			bitmaps = new Bitmap[count];
			detailUrls = new String[count];
			for (int i = 0; i < count; i++) {
				// urls keeps the thumbnail addresses, while pages load only detailUrls.
				urls[i] = originImages.optString(i);
				detailUrls[i] = detailImages.optString(i);
				System.out.println("url:" + detailUrls[i]);
			}
			return true;
		}

	}

	/**
	 * Pageviewer adapter.
	 */
	public class ScreenSlidePagerAdapter extends PagerAdapter {

		/**
		 * Position-keyed weak references to zoomable views already built, so instantiateItem can
		 * look at a view's state; if a view has been collected, the lookup returns null and a new
		 * view is built.
		 */
		public HashMap<Integer, WeakReference<ZoomableDraweeView>> imageRef = new HashMap<Integer, WeakReference<ZoomableDraweeView>>();

		/**
		 * 缓存加载失败时显示的占位图控件
		 * */
		public HashMap<Integer, WeakReference<NewsSimpleDraweeView>> imageRefSimple = new HashMap<Integer, WeakReference<NewsSimpleDraweeView>>();
		/**
		 * getCacheImageViewSimple
		 * */
		private NewsSimpleDraweeView getCacheImageViewSimple(int position) {
			// Null when no placeholder was cached for this position or it has been collected.
			WeakReference<NewsSimpleDraweeView> reference = imageRefSimple
					.get(position);
			if (reference != null) {
				return reference.get();
			}
			return null;
		}

		/**
		 * get image reference .
		 */
		private ZoomableDraweeView getCacheImageView(int position) {
			WeakReference<ZoomableDraweeView> reference = imageRef
					.get(position);
			if (reference != null) {
				return reference.get();
			}
			return null;
		}

		/**
		 * remove cache image.
		 */
		private void removeCacheImage(int position) {
			WeakReference<ZoomableDraweeView> reference = imageRef
					.get(position);
			if (reference != null) {
				imageRef.remove(position);
			}
		}

		/**
		 * removeCacheImageSimple
		 * */
		private void removeCacheImageSimple(int position) {
			WeakReference<NewsSimpleDraweeView> reference = imageRefSimple
					.get(position);
			if (reference != null) {
				imageRefSimple.remove(position);
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
			// Both caches are cleared, so a page scrolled back in is rebuilt rather than reused.
			removeCacheImage(position);
			removeCacheImageSimple(position);
		}

		@Override
		public int getCount() {
			return imageInfo.count;
		}

		@Override
		public int getItemPosition(Object object) {
			// Zoomable views in state 1 keep their place; in any other state the page is dropped
			// so instantiateItem runs again for that position.
			if (object instanceof ZoomableDraweeView) {
				ZoomableDraweeView imageView = (ZoomableDraweeView) object;

				if (imageView.getImageState() != 1) {
					imageView.destroyDrawingCache();
					// POSITION_NONE makes the pager remove this view and call instantiateItem
					// again.
					return POSITION_NONE;
				}
			}
			/**
			 * 让简单显示的控件image总是重绘
			 * */
			if (object instanceof NewsSimpleDraweeView) {
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZoomableDraweeView newImage = null;
			// With no cached view, a fresh zoomable view is made; a cached view in state 0 while
			// offline is replaced by the placeholder; any other cached view is discarded and
			// rebuilt.
			newImage = getCacheImageView(position);
			/**
			 * 新建显示大图界面
			 * */
			if (newImage == null) {
				newImage = createNewDraweeView(container, position);
			} else {
				/**
				 * 已经缓存过的会走如下逻辑
				 * */
				int state = newImage.getImageState();
				/**
				 * 图片状态为0时检查网络
				 * */
				if (state == 0) {
					/**
					 * 若当前未联网，显示加载失败的占位控件
					 * */
					if (!NetworkUtils.isNetworkAvailable()) {
						/**
						 * 清除之前的缓存数据
						 * */
						removeCacheImage(position);
						// Reuses a placeholder still cached for this position, if any.
						NewsSimpleDraweeView newImageSimple = getCacheImageViewSimple(position);
						/**
						 * 没有缓存则创建
						 * */
						if (newImageSimple == null) {
							newImageSimple = createSimpleDraweeView(container,
									position);
						}
						/**
						 * 添加占位控件
						 * */
						((ViewPager) container).addView(newImageSimple);
						/**
						 * 如果是当前界面,显示图片加载失败提示
						 * */
						if (currentPosition == position) {
							// Toasts only for the visible page, so neighbouring pages built
							// offscreen stay silent.
							ToastUtil.makeText(container.getContext(), container
									.getContext().getString(
											R.string.image_load_failed),
									1000, 4).show();
						}
						// The placeholder itself is handed to the pager, so isViewFromObject
						// matches it and getItemPosition later returns POSITION_NONE for it.
						return newImageSimple;
					}
				}
				/**
				 * 否则清除缓存，重新创建大图控件
				 * */
				removeCacheImage(position);
				removeCacheImageSimple(position);
				newImage = createNewDraweeView(container, position);
			}
			((ViewPager) container).addView(newImage);
			return newImage;
		}

		/**
		 * create new fresco image view
		 */
		public ZoomableDraweeView createNewDraweeView(final ViewGroup container, final int position) {
			final ZoomableDraweeView newImager = new ZoomableDraweeView(container.getContext());
			/**
			 * 放入缓存map
			 * */
			imageRef.put(position, new WeakReference<ZoomableDraweeView>(newImager));
			PipelineDraweeControllerBuilder controllerBuilder = null;
			try {
				// If Fresco has not been initialized, this call throws NullPointerException; the
				// catch initializes it with the application context and tries once more.
				controllerBuilder = Fresco.newDraweeControllerBuilder();
			} catch (NullPointerException e) {
				//Fresco未初始化时先初始化再重试
				e.printStackTrace();
				Fresco.initialize(ShowNewsContentPageImageActivity.this.getApplicationContext());
				controllerBuilder = Fresco.newDraweeControllerBuilder();
			}
			if (controllerBuilder != null) {
				// The page loads the detail URL for its position, not the thumbnail.
				DraweeController imageController = controllerBuilder.setUri(Uri.parse(imageInfo.detailUrls[position])).build();
				newImager.setController(imageController);
			}
			// Every page gets its own progress drawable.
			ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
			progressBarDrawable.setColor(Color.RED);
			progressBarDrawable.setBarWidth(5);
			// FIT_CENTER fits the whole image inside the page; the failure drawable is the same
			// one the placeholder view shows.
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(container.getResources()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).setFailureImage(getResources().getDrawable(R.drawable.wtyk_data_loading_fail)).setProgressBarImage(progressBarDrawable).build();
			newImager.setHierarchy(hierarchy);
			// Of these hooks, only onFailure and onClick act.
			newImager.setClickToExitCallback(new ImageViewCallback() {
				@Override
				public void onRelease() {
					// do nothing here
				}

				@Override
				public void onFinalImageSet() {
					// do nothing here
				}

				@Override
				public void onFailure() {
					//若为当前显示界面，显示图片加载失败提示
					if (currentPosition == position) {
						ToastUtil.makeText(container.getContext(), container.getContext().getString(R.string.image_load_failed), 1000, 4).show();
					}
				}

				@Override
				public void onClick() {
					// Shared throttle: a tap within 1000 ms of the last close is ignored.
					if (isCanBackPress()) {
						onBackPressed();
						// The timestamp is static, so it also applies across new instances of this
						// activity.
						mLastBackPressedTime = System.currentTimeMillis();
					}
				}

			});
			return newImager;
		}

		/**
		 * 创建简单的加载失败时显示的DraweeView
		 * */
		private NewsSimpleDraweeView createSimpleDraweeView(
				ViewGroup container, int position) {
			// Placeholder page showing only the failure drawable, cached by position like the
			// zoomable views.
			NewsSimpleDraweeView newImagerSimple = new NewsSimpleDraweeView(
					container.getContext());
			imageRefSimple.put(position, new WeakReference<NewsSimpleDraweeView>(
					newImagerSimple));
			newImagerSimple.setImageResource(R.drawable.wtyk_data_loading_fail);
			/**
			 * 若单击屏幕
			 * 退出当前界面，返回原先界面
			 * */
			newImagerSimple.setClickToExitCallback(new ImageViewCallback() {

				@Override
				public void onRelease() {

				}

				@Override
				public void onFinalImageSet() {

				}

				@Override
				public void onFailure() {

				}

				@Override
				public void onClick() {
					// Same close throttle as the zoomable pages.
					if (isCanBackPress()) {
						onBackPressed();
						mLastBackPressedTime = System.currentTimeMillis();
					}
				}
			});

			return newImagerSimple;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are returned as the views themselves, so identity is enough to match them.
			return view == object;
		}

		/**
		 * release.
		 */
		public void onRelease() {
			// Leaves both maps null afterwards; it is called from onDestroy.
			if (null != imageRef) {
				imageRef.clear();
				imageRef = null;
			}
			if (null != imageRefSimple) {
				imageRefSimple.clear();
				imageRefSimple = null;
			}

		}
	}

	/**
	 * 判断当前是否可以关闭
	 */
	private boolean isCanBackPress() {
		// For example, with the last close at 5000 ms, a tap at 5600 gives 600 < 1000 and is
		// refused, while a tap at 6000 gives exactly 1000 and is allowed.
		long now = System.currentTimeMillis();
		if (now - mLastBackPressedTime < DEFAULT_DOUBLE_CLICK_GAP) {
			return false;
		}
		return true;
	}
}
