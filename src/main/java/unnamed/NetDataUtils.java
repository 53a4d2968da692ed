/*
 * Static helpers for an Android app's network results and cached media: decimal rounding, random
 * ranges, view and popup placement, bitmap loading and saving in the app cache or at given paths,
 * and parsing XML or JSON responses into result objects. The parsers fill a ParsedResult or
 * PhoneResponseData with a code, message, type, optional text and a Vector of attribute or key
 * maps, and success is judged against SUCCESS_CODE. Cache and asset helpers reach files through
 * Utils.getContext(), so that context must be set before they run. Most methods catch their own
 * exceptions and report failure by returning null, an empty string or false, or by leaving result
 * fields unset.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.evtanix.lib.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class NetDataUtils {

	/**
	 * isSuccessCode compares this by prefix, while parseJson requires an exact match before it
	 * reads the data array.
	 */
	public static final String SUCCESS_CODE = "0";
	/**
	 * The four KEY_ names are the JSON fields parseJson reads, and all three of code, msg and type
	 * must be present.
	 */
	public static final String KEY_CODE = "code";
	public static final String KEY_TYPE = "type";
	public static final String KEY_MSG = "msg";
	public static final String KEY_DATA = "data";

	// 解析Short型转bytes（低字节在前）
	public static byte[] shortToBytes(Short value) {
		// Unboxing means a null Short throws NullPointerException here.
		int iSource = (int) value;
		byte[] arrByte = new byte[2];
		int iOffset = 0;
		for (int i = 0; i < arrByte.length; i++) {
			int offset = 8 * (i - iOffset);
			// Each pass shifts by 0 and then 8 bits and keeps the low 8 bits, so 0x1234 gives
			// {0x34, 0x12}; -2 sign-extends as an int, but masking still yields {0xFE, 0xFF}.
			arrByte[i] = Integer.valueOf((iSource >> offset) & 0xFF)
					.byteValue();
		}
		return arrByte;
	}

	// 四舍五入保留两位小数
	public static double round2(double v) {
		// Scales, rounds to a long and scales back, e.g. 1.236 becomes 123.6, then 124, then 1.24.
		return (double) Math.round(v * 100) / 100;
	}

	// 四舍五入保留一位小数
	public static double round1(double v) {
		// Same scheme with a factor of 10, e.g. 3.14 becomes 31.4, then 31, then 3.1.
		return (double) Math.round(v * 10) / 10;
	}

	/**
	 * 带舍入规则的保留n位小数
	 * 
	 * @param v
	 * @param s
	 * @return
	 */
	public static String formatDecimal(double v, int s) {
		// new BigDecimal(double) keeps the exact binary value, so HALF_UP works on that value:
		// 2.675 is stored slightly below 2.675, and with s = 2 the result is "2.67".
		return new BigDecimal(v).setScale(s, RoundingMode.HALF_UP).toString();
	}

	/**
	 * 生成一个随机数
	 * 
	 * @param min
	 *            最小值
	 * @param max
	 *            最大值
	 * @return min <= n < max
	 */
	public static int randomInRange(int min, int max) {
		// An empty or reversed range returns min instead of calling nextInt, which rejects a bound
		// of zero or less.
		if (min >= max) {
			return min;
		} else {
			Random random = new Random();
			// nextInt(max - min) gives 0 to max-min-1, so min = 3 and max = 7 yield 3 to 6. A span
			// beyond Integer.MAX_VALUE overflows to a non-positive bound and nextInt throws.
			return random.nextInt(max - min) + min;
		}
	}

	/**
	 * 读取或设置一个View的Bottom属性，单位：像素。
	 * 
	 * @param v
	 *            要显示的的View
	 * @param bottom
	 *            要设置的Bottom属性.
	 * @param isGet
	 *            读取或设置标识。true--读取。false--设置
	 */
	public static int adjustViewBottom(View v, int bottom, boolean isGet) {
		// A null view returns 0 in both modes.
		if (v != null) {
			if (!isGet) {
				// In set mode a non-positive bottom changes nothing. A positive one is applied,
				// and the call still returns 0 through the final return.
				if (bottom <= 0) {
					return 0;
				} else {
					v.setBottom(bottom);
				}
			} else {
				int tempBottom = v.getBottom();
				// A negative bottom makes get mode a pure read.
				if (bottom < 0) {
					return tempBottom;
				}
				// In get mode a non-negative bottom also moves the view, offset by
				// ScreenUtils.getVisibleHeight(). The value returned is always the bottom before
				// the change.
				v.setBottom(bottom + ScreenUtils.getVisibleHeight());
				return tempBottom;
			}
		}
		return 0;
	}

	public static final void showPopupWindow(PopupWindow pop, View locatedView) {
		// Passes int zeros, which selects the int overload below, not the float one.
		showPopupWindow(pop, locatedView, 0, 0);
	}

	/**
	 * 显示一个PopupWindow
	 * 
	 * @param pop
	 * @param locatedView
	 */
	public static final void showPopupWindow(PopupWindow pop,
			View locatedView, int xOffSet, int yOffSet) {
		if (pop != null && locatedView != null) {
			// Below API 24 the popup drops down under the view and the offsets are ignored.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				pop.showAsDropDown(locatedView);
			} else {
				int[] location = new int[2];
				locatedView.getLocationOnScreen(location);
				// From API 24 the position is computed on screen: an anchor at (100, 200), 50 px
				// high, with offsets 10 and 5 puts the popup at (110, 255).
				pop.showAtLocation(locatedView, Gravity.NO_GRAVITY,
						location[0] + xOffSet, location[1]
								+ locatedView.getHeight() + yOffSet);
			}
		}
	}

	/**
	 * 显示一个POPWindow
	 * 
	 * @param pop
	 * @param anchor
	 * @param xoff
	 * @param yoff
	 */
	public static final void showPopupWindow(PopupWindow pop, View anchor,
			float xoff, float yoff) {
		// Unlike the int overload, there is no null check, and only API 24 itself takes the
		// absolute-position branch.
		if (Build.VERSION.SDK_INT != 24) {
			// The offsets are negated, so xoff = 10 moves the popup 10 px left of the anchor's
			// left edge.
			pop.showAsDropDown(anchor, -(int) xoff, -(int) yoff);
		} else {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			// On API 24 the float offsets are ignored and the popup sits directly under the
			// anchor.
			pop.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
					location[1] + anchor.getHeight());
		}
	}

	/**
	 * 检测code status值
	 * 
	 * @param status
	 *            请求结果状态码，以成功码开头时返回true
	 */
	public static boolean isSuccessCode(String status) {
		if (TextUtils.isEmpty(status)) {
			return false;
		}
		// Prefix test, so "0", "00" and "01" all count as success, while null or "" do not.
		return status.startsWith(SUCCESS_CODE);
	}

	/**
	 * 加载Bitmap
	 * 
	 * @param pathString
	 */
	public static final Bitmap loadAssetBitmap(String pathString) {
		if (pathString == null) {
			return null;
		}
		Bitmap bitmap = null;
		InputStream in;
		try {
			in = Utils.getContext().getAssets().open(pathString);
			if (in != null) {
				// decodeStream returns null for data it cannot decode, and that null is returned
				// as is.
				bitmap = BitmapFactory.decodeStream(in);
				try {
					in.close();
				} catch (IOException e) {
					Log.v("HexinUtils", "loadHeadPotraitFromCache " + pathString
							+ ", IOException " + e.getMessage());
				}
			}
		} catch (FileNotFoundException e1) {
			Log.v("HexinUtils", "loadHeadPotraitFromCache " + pathString
					+ ", FileNotFoundException " + e1.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 加载Bitmap
	 * 
	 * @param pathString
	 */
	public static final Bitmap loadCachedBitmap(String pathString) {
		// The path is resolved under the cache directory. A null pathString makes the File
		// constructor throw NullPointerException before the exists check.
		File file = new File(Utils.getContext().getCacheDir(), pathString);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = null;
		InputStream in;
		try {
			in = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (FileNotFoundException e1) {
			Log.v("HexinUtils", "loadHeadPotraitFromCache " + pathString
					+ ", FileNotFoundException " + e1.getMessage());
		} catch (IOException e) {
			Log.v("HexinUtils", "loadHeadPotraitFromCache " + pathString
					+ ", IOException " + e.getMessage());
		}
		return bitmap;
	}

	/**
	 * 保存Bitmap
	 * 
	 * @param bitmap
	 * @param filename
	 */
	public static final void saveBitmapToCache(Bitmap bitmap, String filename) {
		// Null bitmaps and null or empty names are ignored with no effect.
		if (bitmap != null && filename != null && filename.length() > 0) {
			File saveDir = Utils.getContext().getCacheDir();
			// No parent directories are created here, unlike saveBitmapToFile.
			File outputFile = new File(saveDir, filename);
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(
						outputFile);
				// PNG is lossless, so the quality argument 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutputStream);
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					// 忽略关闭异常
				}
			} catch (FileNotFoundException e) {
				// 文件无法创建时忽略
			}
			// Builds the same path as outputFile and creates an empty file if the write left none
			// there.
			File avatarFile = new File(saveDir + File.separator + filename);
			if (!avatarFile.exists()) {
				try {
					avatarFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public static final String saveStreamToCache(InputStream inputStream,
			String filename) {
		String resultPath = "";
		// The result stays "" unless the whole stream is copied, so callers can treat an empty
		// path as failure.
		if (inputStream != null && filename != null && filename.length() > 0) {
			File saveDir = Utils.getContext().getCacheDir();
			File outputFile = new File(saveDir, filename);
			OutputStream outputStream = null;

			try {
				// Creates missing parent directories, so names with subpaths such as "img/a.png"
				// work.
				if (outputFile.getParentFile() != null
						&& !outputFile.getParentFile().exists()) {
					outputFile.getParentFile().mkdirs();
				}
				outputStream = new FileOutputStream(outputFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.w("LegacyUtils",
						"HexinUtils_saveImageToCache: create new FileOutputStream  error"
								+ e.getMessage());
			}

			if (outputStream != null) {
				try {
					byte[] buffer = new byte[1024];
					int n = 0;
					// Copies in 1 KB chunks until read returns -1. The input stream is not closed
					// here.
					while ((n = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, n);

					}
					resultPath = outputFile.getAbsolutePath();
				} catch (IOException e) {
					e.printStackTrace();
					Log.w("LegacyUtils", "HexinUtils_saveImageToCache: 网络流断开 ");
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					// 流从意外断开，直接删除未下载完的文件。
					boolean b = outputFile.delete();
					Log.w("LegacyUtils", "HexinUtils_saveImageToCache: 删除未下载完全的文件是否成功？ "
							+ b);
				} finally {
					// Runs after the catch block too, so the stream may be closed twice; closing a
					// FileOutputStream again has no effect.
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return resultPath;
	}

	/**
	 * 按路径解码本地图片，失败时返回null
	 */
	public static Bitmap loadBitmap(String path) {
		if (path == null) {
			return null;
		}
		// decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 以文件流方式解码本地图片，失败时返回null
	 */
	public static Bitmap loadBitmapFallback(String path) {
		// Checks existence first, so a missing file returns null without raising and logging
		// FileNotFoundException.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.v("HexinUtils", "loadBitmapFallback " + path + ", IOException " + e.getMessage());
			return null;
		} finally {
			// Closing in finally also covers the return inside try.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// 忽略关闭异常
				}
			}
		}
	}

	public static void saveBitmap(Bitmap bitmap, String path) {
		if (path != null) {
			saveBitmapToFile(bitmap, new File(path));
		}
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// Returns false for a missing file as well as for a failed delete.
		return file.exists() && file.delete();
	}

	/**
	 * Same write as saveBitmapToCache, but to any file, creating parent directories and logging
	 * failures.
	 */
	public static final void saveBitmapToFile(Bitmap bitmap, File outputfile) {
		if (bitmap != null && outputfile != null) {

			try {
				if (outputfile.getParentFile() != null
						&& !outputfile.getParentFile().exists()) {
					outputfile.getParentFile().mkdirs();
				}
				FileOutputStream fileOutputStream = new FileOutputStream(
						outputfile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutputStream);
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					// 忽略关闭异常
				}
			} catch (FileNotFoundException e) {
				Log.e("LegacyUtils",
						"saveImageToCache():FileNotFoundException e="
								+ e.getMessage());
			}
			// If nothing was written, for example because the stream could not be opened, an empty
			// file is attempted at the path.
			if (!outputfile.exists()) {
				try {
					outputfile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
					Log.e("LegacyUtils", "saveImageToCache():IOException e="
							+ e1.getMessage());
				}
			}
		}
	}

	public static boolean isFirstPageCached(String imagetag) {
		String dirName = "firstpage";
		// 首先到本地缓存中寻找，然后是 assets下默认的图片，都没有则返回false
		String firstpageimgpath = (Utils.getContext().getCacheDir() + File.separator
				+ dirName + File.separator + imagetag);
		File imageFile = new File(firstpageimgpath);
		if (imageFile.exists()) {
			return true;
		} else {
			try {
				InputStream in;
				in = Utils.getContext().getAssets().open(imagetag);
				// available() > 0 serves as a non-empty test. A missing asset throws
				// FileNotFoundException, which is caught, and the method returns false.
				if (in != null && in.available() > 0) {
					in.close();
					return true;
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * @param charsetName
	 *            读取输入流使用的字符集
	 */
	public static void parseXml(InputStream in, ParsedResult result,
			String charsetName) {
		// 结果列表
		if (in == null || result == null) {
			return;
		}

		// Items are replaced before parsing starts, so on any parse error callers still get an
		// empty or partly filled Vector, never a stale one.
		result.items = new Vector<HashMap<String, String>>();

		XmlPullParser pullParser = null;
		Reader reader = null;

		try {
			// An unknown charsetName throws UnsupportedEncodingException, which is caught, leaving
			// only the empty item list.
			reader = new InputStreamReader(in, charsetName);
			pullParser = Xml.newPullParser();
			pullParser.setInput(reader);
			int eventType = pullParser.getEventType();
			boolean isIn = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
				case XmlPullParser.START_TAG:
					// Any element with no attributes, not only the root, sets type, so the last
					// such element wins.
					if (pullParser.getAttributeCount() == 0) {
						// 根节点
						result.type = name;
					} else if ("ret".equals(name)) {
						// ret
						result.code = pullParser.getAttributeValue(null, "code");
						result.msg = pullParser.getAttributeValue(null, "msg");
					} else if ("item".equals(name)) {
						// Each item element's attributes become one map, e.g. <item id="1"
						// name="a"/> adds {id=1, name=a}.
						int count = pullParser.getAttributeCount();
						HashMap<String, String> item = new HashMap<String, String>();
						for (int i = 0; i < count; i++) {
							item.put(pullParser.getAttributeName(i),
									pullParser.getAttributeValue(i));
						}
						result.items.add(item);

						isIn = true;
					}
				// START_TAG has no break and falls into this case, so the text check also runs on
				// the item's start event; the null check guards that.
				case XmlPullParser.TEXT:
					if (isIn) {
						if (pullParser.getText() != null) {
							// Each text event inside an item overwrites text, so after parsing it
							// holds the last item's text only.
							result.text = (pullParser.getText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Any end tag clears the flag, so text after a nested element inside an item
					// is not captured.
					isIn = false;
					break;
				}
				eventType = pullParser.next();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 关闭输入流
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 使用GBK编码解析XML
	 */
	public static void parseXmlGbk(InputStream in, ParsedResult result) {
		parseXml(in, result, "GBK");
	}

	/**
	 * 解析带phone属性的XML数据
	 * 
	 * @param in
	 * @param result
	 */
	public static void parsePhoneXml(InputStream in, PhoneResponseData result) {
		// 结果列表
		if (in == null || result == null) {
			return;
		}

		// Same parser as parseXml with the charset fixed to GBK; the only difference is that the
		// ret element also fills phone.
		result.items = new Vector<HashMap<String, String>>();

		XmlPullParser pullParser = null;
		Reader reader = null;

		try {
			reader = new InputStreamReader(in, "GBK");
			pullParser = Xml.newPullParser();
			pullParser.setInput(reader);
			int eventType = pullParser.getEventType();
			boolean isIn = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
				case XmlPullParser.START_TAG:
					if (pullParser.getAttributeCount() == 0) {
						// 根节点
						result.type = name;
					} else if ("ret".equals(name)) {
						// ret
						result.code = pullParser.getAttributeValue(null, "code");
						result.msg = pullParser.getAttributeValue(null, "msg");
						// getAttributeValue returns null when ret has no phone attribute.
						result.phone = pullParser.getAttributeValue(null, "phone");
					} else if ("item".equals(name)) {
						int count = pullParser.getAttributeCount();
						HashMap<String, String> item = new HashMap<String, String>();
						for (int i = 0; i < count; i++) {
							item.put(pullParser.getAttributeName(i),
									pullParser.getAttributeValue(i));
						}
						result.items.add(item);

						isIn = true;
					}
				case XmlPullParser.TEXT:
					if (isIn) {
						if (pullParser.getText() != null) {
							result.text = (pullParser.getText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					isIn = false;
					break;
				}
				eventType = pullParser.next();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 关闭输入流
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @param in
	 *            解析json文件
	 * @param result
	 */
	public static void parseJson(InputStream in, ParsedResult result) {
		if (in == null) {
			return;
		}

		result.items = new Vector<HashMap<String, String>>();

		String line = "";
		StringBuilder sb = new StringBuilder();

		// Uses the platform default charset, unlike the XML parsers, which take a named charset.
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));

		try {
			while ((line = bufReader.readLine()) != null) {
				// readLine drops line breaks, so lines are joined directly; this is harmless for
				// JSON structure, but newlines inside string values are lost.
				sb.append(line);
			}

			JSONObject jsonObject = new JSONObject(sb.toString());
			// getString throws JSONException when a key is missing. It is caught below, leaving
			// the fields read before it set and the others unchanged.
			result.code = jsonObject.getString(KEY_CODE);
			result.msg = jsonObject.getString(KEY_MSG);
			result.type = jsonObject.getString(KEY_TYPE);

			// An exact match: "01" passes isSuccessCode but skips the data array here.
			if (NetDataUtils.SUCCESS_CODE.equals(result.code)) {
				// getJSONArray throws JSONException when data is absent, so a success response
				// without data ends in the catch with an empty item list.
				JSONArray jsonArray = jsonObject.getJSONArray(KEY_DATA);
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = (JSONObject) jsonArray.opt(i);
						HashMap<String, String> items = new HashMap<String, String>();
						for (Iterator<?> iterator = jsonObject.keys(); iterator
								.hasNext();) {
							String key = (String) iterator.next();
							// Keys with JSON null values are left out of the map rather than
							// stored as the string "null".
							if (!jsonObject.isNull(key)) {
								// getString turns numbers and booleans into their text form, e.g.
								// 5 becomes "5".
								String value = jsonObject.getString(key);
								items.put(key, value);
							}
						}
						result.items.add(items);
					}
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
