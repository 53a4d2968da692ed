/*
 * Parses a JSON news page into a column table. The raw text is read from the stream and optionally
 * saved to a file first. The "pageItems" array inside "data" is then split into one string array
 * per field, while the total, the current page and every "codeMap" entry go into a separate string
 * table. The result's row count is the number of object items and its column count is the number
 * of field arrays. A parse or I/O failure, a missing "data" object or a missing "pageItems" array
 * yields null, and the stream is closed on every path past the null check.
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
 * JSON格式的资讯数据处理，包含当前页和版权字段
 */

public class NewsDataXWProcessorNew extends NewsDataXWProcessor{
	/**
	 * COUNT and CURRENTPAGE are both the JSON keys read from "data" and the keys under which those
	 * values are handed back in the extra-value table.
	 */
	public static String COUNT = "total";
	public final String DATA = "data";
	public static String CURRENTPAGE = "currentPage";
	public final String PAGE_ITEMS = "pageItems";
	public static final String COPY_RIGHT = "copyright";
	public final String CODEMAP = "codeMap";

	public NewsDataXWProcessorNew(Context context, int type) {
		super(context, type);
	}

	/**
	 * Delegates to the inherited one-argument parse; only the three-argument overload below reads
	 * the JSON layout defined here.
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
			ArrayList<String> copyrightList = new ArrayList<>();
			// 读取数据
			StringBuilder sb = new StringBuilder();
			BufferedReader bufReader = new BufferedReader(
					new InputStreamReader(is));
			// With both names given, the whole body is buffered as bytes and decoded once as
			// UTF-8, and that same text is both parsed and written to strPath + strFile. The path
			// is joined by plain concatenation, so strPath must end with a separator, e.g.
			// "/cache/" + "news.json".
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
				// Lines are joined without their breaks, which JSON treats as insignificant
				// whitespace between tokens.
				String strLine;
				while (null != (strLine = bufReader.readLine())) {
					sb.append(strLine);
				}
			}

			JSONObject result = new JSONObject(sb.toString());
			// getJSONObject throws when "data" is absent, and the generic catch turns that into a
			// null result.
			JSONObject dataObj = result.getJSONObject(this.DATA);
			extDataTable.put(COUNT, dataObj.optString(COUNT));
			// optInt falls back to 0, so a missing or non-numeric currentPage is stored as "0".
			extDataTable.put(CURRENTPAGE,
					String.valueOf(dataObj.optInt(CURRENTPAGE)));
			JSONArray dataArray = dataObj.optJSONArray(this.PAGE_ITEMS);
			// Without a "pageItems" array the result is null rather than an empty table; the
			// finally block still closes the stream.
			if (dataArray == null) {
				return null;
			}

			int len = dataArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = dataArray.optJSONObject(i);
				// Non-object entries are skipped whole, so all eight lists grow together and stay
				// aligned by index; missing fields become "" through optString.
				if (item != null) {
					seqList.add(item.optString("seq"));
					ctimeList.add(item.optString("ctime"));
					indexTimeList.add(item.optString("indextime"));
					titleList.add(item.optString("title"));
					sourceList.add(item.optString("source"));
					stocksList.add(item.optString("stocks"));
					urlList.add(item.optString("url"));
					copyrightList.add(String.valueOf(item.optInt(COPY_RIGHT)));
				}
			}

			JSONObject extObj = dataObj.optJSONObject(this.CODEMAP);
			if (extObj != null) {
				Iterator<String> it = extObj.keys();
				while (it.hasNext()) {
					String key = it.next();
					String content = extObj.optString(key);
					// codeMap entries are added after total and currentPage, so a codeMap key with
					// either name overwrites them.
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
			dataTable.put(COPY_RIGHT, copyrightList.toArray(temp));
			data.extDataTable = extDataTable;
			data.dataTable = dataTable;
			// row counts only object items, e.g. 12 entries of which 2 are not objects give 10;
			// col is 8, one per distinct column key.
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
