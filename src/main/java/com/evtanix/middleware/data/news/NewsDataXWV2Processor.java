/*
 * Parses a JSON news page into a column table of seven article fields plus a table of extra
 * values. The stream's text is read, and also written to a file when a directory and file name are
 * given. The "pageItems" array under "data" is split into per-field string arrays, while "total"
 * and all "codeMap" entries fill the extra table. A parse or I/O failure, a missing "data" or a
 * missing "pageItems" gives null, and the stream is closed on every path past the null check.
 */
package com.evtanix.middleware.data.news;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DataStruct;
import unnamed.Logger2;

/**
 * JSON格式的资讯数据处理
 */

public class NewsDataXWV2Processor extends NewsDataXWProcessor{
	/**
	 * COUNT is both the key read from the "data" object and the key under which the total is
	 * returned in the extra-value table.
	 */
	public static String COUNT = "total";
	public final String DATA = "data";
	public final String PAGE_ITEMS = "pageItems";
	public final String CODEMAP = "codeMap";

	public NewsDataXWV2Processor(Context context, int type) {
		super(context, type);
	}

	/**
	 * Delegates to the inherited one-argument parse; the JSON handling below applies only to the
	 * three-argument overload.
	 */
	@Override
	public DataStruct stuffNews(InputStream is) {
		return super.stuffNews(is);
	}

	@Override
	public DataStruct stuffNews(InputStream is, String strPath, String strFile) {
		if (is == null) {
			return null;
		}
		try {
			Hashtable<String, String> extDataTable = new Hashtable<String, String>();

			ArrayList<String> seqList = new ArrayList<String>();
			ArrayList<String> titleList = new ArrayList<String>();
			ArrayList<String> ctimeList = new ArrayList<String>();
			ArrayList<String> indexTimeList = new ArrayList<String>();
			ArrayList<String> sourceList = new ArrayList<String>();
			ArrayList<String> stocksList = new ArrayList<String>();
			ArrayList<String> urlList = new ArrayList<String>();
			// 读取数据
			StringBuilder sb = new StringBuilder();
			BufferedReader bufReader = new BufferedReader(
					new InputStreamReader(is));
			// The body is buffered completely so that one UTF-8 decode feeds both the parser and
			// the saved file. The file path is strPath + strFile by plain concatenation, so
			// strPath needs a trailing separator.
			if (strPath != null && strFile != null) {
				File path = new File(strPath);
				if (!path.exists()) {
					path.mkdirs();
				}
				String newFile = strPath + strFile;
				FileOutputStream fos = new FileOutputStream(newFile);
				OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len;
					while (-1 != (len = is.read(buf))) {
						bos.write(buf, 0, len);
					}
					String strLine = new String(bos.toByteArray(), "utf-8");
					sb.append(strLine);
					osw.write(strLine);
					osw.flush();
				} finally {
					osw.close();
					fos.close();
				}
			} else {
				// Lines are concatenated without breaks; for JSON this only removes whitespace
				// between tokens.
				String strLine;
				while (null != (strLine = bufReader.readLine())) {
					sb.append(strLine);
				}
			}

			JSONObject result = new JSONObject(sb.toString());
			// A missing "data" object makes getJSONObject throw, which ends in a null return
			// through the generic catch.
			JSONObject dataObj = result.getJSONObject(this.DATA);
			extDataTable.put(COUNT, dataObj.optString(COUNT));

			JSONArray dataArray = dataObj.optJSONArray(this.PAGE_ITEMS);
			// A missing array gives null, not an empty table, and the stream is still closed in
			// finally.
			if (dataArray == null) {
				return null;
			}

			int len = dataArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = dataArray.optJSONObject(i);
				// Entries that are not objects are skipped, so the seven lists always share one
				// length; absent fields become "" through optString.
				if (item != null) {
					seqList.add(item.optString("seq"));
					ctimeList.add(item.optString("ctime"));
					indexTimeList.add(item.optString("indextime"));
					titleList.add(item.optString("title"));
					sourceList.add(item.optString("source"));
					stocksList.add(item.optString("stocks"));
					urlList.add(item.optString("url"));
				}
			}

			JSONObject extObj = dataObj.optJSONObject(this.CODEMAP);
			if (extObj != null) {
				Iterator<String> it = extObj.keys();
				while (it.hasNext()) {
					String key = it.next();
					String content = extObj.optString(key);
					// Because codeMap is merged after "total", a codeMap key named "total"
					// replaces the page count.
					extDataTable.put(key, content);
				}
			}

			// 数据结构化
			StuffLevelOneNewsStruct data = new StuffLevelOneNewsStruct();
			Hashtable<String, String[]> dataTable = new Hashtable<String, String[]>();
			String[] temp = new String[0];
			dataTable.put("seq", seqList.toArray(temp));
			dataTable.put("title", titleList.toArray(temp));
			dataTable.put("ctime", ctimeList.toArray(temp));
			dataTable.put("indextime", indexTimeList.toArray(temp));
			dataTable.put("source", sourceList.toArray(temp));
			dataTable.put("stocks", stocksList.toArray(temp));
			dataTable.put("url", urlList.toArray(temp));
			data.extDataTable = extDataTable;
			data.dataTable = dataTable;
			// row is the number of object items kept; col is 7, one per column key.
			data.row = seqList.size();
			data.col = dataTable.size();
			return data;
		} catch (IOException e) {
			Logger2.log("AM_NEWS", "NewsDataZiXunProcessor_stuffNews:"
					+ "IOException=" + e);
			e.printStackTrace();
		} catch (Exception e) {
			Logger2.log("AM_NEWS", "NewsDataZiXunProcessor_stuffNews:"
					+ "Exception=" + e);
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;

	}
}
