/*
 * Holds the list of extra menu entries shown on the quote page, built from a JSON config.
 * fetchConfigAsync downloads the config on a pool thread; parseItems turns it into items and also
 * replaces the shared items field. cacheAll then downloads every entry's image, and only when all
 * of them succeed is the raw JSON written to hangqingpage/proganda.txt under the app cache
 * directory. On a later start, loadFromCache re-parses that file, getSortedItems orders entries by
 * position, allItemsActive checks their time windows, and loadBitmap serves each image from memory
 * or from the downloaded file.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 管理行情页额外文件
 */
public class ExtraMenuManager {

	/**
	 * Field names read from each object in the config's "data" array.
	 */
	public static final String TITLE_KEY = "title";

	public static final String SUBTITLE_KEY = "subtitle";

	public static final String SUBCOLOR_KEY = "subcolor";

	public static final String STARTTIME_KEY = "starttime";

	public static final String POSITION_KEY = "position";

	public static final String JUMPURL_KEY = "jumpurl";

	public static final String IMGURL_KEY = "imgurl";

	public static final String ENDTIME_KEY = "endtime";

	public static final String DATA_KEY = "data";

	/**
	 * Lazily created single shared instance, returned by getInstance.
	 */
	public static ExtraMenuManager instance = null;

	/**
	 * Replaced as a whole by parseItems, so a reader sees either the old list or the new one; null
	 * until the first parse succeeds.
	 */
	public volatile ArrayList<ExtraMenuItem> items;

	public static final String IFUND_TAG = "ifund";

	public static final String CACHE_FILE_NAME = "proganda.txt";

	/**
	 * Orders items by ascending position, so positions 3, 1, 2 sort to 1, 2, 3.
	 */
	public class PositionComparator implements Comparator<ExtraMenuItem> {

		@Override
		public int compare(ExtraMenuItem item1, ExtraMenuItem item2) {
			return item1.getPosition() - item2.getPosition();
		}

	}

	public static ExtraMenuManager getInstance() {
		if (instance == null) {
			instance = new ExtraMenuManager();
		}
		return instance;
	}

	/**
	 * 获取从小到大排列的数据
	 * 
	 * @return 数据
	 */
	public ArrayList<ExtraMenuItem> getSortedItems() {
		// Sorts the shared list in place, so later readers also see it in position order.
		if (items != null && !items.isEmpty()) {
			Collections.sort(items, new PositionComparator());
		}
		return items == null ? null : items;
	}

	public boolean hasItems() {
		return items != null && !items.isEmpty();
	}

	/**
	 * 判断是否已经缓存了数据文件
	 * 
	 * @return 是否
	 */
	public boolean hasCacheFile() {
		// Same path that fetchConfigAsync writes to and loadFromCache reads from.
		File jsonFile = new File(HexinApplication.getHxApplication().getCacheDir().getAbsoluteFile() + File.separator + "hangqingpage" + File.separator + CACHE_FILE_NAME);
		return jsonFile.exists();
	}

