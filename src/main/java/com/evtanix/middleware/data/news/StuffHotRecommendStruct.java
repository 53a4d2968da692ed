/*
 * Parses a JSON array of hot-recommendation items into a StuffLevelOneNewsStruct table of parallel
 * column arrays, keyed by the five field names. When both a cache directory and a key are given,
 * the raw response is read in full, decoded as UTF-8, written to a file and stamped with the
 * current time through SharedPrefUtils under that key; otherwise the stream is read line by line.
 * Each JSON object adds one entry to each column, so index i in every column describes the same
 * item. JSON, I/O or null-pointer failures print a stack trace and yield null.
 */
package com.evtanix.middleware.data.news;

import com.evtanix.middleware.MiddlewareProxy;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.Logger2;
import unnamed.SharedPrefUtils;

/**
 * 个股资讯，热点推荐
 * ClassName: StuffHotRecommendStruct
 */
public class StuffHotRecommendStruct extends DataProcessor {
	public static final String TAG = "StuffHotRecommendStruct";

	public final static String ID = "id";
	public final static String TITLE = "title";
	public final static String IMAGEURL = "imageUrl";
	public final static String URL = "url";
	public final static String INTRODUCTION = "productuseintroduction";	
	
	public StuffHotRecommendStruct(){}
	
	@Override
	public DataStruct stuffNews(InputStream inputStream) {
		// The single-argument variant does no parsing and always returns null, so callers must use
		// the cache-aware overload to get data.
		return null;
	}

	@Override
	public DataStruct stuffNews(InputStream inputStream,String CacheDir,String cacheKey) {
		DataStruct dataStruct = null;
		if (inputStream != null) {
			StuffLevelOneNewsStruct levelOneNewsStruct = null;
			StringBuilder builder = new StringBuilder();
			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = "";
			try {
				if (CacheDir != null && cacheKey != null) {
					// The two parts are joined with no separator, so CacheDir must already end
					// with one: "/cache/" plus "hot" gives "/cache/hot".
					String filePath = CacheDir + cacheKey;
					FileOutputStream fos = new FileOutputStream(filePath);
					try {
					OutputStreamWriter out = new OutputStreamWriter(fos,"utf-8");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int i = -1;   
					byte[] bytes = new byte[1024];
					// The whole stream is gathered in 1024-byte chunks before decoding, so a
					// multi-byte UTF-8 character split across two chunks is still decoded
					// correctly.
					while((i=inputStream.read(bytes))!=-1){   
						baos.write(bytes,0,i);   
					}   
					String	result = new String(baos.toByteArray(),"utf-8");
					builder.append(result);
					out.write(result);
					out.flush();
					out.close();
					} finally {
					fos.close();
					}
					SharedPrefUtils.saveLong(MiddlewareProxy.getActivity(), "_sp_request_time", cacheKey, System.currentTimeMillis());
				} else {
					// readLine drops line terminators, so multi-line JSON is joined into one
					// string; JSON parsing tolerates this because whitespace between tokens is
					// optional.
					while ((line = bufferReader.readLine()) != null) {
						builder.append(line);
					}
				}

				Logger2.log(TAG, builder.toString());
				JSONArray jsonArray = new JSONArray(builder.toString());

				levelOneNewsStruct = new StuffLevelOneNewsStruct();
				Hashtable<String, String> extDataTable = new Hashtable<String, String>();

				List<String> idList = new ArrayList<String>();
				List<String> titleList = new ArrayList<String>();
				List<String> imageUrlList = new ArrayList<String>();
				List<String> urlList = new ArrayList<String>();
				List<String> introductionList = new ArrayList<String>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);

					// getString throws JSONException when any of the five keys is missing, which
					// aborts the whole parse and returns null rather than skipping that one item.
					idList.add(jsonObject.getString(StuffHotRecommendStruct.ID));
					titleList.add(jsonObject
							.getString(StuffHotRecommendStruct.TITLE));
					imageUrlList.add(jsonObject
							.getString(StuffHotRecommendStruct.IMAGEURL));
					urlList.add(jsonObject
							.getString(StuffHotRecommendStruct.URL));
					introductionList
							.add(jsonObject
									.getString(StuffHotRecommendStruct.INTRODUCTION));
				}

				Hashtable<String, String[]> dataTable = new Hashtable<String, String[]>();

				String[] idArray = idList.toArray(new String[]{});
				String[] titleArray = titleList.toArray(new String[]{});
				String[] imageUrlArray = imageUrlList.toArray(new String[]{});
				String[] urlArray = urlList.toArray(new String[]{});
				String[] introductionArray = introductionList.toArray(new String[]{});

				dataTable.put(StuffHotRecommendStruct.TITLE, titleArray);
				dataTable.put(StuffHotRecommendStruct.ID, idArray);
				dataTable.put(StuffHotRecommendStruct.IMAGEURL, imageUrlArray);
				dataTable.put(StuffHotRecommendStruct.URL, urlArray);
				dataTable.put(StuffHotRecommendStruct.INTRODUCTION, introductionArray);

				// extDataTable is always left empty here.
				levelOneNewsStruct.extDataTable = extDataTable;
				levelOneNewsStruct.dataTable = dataTable;
				// row is the item count and col the number of columns put, which is five; a
				// three-element array gives row 3 and col 5.
				levelOneNewsStruct.row = titleList.size();
				levelOneNewsStruct.col = dataTable.size();

				return levelOneNewsStruct;
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dataStruct;
	}
}
