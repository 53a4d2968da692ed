/*
 * Parses a JSON news list whose "nlist" array holds items, and whose optional "codemap" object
 * holds extra entries, into a StuffLevelOneNewsStruct. It builds one row per item in parallel
 * string arrays. Each row's url is made from a detail-link format string that the constructor
 * picks from Android string resources according to the news type. When a directory and file name
 * are given, the raw response is also written to that file before parsing. Read or parse failures
 * are logged and give null, and the input stream is always closed.
 */
package com.evtanix.middleware.data.news;

import android.content.Context;

import com.evtanix.plat.android.R;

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

import unnamed.Logger2;
import unnamed.DataProcessor;
import unnamed.DataStruct;

/**
 *@Description: 解析我的关注最新咨询、公告、研报中数据内容解析
 */
public class NewsDataXWProcessor extends DataProcessor
{
	/**
	 * A String.format pattern that takes an item's seq as its single argument to produce the url
	 * column.
	 */
	public String mUrlFormater;
	public final static int TYPE_XW = 1;
	public final static int TYPE_YB = 2;
	public final static int TYPE_GG = 3;

	public final String CODEMAP = "codemap";
	public static String COUNT = "count";
	public static final String NLIST = "nlist";
	public static final String SEQ = "seq";
	public static final String CTIME = "ctime";
	public static final String INDEXTIME = "indextime";
	public static final String TITLE = "title";
	public static final String SOURCE = "source";
	public static final String STOCKS = "stocks";
	public static final String URL = "url";

	public NewsDataXWProcessor(Context context, int NewsType)
	{
		// Any type other than TYPE_YB or TYPE_GG, including unknown values, uses the TYPE_XW
		// detail format.
		switch (NewsType)
		{
		case TYPE_XW:
			mUrlFormater = context.getString(R.string.self_stock_xw_detail);
			break;
		case TYPE_YB:
			mUrlFormater = context.getString(R.string.self_stock_yb_detail);
			break;
		case TYPE_GG:
			mUrlFormater = context.getString(R.string.self_stock_gg_detail);
			break;
		default:
			mUrlFormater = context.getString(R.string.self_stock_xw_detail);
			break;
		}
	}

	@Override
	public DataStruct stuffNews(InputStream data, String path, String omeshInter)
	{
		if (data == null)
		{
			return null;
		}
		StringBuilder content = new StringBuilder();
		BufferedReader bufferedReader = null;

		try
		{
			JSONObject jsonData = null;
			JSONArray nlistJson = null;
			JSONObject codemap = null;

			Hashtable<String, String> ext = null;
			ext = new Hashtable<String, String>();

			ArrayList<String> seqArray = new ArrayList<String>();
			ArrayList<String> titleArray = new ArrayList<String>();
			ArrayList<String> ctimeArray = new ArrayList<String>();
			ArrayList<String> indextimeArray = new ArrayList<String>();
			ArrayList<String> sourceArray = new ArrayList<String>();
			ArrayList<String> stocksArray = new ArrayList<String>();
			ArrayList<String> urlArray = new ArrayList<String>();
			bufferedReader = new BufferedReader(new InputStreamReader(data));
			String line = null;

			// 是否需要将接口数据写入手机
			if (path != null && omeshInter != null)
			{
				File file = new File(path);
				if (!file.exists())
				{
					file.mkdirs();
				}
				String targetPath = path + omeshInter;
				FileOutputStream fos = new FileOutputStream(targetPath);
				OutputStreamWriter osw = new OutputStreamWriter(fos,
						"utf-8");
				try
				{
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int _count = 0;
					byte[] bys = new byte[1024];
					while ((_count = data.read(bys)) != -1)
					{
						bos.write(bys, 0, _count);
					}
					String str = new String(bos.toByteArray(), "utf-8");
					content.append(str);
					osw.write(str);
					osw.flush();
				}
				finally
				{
					osw.close();
					fos.close();
				}
			}
			else
			{
				// readLine drops line terminators, so the JSON text is joined without them.
				while ((line = bufferedReader.readLine()) != null)
				{
					content.append(line);
				}
			}

			jsonData = new JSONObject(content.toString());
			ext.put(COUNT, jsonData.optString(COUNT));

			nlistJson = jsonData.optJSONArray(NLIST);
			if (nlistJson == null)
			{
				// A response without "nlist" yields null even though count was already read.
				return null;
			}

			String seq;
			for (int i = 0, len = nlistJson.length(); i < len; i++)
			{
				JSONObject obj = nlistJson.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so every column gets exactly one
				// value per kept item and the arrays stay aligned.
				if (obj == null)
				{
					continue;
				}

				seq = obj.optString(SEQ);
				seqArray.add(seq);
				ctimeArray.add(obj.optString(CTIME));
				indextimeArray.add(obj.optString(INDEXTIME));
				titleArray.add(obj.optString(TITLE));
				sourceArray.add(obj.optString(SOURCE));
				stocksArray.add(obj.optString(STOCKS));
				// For example, if the format were "detail/%s" and seq were "42", the url would be
				// "detail/42". An empty seq still produces a url with an empty argument.
				urlArray.add(String.format(mUrlFormater, seq));
			}

			codemap = jsonData.optJSONObject(CODEMAP);
			if (codemap != null)
			{
				// Every codemap key is copied into ext next to count, so a codemap key named
				// "count" would overwrite the count value.
				Iterator<String> keys = codemap.keys();
				while (keys.hasNext())
				{
					String key = keys.next();
					ext.put(key, codemap.optString(key));
				}
			}

			StuffLevelOneNewsStruct result = new StuffLevelOneNewsStruct();
			Hashtable<String, String[]> table = new Hashtable<String, String[]>();
			String[] seqStrings = seqArray.toArray(new String[0]);
			String[] titleStrings = titleArray.toArray(new String[0]);
			String[] ctimeStrings = ctimeArray.toArray(new String[0]);
			String[] indextimeStrings = indextimeArray.toArray(new String[0]);
			String[] sourceStrings = sourceArray.toArray(new String[0]);
			String[] stocksStrings = stocksArray.toArray(new String[0]);
			String[] urlStrings = urlArray.toArray(new String[0]);
			table.put(SEQ, seqStrings);
			table.put(TITLE, titleStrings);
			table.put(CTIME, ctimeStrings);
			table.put(INDEXTIME, indextimeStrings);
			table.put(SOURCE, sourceStrings);
			table.put(STOCKS, stocksStrings);
			table.put(URL, urlStrings);
			result.extDataTable = ext;
			result.dataTable = table;
			// col is 7 here, one for each column added to the table.
			result.row = seqArray.size();
			result.col = table.size();
			return result;
		}
		catch (IOException e)
		{
			Logger2.error("AM_NEWS", "NewsDataZiXunProcessor_stuffNews:IOException=" + e);
			e.printStackTrace();
			return null;
		}
		catch (Exception exp)
		{
			Logger2.error("AM_NEWS", "NewsDataZiXunProcessor_stuffNews:Exception=" + exp);
			exp.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				data.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	@Override
	public DataStruct stuffNews(InputStream data)
	{
		// Passing null for both path and omeshInter selects the read-only branch, so nothing is
		// written to disk.
		return stuffNews(data, null, null);
	}

}