	/**
	 * 尝试从缓存中读取数据
	 * 
	 * @return 从缓存中读取数据是否成功
	 */
	public boolean loadFromCache() {
		if (!HexinApplication.getHxApplication().getCacheDir().exists()) {
			HexinApplication.getHxApplication().getCacheDir().mkdirs();
		}
		File jsonInAssetFile = new File(HexinApplication.getHxApplication().getCacheDir().getAbsoluteFile() + File.separator + "hangqingpage" + File.separator + "proganda.txt");
		// The file is written only after every image was downloaded, so a non-empty file means its
		// images were fetched at least once.
		String jsonInAsset = FileUtils.readFile(jsonInAssetFile);
		if (jsonInAsset != null && !"".equals(jsonInAsset)) {
			// parseItems fills items as a side effect; its return value is not needed here.
			parseItems(jsonInAsset);
			if (items != null && !items.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否所有数据都在有效期内，或开始已超过五天
	 * 
	 * @return 是否
	 */
	public boolean allItemsActive() {
		// With no items there is nothing to show, so this reports false.
		if (items == null || items.size() == 0) {
			return false;
		}
		long now = System.currentTimeMillis();
		for (ExtraMenuItem item : items) {
			// Times are stored in seconds and compared in milliseconds. Example: start 1000 and
			// end 2000 give a window from 1,000,000 ms to 2,000,000 ms, so now = 1,500,000 passes.
			if (now >= item.getStartTime() * 1000L && now <= item.getEndTime() * 1000L) {
				continue;
			} else {
				// An item outside its window is still accepted once more than five days
				// (432,000,000 ms) have passed since its start. An item whose start is still ahead
				// gives a negative difference and makes the result false.
				if (now - item.getStartTime() * 1000L > 5 * 24 * 60 * 60 * 1000) {
					continue;
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Downloads each item's image and puts it into the in-memory bitmap cache. It stops with false
	 * on the first null item, empty image URL or failed download, and images already cached before
	 * that point stay cached.
	 */
	private boolean cacheAll(ArrayList<ExtraMenuItem> items) {
		if (items == null || items.isEmpty()) {
			return false;
		}
		for (ExtraMenuItem item : items) {
			if (item != null) {
				if (item.getImgUrl() == null || "".equals(item.getImgUrl())) {
					return false;
				}
				// The cache key comes from the URL, the same key that loadBitmap computes later.
				String fileFullName = FileUtils.toCacheFileName(item.getImgUrl());

				Bitmap image = HexinUtils.downLoadImage(item.getImgUrl(), "hangqingpage");
				if (image != null) {
					// Locks the cache's underlying map, because this runs on a pool thread while
					// the UI thread may read it.
					synchronized (BitmapCacheManager.getInstance().getmImageCache()) {
						BitmapCacheManager.getInstance().putBitmapToWeakRef(fileFullName, image);
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Creates the hangqingpage folder under the given context's cache directory; a null context
	 * leaves everything unchanged.
	 */
	public void ensureCacheDir(Context context) {
		if (context == null) {
			return;
		}
		File dir = new File(context.getCacheDir().getAbsolutePath() + File.separator + "hangqingpage");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Looks first in the in-memory cache under the URL-derived key. On a miss it decodes the image
	 * from the hangqingpage path and caches it. It returns null for an empty URL or when nothing
	 * can be decoded.
	 */
	public Bitmap loadBitmap(String url) {
		if (url == null || "".equals(url)) {
			return null;
		}
		String fileName = FileUtils.toCacheFileName(url);
		Bitmap cacheImage = BitmapCacheManager.getInstance().getBitmapByName(fileName);
		if (cacheImage != null) {
			return cacheImage;
		}
		Bitmap image = ResponseParser.decodeBitmap("hangqingpage" + File.separator + fileName);
		if (image != null) {
			BitmapCacheManager.getInstance().putBitmapToWeakRef(fileName, image);
			// Reads the bitmap back from the weak-reference cache instead of returning the decoded
			// one directly.
			cacheImage = BitmapCacheManager.getInstance().getBitmapByName(fileName);
			if (cacheImage != null) {
				return cacheImage;
			}
		}
		return null;
	}

	/**
	 * One menu entry; start and end are times in seconds, and position is the sort key.
	 */
	public class ExtraMenuItem {

		public String title;

		public String subtitle;

		public String subcolor;

		public int startTime;

		public int endTime;

		public String imgUrl;

		public String jumpUrl;

		public int position;

		public void setJumpUrl(String jumpUrl) {
			this.jumpUrl = jumpUrl;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setSubColor(String subColor) {
			this.subcolor = subColor;
		}

		public void setSubtitle(String subTitle) {
			this.subtitle = subTitle;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubColor() {
			return subcolor;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getTitle() {
			return title;
		}

		public int getEndTime() {
			return endTime;
		}

		public String getJumpUrl() {
			return jumpUrl;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public int getPosition() {
			return position;
		}

		public int getStartTime() {
			return startTime;
		}

		public void setEndTime(int endTime) {
			this.endTime = endTime;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public void setStartTime(int startTime) {
			this.startTime = startTime;
		}

	}

	/**
	 * Builds a fresh list from the JSON "data" array, copies it into items and returns it. Keys
	 * that are absent leave fields at null or 0. It returns null, leaving items unchanged, for
	 * empty input, a missing "data" key or malformed JSON.
	 */
	private ArrayList<ExtraMenuItem> parseItems(String jsonStr) {
		if (jsonStr == null || "".equals(jsonStr)) {
			return null;
		}
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			if (json.has(DATA_KEY)) {
				JSONArray array = json.getJSONArray(DATA_KEY);
				ArrayList<ExtraMenuItem> list = new ArrayList<ExtraMenuItem>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					ExtraMenuItem item = new ExtraMenuItem();
					if (obj.has(IMGURL_KEY)) {
						item.setImgUrl(obj.getString(IMGURL_KEY));
					}
					if (obj.has(POSITION_KEY)) {
						// optInt turns a value that cannot be read as a number into 0 rather than
						// throwing.
						item.setPosition(obj.optInt(POSITION_KEY));
					}
					if (obj.has(TITLE_KEY)) {
						item.setTitle(obj.getString(TITLE_KEY));
					}
					if (obj.has(SUBTITLE_KEY)) {
						item.setSubtitle(obj.getString(SUBTITLE_KEY));
					}
					if (obj.has(JUMPURL_KEY)) {
						item.setJumpUrl(obj.getString(JUMPURL_KEY));
					}
					if (obj.has(SUBCOLOR_KEY)) {
						item.setSubColor(obj.getString(SUBCOLOR_KEY));
					}
					if (obj.has(STARTTIME_KEY)) {
						item.setStartTime(obj.optInt(STARTTIME_KEY));
					}
					if (obj.has(ENDTIME_KEY)) {
						item.setEndTime(obj.optInt(ENDTIME_KEY));
					}
					list.add(item);
				}
				// A copy is stored so that the caller's list and the shared list can change
				// independently.
				items = new ArrayList<ExtraMenuItem>(list);
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 异步拉取配置的文件
	 */
	public void fetchConfigAsync() {
		// Network access runs off the calling thread, and nothing is reported back to the caller.
		ThreadPoolManager.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				String urlStr = HexinApplication.getHxApplication().getResources().getString(R.string.hangqing_config_url);
				String jsonStr = HexinUtils.requestJsonString(urlStr);
				if (jsonStr != null && !"".equals(jsonStr)) {
					ArrayList<ExtraMenuItem> list = parseItems(jsonStr);
					if (list != null && !list.isEmpty()) {
						// The JSON is saved only when every image downloaded, so loadFromCache
						// never reads a config whose images were never fetched.
						if (cacheAll(list)) {
							File jsonInAssetFile = new File(HexinApplication.getHxApplication().getCacheDir().getAbsolutePath() + File.separator + "hangqingpage" + File.separator + "proganda.txt");
							FileUtils.writeFile(jsonInAssetFile, jsonStr);
						}
					}
				}
			}
		});
	}
}
