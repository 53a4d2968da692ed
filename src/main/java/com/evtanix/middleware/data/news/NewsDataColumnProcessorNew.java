/*
 * Reads a stream fully as UTF-8 and parses it as a JSON object. For each element of its "data"
 * array it collects columnName, todayNum and url into three parallel lists. It returns the same
 * StuffLevelOneNewsStruct shape as the XML parent, keyed "name", "today" and "url". Errors are
 * logged and give null, and the input is always closed. The three-argument overload defers to the
 * parent, which returns null.
 */
package com.evtanix.middleware.data.news;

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
 * 新闻栏目数据解析processor
 */
public class NewsDataColumnProcessorNew extends NewsDataColumnProcessor {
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

		try {
			BufferedInputStream bis = new BufferedInputStream(input);
			// available() only sizes the initial buffer; the output stream grows as more bytes are
			// read.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(bis.available());
			byte[] content = new byte[1024];
			int length;
			while ((length = bis.read(content)) != -1){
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

			// getJSONArray throws when "data" is missing or is not an array; the catch below then
			// returns null.
			JSONArray array = jsonObject.getJSONArray(DATA);

			if (null == array) {
				return null;
			}

			// 获取jsonobject中的信息
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.getJSONObject(i);
				// optString returns an empty string for absent fields, so the three lists always
				// stay the same length, one entry per array element.
				nameList.add(jsonObj.optString(COLUMN_NAME));
				todayList.add(jsonObj.optString(TODAY_NUM));
				String url = jsonObj.optString(URL);
				// Concatenating the empty string keeps a non-empty url as received; an empty url
				// stays empty.
				if (url.length() > 0) {
					url = "" + url;
				}
				urlList.add(url);
			}

			StuffLevelOneNewsStruct newsStruct = new StuffLevelOneNewsStruct();
			Hashtable dataTable = new Hashtable<String, String[]>();

			String[] nameArray = nameList.toArray(new String[] {});
			String[] todayArray = todayList.toArray(new String[] {});
			String[] urlArray = urlList.toArray(new String[] {});
			// NAME and TODAY come from the parent; URL is this class's field with the same value
			// "url", so the keys match the XML parser's struct.
			dataTable.put(NAME, nameArray);
			dataTable.put(TODAY, todayArray);
			dataTable.put(URL, urlArray);

			newsStruct.extDataTable = extDataTable;
			newsStruct.dataTable = dataTable;
			// row is the length of the data array; for example, 4 elements give row 4 and col 3,
			// the three key arrays.
			newsStruct.row = nameList.size();
			newsStruct.col = dataTable.size();

			return newsStruct;
		} catch (IOException e) {
			Logger2.logException(e);
		} catch (Exception e) {
			Logger2.logException(e);
		} finally {
			// The caller's stream is closed on every path through the try, including early returns
			// and errors.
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
		return super.stuffNews(inStream, path, device);
	}

}
