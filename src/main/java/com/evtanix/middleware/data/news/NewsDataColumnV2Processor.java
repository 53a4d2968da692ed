/*
 * Does the same JSON parsing as the UTF-8 column processor: each element of the "data" array adds
 * a column name, a today count and a url to three parallel lists. The difference is that each
 * non-empty url is prefixed with the app string resource news_more_items_prepend. The result is a
 * StuffLevelOneNewsStruct keyed "name", "today" and "url", with row equal to the element count and
 * col equal to 3. Errors are logged and give null, and the three-argument overload returns the
 * parent's null.
 */
package com.evtanix.middleware.data.news;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.DataStruct;

/**
 * 新闻频道处理器
 * 
 */
public class NewsDataColumnV2Processor extends NewsDataColumnProcessor {
	public final String DATA = "data";
	public final String COLUMN_ID = "columnId";
	public final String COLUMN_NAME= "columnName";
	public final String TODAY_NUM = "todayNum";
	public final String URL = "url";

	@Override
	public DataStruct stuffNews(InputStream input) {
		if (input == null) {
			return null;
		}
		
		// This lookup runs before the try, so if it throws, the exception reaches the caller and
		// the input is not closed by the finally below.
		String prepend = HexinApplication.getHxApplication().getResources().getString(R.string.news_more_items_prepend);

		try {
			BufferedInputStream bis = new BufferedInputStream(input);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(bis.available());
			byte[] content = new byte[1024];
			int length;
			while ((length = bis.read(content)) != -1){
				// The stream is copied in 1024-byte chunks until read returns -1 at end of stream.
				baos.write(content, 0, length);
			}
			baos.flush();
			final String s1 = baos.toString("UTF-8");// 新闻栏目数据,utf-8编码
			JSONObject jsonObject = new JSONObject(s1);

			Hashtable extDataTable = new Hashtable<String, String>();

			// 数据列表
			ArrayList<String> nameList = new ArrayList<String>();
			ArrayList<String> todayList = new ArrayList<String>();
			ArrayList<String> urlList = new ArrayList<String>();

			// A missing or non-array "data" field throws here and ends in the catch, which returns
			// null.
			JSONArray array = jsonObject.getJSONArray(DATA);

			if (null == array) {
				return null;
			}

			// 获取jsonobject中的信息
			for (int i = 0; i < array.length(); i++) {
				// An element that is not a JSON object throws, and the whole parse ends with null
				// rather than skipping that element.
				JSONObject jsonObj = array.getJSONObject(i);
				nameList.add(jsonObj.optString(COLUMN_NAME));
				todayList.add(jsonObj.optString(TODAY_NUM));
				String url = jsonObj.optString(URL);
				if (url.length() > 0) {
					// For example, a prefix "P" and url "x" give "Px"; an empty url is left empty
					// so it does not become the bare prefix.
					url = prepend + url;
				}
				urlList.add(url);
			}

			StuffLevelOneNewsStruct newsStruct = new StuffLevelOneNewsStruct();
			Hashtable dataTable = new Hashtable<String, String[]>();

			String[] nameArray = nameList.toArray(new String[] {});
			String[] todayArray = todayList.toArray(new String[] {});
			String[] urlArray = urlList.toArray(new String[] {});
			dataTable.put(NAME, nameArray);
			dataTable.put(TODAY, todayArray);
			dataTable.put(URL, urlArray);

			newsStruct.extDataTable = extDataTable;
			newsStruct.dataTable = dataTable;
			newsStruct.row = nameList.size();
			// col counts the three keys put into dataTable, so it is always 3 here.
			newsStruct.col = dataTable.size();

			return newsStruct;
		} catch (IOException e) {
			Logger2.logException(e);
		} catch (Exception e) {
			Logger2.logException(e);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public DataStruct stuffNews(InputStream inStream, String path,
			String device) {
		// The parent's three-argument version returns null, so this overload always yields null.
		return super.stuffNews(inStream, path, device);
	}

}
