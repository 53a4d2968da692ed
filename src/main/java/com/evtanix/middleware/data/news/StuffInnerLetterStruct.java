/*
 * Parses a JSON object whose "item" array lists inner letters into a StuffLevelOneNewsStruct with
 * id, title, stime and url columns. The one-argument stuffNews reads the stream line by line, logs
 * the text, and builds one String array per field in item order. The three-argument form returns
 * null and writes no cache. A parse, I/O or null failure gives null.
 */
package com.evtanix.middleware.data.news;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.Logger2;

public class StuffInnerLetterStruct extends DataProcessor {
	public static final String TAG = "StuffInnerLetterStruct";
	public static final String ITEM = "item";
	public final static String ID = "id";
	public final static String TITLE = "title";
	public final static String URL = "url";
	public final static String STIME = "stime";

	public StuffInnerLetterStruct() {

	}

	@Override
	public DataStruct stuffNews(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = "";
		try {
			while ((line = bufferReader.readLine()) != null) {
				builder.append(line);
			}
			Logger2.log(TAG, builder.toString());
			JSONObject jsonObject = new JSONObject(builder.toString());
			// getJSONArray throws when "item" is missing or is not an array, so such a response
			// returns null.
			JSONArray jsonArray = jsonObject.getJSONArray(ITEM);

			StuffLevelOneNewsStruct levelOneNewsStruct = new StuffLevelOneNewsStruct();
			Hashtable<String, String> extDataTable = new Hashtable<String, String>();

			List<String> idList = new ArrayList<String>();
			List<String> titleList = new ArrayList<String>();
			List<String> stimeList = new ArrayList<String>();
			List<String> urlList = new ArrayList<String>();

			// Every element must carry all four fields because getString throws otherwise; one
			// incomplete element discards the whole list.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject icObject = (JSONObject) jsonArray.opt(i);
				idList.add(icObject.getString(StuffInnerLetterStruct.ID));
				titleList.add(icObject.getString(StuffInnerLetterStruct.TITLE));
				stimeList.add(icObject.getString(StuffInnerLetterStruct.STIME));
				urlList.add(icObject.getString(StuffInnerLetterStruct.URL));
			}

			Hashtable<String, String[]> dataTable = new Hashtable<String, String[]>();

			String[] idArray = idList.toArray(new String[0]);
			String[] titleArray = titleList.toArray(new String[0]);
			String[] stimeArray = stimeList.toArray(new String[0]);
			String[] urlArray = urlList.toArray(new String[0]);

			dataTable.put(StuffInnerLetterStruct.TITLE, titleArray);
			dataTable.put(StuffInnerLetterStruct.ID, idArray);
			dataTable.put(StuffInnerLetterStruct.STIME, stimeArray);
			dataTable.put(StuffInnerLetterStruct.URL, urlArray);

			// extDataTable stays empty because this response has no paging values.
			levelOneNewsStruct.extDataTable = extDataTable;
			levelOneNewsStruct.dataTable = dataTable;
			levelOneNewsStruct.row = titleList.size();
			// col is 4 here, the number of columns put above.
			levelOneNewsStruct.col = dataTable.size();
			
			return levelOneNewsStruct;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public DataStruct stuffNews(InputStream inputStream, String filePath, String fileName) {
		return null;
	}

}
