/*
 * Parses a JSON news page into a StuffLevelOneNewsStruct. The page fields of the top-level "data"
 * object (column name, total, pages, next page, current page) go into extDataTable. Each element
 * of "pageItems" becomes one row of parallel string arrays keyed by field name in dataTable. The
 * one-argument overload reads the whole stream as UTF-8 and returns null on any read or parse
 * failure, while the three-argument overload is handed to the parent class unchanged. The input
 * stream is closed on every exit path.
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

import unnamed.Logger2;
import unnamed.DataStruct;

public class NewsDataSelfStockZXV2Processor extends NewsDataSelfStockZXProcessor
{
	public final String DATA = "data";
	public final String PAGE_ITEMS = "pageItems";
	public final String CURRENT = "current";
	public final String STOCK_ITEM = "stockItem";
	public final String NEXTPAGE = "nextPage";

	@Override
	public DataStruct stuffNews(InputStream data)
	{

		if (data == null)
		{
			return null;
		}
		JSONObject jsonData = null;
		JSONObject infos = null;
		String content = null;
		ArrayList<String> seqArray = null;
		ArrayList<String> titleArray = null;
		ArrayList<String> ctimeArray = null;
		ArrayList<String> sourceArray = null;
		ArrayList<String> urlArray = null;
		ArrayList<String> codeArray = null;
		ArrayList<String> nameArray = null;
		ArrayList<String> digestArray = null;

		try
		{
			BufferedInputStream bis = new BufferedInputStream(data);
			ByteArrayOutputStream baos = null;
			// The available() count is only an initial capacity hint; the loop below still reads
			// until end of stream, so a short or zero estimate just means the buffer grows.
			baos = new ByteArrayOutputStream(bis.available());
			byte[] buffer = new byte[1024];
			int count;
			while ((count = bis.read(buffer)) != -1)
			{
				baos.write(buffer, 0, count);
			}
			baos.flush();
			content = baos.toString("UTF-8");

			jsonData = new JSONObject(content);
			Hashtable<String, String> ext = null;
			ext = new Hashtable<String, String>();
			seqArray = new ArrayList<String>();
			titleArray = new ArrayList<String>();
			ctimeArray = new ArrayList<String>();
			sourceArray = new ArrayList<String>();
			urlArray = new ArrayList<String>();
			codeArray = new ArrayList<String>();
			nameArray = new ArrayList<String>();
			digestArray = new ArrayList<String>();
			// getJSONObject throws when "data" is missing or not an object, which lands in the
			// generic catch and makes the method return null.
			infos = jsonData.getJSONObject(DATA);
			ext.put("columnName", infos.optString("columnName"));
			ext.put("total", infos.optString("total"));
			ext.put("pages", infos.optString("pages"));
			ext.put(NEXTPAGE, infos.optString(NEXTPAGE));
			ext.put("currentPage", infos.optString("currentPage"));

			JSONArray jsonArray = infos.optJSONArray(PAGE_ITEMS);
			// Without "pageItems" the page fields gathered above are discarded and null is
			// returned, not an empty table.
			if (jsonArray == null)
			{
				return null;
			}
			for (int i = 0; i < jsonArray.length(); i++)
			{
				// getJSONObject throws on any element that is not an object, so one bad entry
				// makes the whole page return null rather than being skipped.
				JSONObject obj = jsonArray.getJSONObject(i);
				seqArray.add(obj.optString("seq"));
				titleArray.add(obj.optString("title"));
				String ctime = obj.optString("ctime");
				// An absent ctime stays an empty string. A numeric ctime is read as seconds and
				// scaled to milliseconds (60 becomes 60000) for the inherited sdf formatter. A
				// non-numeric value is kept as it came.
				if (ctime.length() > 0)
				{
					try
					{
						long millisecons = Long.parseLong(ctime) * 1000;
						ctime = sdf.format(new Date(millisecons));
					}
					catch (NumberFormatException e)
					{

					}
				}
				ctimeArray.add(ctime);
				sourceArray.add(obj.optString("source"));
				urlArray.add(obj.optString("url"));

				// The code and name columns get an empty entry when "current" or its
				// "stockItem" is missing, so they line up by index with the other columns.
				JSONObject current = obj.optJSONObject(CURRENT);
				if (current != null)
				{
					// optJSONObject returns null when "stockItem" is absent, so that item's code
					// and name are left empty.
					JSONObject stockItem = current.optJSONObject(STOCK_ITEM);
					if (stockItem != null)
					{
						codeArray.add(stockItem.optString("code"));
						nameArray.add(stockItem.optString("name"));
					}
					
				}
				
				// At most one code was added for this item, so a code list shorter than the seq
				// list means this item supplied none. The pad is what keeps every column the same
				// length.
				if (codeArray.size() < seqArray.size())
				{
					codeArray.add("");
					nameArray.add("");
				}
				digestArray.add(obj.optString("digest"));
			}

			StuffLevelOneNewsStruct result = new StuffLevelOneNewsStruct();
			Hashtable<String, String[]> table = new Hashtable<String, String[]>();

			String[] seqStrings = seqArray.toArray(new String[0]);
			String[] titleStrings = titleArray.toArray(new String[0]);
			String[] ctimeStrings = ctimeArray.toArray(new String[0]);
			String[] sourceStrings = sourceArray.toArray(new String[0]);
			String[] urlStrings = urlArray.toArray(new String[0]);
			String[] codeStrings = codeArray.toArray(new String[0]);
			String[] nameStrings = nameArray.toArray(new String[0]);
			String[] digestStrings = digestArray.toArray(new String[0]);

			table.put("seq", seqStrings);
			table.put("title", titleStrings);
			table.put("ctime", ctimeStrings);
			table.put("source", sourceStrings);
			table.put("url", urlStrings);
			table.put("code", codeStrings);
			table.put("name", nameStrings);
			table.put("digest", digestStrings);
			result.extDataTable = ext;
			result.dataTable = table;
			// row is the item count and col is the number of columns, which is 8 here.
			result.row = seqArray.size();
			result.col = table.size();
			return result;
		}
		catch (IOException e)
		{
			Logger2.error("AM_NEWS", "NewsDataZiXunProcessor_stuffNews:IOException=" + e);
			return null;
		}
		catch (Exception exp)
		{
			Logger2.error("AM_NEWS", "NewsDataZiXunProcessor_stuffNews:Exception=" + exp);
			return null;
		}
		finally
		{
			// Runs after the early null returns as well, so the caller must not reuse the stream
			// after this call.
			try
			{
				data.close();
			}
			catch (IOException e)
			{
				Logger2.logException(e);
			}
		}
	}

	@Override
	public DataStruct stuffNews(InputStream data, String path, String omeshInter)
	{
		// The three-argument form skips this class's pageItems parsing entirely and uses the
		// parent's handling.
		return super.stuffNews(data, path, omeshInter);
	}

}
