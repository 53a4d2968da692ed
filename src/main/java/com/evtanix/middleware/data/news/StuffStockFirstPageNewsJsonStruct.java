/*
 * Turns a JSON news response into a FirstPageTabStruct holding the op code, a total count and a
 * list of per-row string maps. The three-argument stuffNews first passes the stream through
 * saveAndReturnInputStream, then delegates to the one-argument version. That version reads all
 * lines, writes the joined text to a cache file under the context's cache directory in "firstpage"
 * when type is 2 to 5, and hands it to doParse. doParse parses op_info as a nested JSON string,
 * copies every key of each row as a string, and adds an isread flag from the read state
 * MiddlewareProxy reports for the row's ID.
 */
package com.evtanix.middleware.data.news;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataProcessor;
import unnamed.DataStruct;

/**
 * 要闻公告
 */
public class StuffStockFirstPageNewsJsonStruct extends DataProcessor {
	public final static String ROWS = "rows";
	public final static String ID = "ID";
	public final static String OPCODE = "op_code";
	public final static String OPINFO = "op_info";
	public final static String TOTALCOUNT = "total";
	public final static String ISREAD = "isread";
	public final static String TIMESTAMP = "timestamp";
	public final static String FORMAT = "yyyy-MM-dd HH:mm:ss"; 
	public final static String SHOW_TIME = "show_time";
	public final static int NEWS_INVALID = 0;
	public final static int NEWS_READED = 2;
	
	/**
	 * The default of -1 selects no cache file; only the values 2, 3, 4 and 5 map to file names.
	 */
	public int type = -1;
	
	/**
	 * Used only for its cache directory, which is reached only when type selects a file name.
	 */
	public Context context;

	public StuffStockFirstPageNewsJsonStruct(Context context) {
		this.context = context;
	}

	public StuffStockFirstPageNewsJsonStruct(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public DataStruct stuffNews(InputStream inputStream, String filePath,
                                String fileName) {
		// Parsing continues on whatever stream saveAndReturnInputStream returns, so a null result
		// makes the call return null.
		inputStream = saveAndReturnInputStream(inputStream, filePath, fileName);
		return stuffNews(inputStream);
	}

	@Override
	public DataStruct stuffNews(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		String imgCacheDir = "";
		StringBuilder builder = new StringBuilder();
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		try {
			while ((line = bufferReader.readLine()) != null) {
				builder.append(line);
			}

			switch (type) {
				case 2:
					imgCacheDir = "lhgg.txt";
					break;
				case 3:
					imgCacheDir = "wlsx.txt";
					break;
				case 4:
					imgCacheDir = "sjqd.txt";
					break;
				case 5:
					imgCacheDir = "scdj.txt";
					break;
			}
			String json = builder.toString();
			// An empty name means any type other than 2 to 5 skips the file write and only parses.
			if (!TextUtils.isEmpty(imgCacheDir)) {
				File file = new File(context.getCacheDir().getAbsolutePath()
						+ File.separator + "firstpage" + File.separator + imgCacheDir);
				FileUtils.writeFile(file, json);
			}
			return doParse(json);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Parses text in the form "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch
	 * seconds as a string; with a UTC zone "1970-01-01 00:00:10" gives "10". Empty or unparseable
	 * input gives "".
	 */
	private String date2TimeStamp(String date_str) {
		if (TextUtils.isEmpty(date_str)) {
			return "";
		}
		try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return "";
	}
	
	public static DataStruct doParse(String json) {
		JSONObject object = null;
		JSONObject object2 = null;
		Map<String,Object> map = new HashMap<String,Object>();
		List<Map<String,String>> datalist = new ArrayList<Map<String,String>>();
		try {
			object = new JSONObject(json);
			FirstPageTabStruct firstPageTabStruct = new FirstPageTabStruct();
			map.put(OPCODE, object.optString(OPCODE));
			String opString = object.optString(OPINFO);
			
			// op_info is read as a string and parsed again, so it must hold a JSON object; a
			// missing key yields "" and a JSONException, which returns null.
			object2 = new JSONObject(opString);
			map.put(TOTALCOUNT, object2.optInt(TOTALCOUNT));
			
			JSONArray array = object2.optJSONArray(ROWS);
			// Rows are added to datalist in array order, one map per row.
			for (int i = 0; i<array.length(); i++) {
				JSONObject object3 = (JSONObject) array.opt(i);
				
				//设置map的键值对
				Iterator<String> it = object3.keys();
				Map<String, String> smap = new HashMap<String, String>();
				int state = -1;
				while (it.hasNext()) {
					String key = it.next();
					String value = object3.optString(key);
					smap.put(key, value);
					if (ID.equals(key)) { //根据资讯ID查询已读状态
						// A state of 0 sets isread to "false" and 2 sets "true"; any other state
						// leaves it unset. Because keys arrive in iterator order, a row with its
						// own isread key may overwrite this flag or be overwritten by it.
						state = MiddlewareProxy.getNewsState(Long.parseLong(object3.optString(key)), null);
						if (state == NEWS_INVALID) {
							smap.put(ISREAD, "false");
						} else if (state == NEWS_READED) {
							smap.put(ISREAD, "true");
						}
					}
				}
				datalist.add(smap);
			}
			// The result map holds op_code as a string, total as an int and rows as the list of
			// maps.
			map.put(ROWS, datalist);
			
			firstPageTabStruct.setDataMap(map);
			return firstPageTabStruct;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
