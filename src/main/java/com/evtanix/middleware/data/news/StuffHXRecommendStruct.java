/*
 * Parses the recommended-app list. The whole body is read first. If a cache dir and key are given,
 * the raw bytes are written to a file and the save time is recorded in shared preferences under
 * that key. A top-level JSON array of objects is then split into four parallel columns. The
 * one-argument form passes nulls, so nothing is written to disk.
 */
package com.evtanix.middleware.data.news;

import com.evtanix.middleware.MiddlewareProxy;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.Logger2;
import unnamed.SharedPrefUtils;

/**
 * 应用推荐：解析推荐应用列表（id、标题、图片地址、下载地址）
 */
public class StuffHXRecommendStruct extends DataProcessor {
	public static final String TAG = "StuffHXRecommendStruct";

	public final static String ID = "id";
	public final static String TITLE = "title";
	public final static String IMAGEURL = "imageUrl";
	public final static String URL = "url";

	public StuffHXRecommendStruct() {
	}

	@Override
	public DataStruct stuffNews(InputStream inputStream) {
		return stuffNews(inputStream, null, null);
	}

	@Override
	public DataStruct stuffNews(InputStream inputStream, String cacheDir, String cacheKey) {
		if (inputStream == null) {
			return null;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int i;
			while ((i = inputStream.read(bytes)) != -1) {
				baos.write(bytes, 0, i);
			}
			String result = new String(baos.toByteArray(), "utf-8");
			// 有缓存目录和缓存名时先存文件，再记下保存时间
			if (cacheDir != null && cacheKey != null) {
				// The path is plain concatenation, so cacheDir needs a trailing separator for the
				// file to land inside it.
				FileOutputStream fos = new FileOutputStream(cacheDir + cacheKey);
				fos.write(baos.toByteArray());
				fos.close();
				// The timestamp is written only after the file write succeeds; a write failure
				// throws IOException and skips it.
				SharedPrefUtils.saveLong(MiddlewareProxy.getActivity(), "_sp_request_time", cacheKey, System.currentTimeMillis());
			}
			Logger2.log(TAG, result);
			JSONArray jsonArray = new JSONArray(result);
			int size = jsonArray.length();
			String[] ids = new String[size];
			String[] titles = new String[size];
			String[] imageUrls = new String[size];
			String[] urls = new String[size];
			for (int j = 0; j < size; j++) {
				// getString throws when any of the four fields is missing, so one incomplete item
				// makes the whole result null.
				JSONObject jsonObject = jsonArray.getJSONObject(j);
				ids[j] = jsonObject.getString(ID);
				titles[j] = jsonObject.getString(TITLE);
				imageUrls[j] = jsonObject.getString(IMAGEURL);
				urls[j] = jsonObject.getString(URL);
			}
			Hashtable<String, String[]> dataTable = new Hashtable<String, String[]>();
			dataTable.put(ID, ids);
			dataTable.put(TITLE, titles);
			dataTable.put(IMAGEURL, imageUrls);
			dataTable.put(URL, urls);
			StuffLevelOneNewsStruct levelOneNewsStruct = new StuffLevelOneNewsStruct();
			// This list has no paging, so the extension table stays empty.
			levelOneNewsStruct.extDataTable = new Hashtable<String, String>();
			levelOneNewsStruct.dataTable = dataTable;
			levelOneNewsStruct.row = size;
			levelOneNewsStruct.col = dataTable.size();
			return levelOneNewsStruct;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
