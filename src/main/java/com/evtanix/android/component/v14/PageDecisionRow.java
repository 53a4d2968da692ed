/*
 * A list row bound to one DecisionItem and the list holding it; setModel and setModelList must run
 * before requestIcon. requestIcon runs on the pool thread: it names the icon after the last path
 * segment of the item's image URL and tries assets, then the cache folder, then the network.
 * Network bytes are also written to the cache, and a found bitmap is stored on the matching item
 * so the next adapter refresh shows it.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.lib.http.convert.ByteConvert;
import com.evtanix.lib.http.request.GetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.BitmapUtils2;
import unnamed.HttpRequestFactory;
import unnamed.IoUtils;

/**
 * 决策界面自定义的一行
 * 
 */
public class PageDecisionRow extends LinearLayout {

	public static final String TAG = "PageDecisionRow";

	public PageDecision.DecisionItem model = null;

	public ArrayList<PageDecision.DecisionItem> mModelList = null;

	public String url = null;

	public String mCachePath = null;

	public String iconName = null;// 图片文件存储名称

	public PageDecisionRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageDecisionRow(Context context) {
		super(context);
	}

	public PageDecisionRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A missing asset raises IOException, which is printed, and null is returned.
	 */
	private Bitmap readIconFromAssets(String fileName) {
		Bitmap bitmap = null;
		try {
			InputStream is = getContext().getAssets().open(
					PageDecision.ASSETS_DECISION_DIR + File.separator
							+ fileName);
			if (null != is) {
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 获取缓存文件中的bitmap
	 * 
	 * @param fileName
	 * @param width
	 * @param height
	 * @return
	 */
	private Bitmap readIconFromCache(String fileName, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCachePath + File.separator + fileName,options);
		options.inSampleSize = BitmapUtils2.calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(mCachePath + File.separator+ fileName, options);
		return bitmap;
	}

	/**
	 * 请求url并获取bitmap
	 * 
	 * @param fileName
	 * @return
	 */
	private Bitmap requestIconFromUrl(String fileName) {
		// The raw bytes go to the cache even if decoding them fails; any exception gives null.
		Bitmap bitmap = null;
		try {
			String requestUrl = url.trim().replaceAll("\\s+", "");
			GetRequest request = (GetRequest) HttpRequestFactory.get(requestUrl).converter(new ByteConvert());
			byte[] result = (byte[]) request.execute().body();
			if (null != result) {
				bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
				writeIconToCache(fileName, result);
			}else{
				AppLogger.debug("AM_CHARGE", "PageDecisionRow_requestIconFromUrl:msg=null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 将图片缓存起来
	 * 
	 * @param fileName
	 * @param bytes
	 */
	private void writeIconToCache(String fileName, byte[] bytes) {
		File file = new File(mCachePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 创建文件
		File cahceFile = new File(mCachePath + File.separator + fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(cahceFile);
			fos.write(bytes);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(fos);
		}
	}

	/**
	 * 加载图标并设置到对应的数据项中
	 * 
	 * @param width
	 * @param height
	 */
	public void requestIcon(int width, int height) {
		AppLogger.debug(TAG,"request icon##");
		mCachePath = getContext().getCacheDir() + File.separator+ PageDecision.CACHEDIR + File.separator;
		url = model.getImageUrl();
		String requestUrl = url.trim().replaceAll("\\s+", "");
		// "a/b/icon.png" gives iconName "icon.png"; split always returns at least one element
		// here.
		String fileName[] = requestUrl.split("/");
		if (fileName.length > 0) {
			// 图片名称
			iconName = fileName[fileName.length - 1];
		}
		AppLogger.debug(TAG,"imageName##" + iconName);

		Bitmap icon = null;
		icon = readIconFromAssets(iconName);
		if (null == icon) {
			icon = readIconFromCache(iconName, width, height);
		}
		if (null == icon) {
			icon = requestIconFromUrl(iconName);
		}

		if (null != icon) {
			// indexOf matches by identity, so it finds this very item only while mModelList is the
			// list the row was bound to.
			int index = mModelList.indexOf(model);
			mModelList.get(index).setIcon(icon);
		} else {
			AppLogger.debug(TAG,"请求图片出错");
		}
	}

	public void setModel(PageDecision.DecisionItem model) {
		this.model = model;
	}

	public void setModelList(ArrayList<PageDecision.DecisionItem> modelList) {
		this.mModelList = modelList;
	}
}
