/*
 * Turns a V2 news JSON reply into a StuffLevelOneNewsStruct. Paging strings from "data" go to
 * extDataTable, and each entry of "data.pageItems" adds one value to every column, kept as
 * parallel string arrays keyed by field name. Once the fixed columns exist, addColumns lets a
 * subclass add more before row and col are set. Any failure is logged and gives null, and the
 * input stream is closed in every case.
 */
package com.evtanix.middleware.data.news;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DataStruct;
import unnamed.Logger2;

/**
 * 资讯的处理（V2 接口，JSON 格式）：分页信息在 "data" 中，文章在 "data.pageItems" 中。
 */
public class NewsDataZiXunV2Processor extends NewsDataZiXunProcessor {
	public final String DATA = "data";
	public final String PAGE_ITEMS = "pageItems";
	public static final String IMAGEURL_V2 = "imgUrl"; // 图片地址

	@Override
	public DataStruct stuffNews(InputStream is) {
		if (is == null) {
			return null;
		}
		try {
			BufferedInputStream bis = new BufferedInputStream(is);
			// available() only sizes the buffer at the start; the loop reads until -1, so the
			// whole body is collected.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(bis.available());
			byte[] buffer = new byte[1024];
			int count;
			while ((count = bis.read(buffer)) != -1) {
				baos.write(buffer, 0, count);
			}
			baos.flush();
			// A missing "data" object throws here and ends as null; missing paging fields become
			// empty strings through optString.
			JSONObject data = new JSONObject(baos.toString("UTF-8")).getJSONObject(DATA);

			Hashtable<String, String> extDataTable = new Hashtable<String, String>();
			extDataTable.put(COLUMNNAME, data.optString(COLUMNNAME));
			extDataTable.put(TOTAL, data.optString(TOTAL));
			extDataTable.put(PAGES, data.optString(PAGES));
			extDataTable.put(CURRENTPAGE, data.optString(CURRENTPAGE));
			extDataTable.put(NEXTPAGE, data.optString(NEXTPAGE));

			JSONArray pageItems = data.optJSONArray(PAGE_ITEMS);
			// Without pageItems the result is null, even though paging was read.
			if (pageItems == null) {
				return null;
			}
			ArrayList<String> seqList = new ArrayList<String>();
			ArrayList<String> titleList = new ArrayList<String>();
			ArrayList<String> ctimeList = new ArrayList<String>();
			ArrayList<String> sourceList = new ArrayList<String>();
			ArrayList<String> urlList = new ArrayList<String>();
			ArrayList<String> digestList = new ArrayList<String>();
			ArrayList<String> imageUrlList = new ArrayList<String>();
			for (int i = 0; i < pageItems.length(); i++) {
				// A non-object entry throws, which fails the whole page instead of skipping that
				// entry.
				JSONObject item = pageItems.getJSONObject(i);
				seqList.add(item.optString(SEQ));
				titleList.add(item.optString(TITLE));
				ctimeList.add(formatCtime(item.optString(CTIME)));
				sourceList.add(item.optString(SOURCE));
				urlList.add(item.optString(URL));
				digestList.add(item.optString(DIGEST));
				imageUrlList.add(item.optString(IMAGEURL_V2));
			}

			// 数据结构化
			StuffLevelOneNewsStruct result = new StuffLevelOneNewsStruct();
			Hashtable<String, String[]> dataTable = new Hashtable<String, String[]>();
			String[] temp = new String[0];
			dataTable.put(SEQ, seqList.toArray(temp));
			dataTable.put(TITLE, titleList.toArray(temp));
			dataTable.put(CTIME, ctimeList.toArray(temp));
			dataTable.put(SOURCE, sourceList.toArray(temp));
			dataTable.put(URL, urlList.toArray(temp));
			dataTable.put(DIGEST, digestList.toArray(temp));
			dataTable.put(IMAGEURL_V2, imageUrlList.toArray(temp));
			addColumns(pageItems, dataTable);
			result.extDataTable = extDataTable;
			result.dataTable = dataTable;
			result.row = seqList.size();
			result.col = dataTable.size();
			return result;
		} catch (IOException e) {
			Logger2.error("AM_NEWS", "NewsDataZiXunV2Processor_stuffNews:IOException=" + e);
		} catch (Exception e) {
			Logger2.error("AM_NEWS", "NewsDataZiXunV2Processor_stuffNews:Exception=" + e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Logger2.logException(e);
			}
		}
		return null;
	}

	/**
	 * Extra columns of a later interface version; V2 has none.
	 */
	protected void addColumns(JSONArray pageItems, Hashtable<String, String[]> dataTable) {
	}

	/**
	 * ctime 为秒数时转为 "yyyy-MM-dd HH:mm:ss"，无法解析时保留原始时间字符串。
	 */
	protected String formatCtime(String ctime) {
		// A numeric ctime is taken as seconds and scaled to milliseconds for Date; an empty or
		// non-numeric value is returned unchanged.
		if (ctime.length() > 0) {
			try {
				return sdf.format(new Date(Long.parseLong(ctime) * 1000));
			} catch (NumberFormatException e) {
				// 无法解析时保留原始时间字符串
			}
		}
		return ctime;
	}
}
