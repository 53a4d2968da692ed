/*
 * Parses an XML news listing with a pull parser into a column table. Page-level elements (column
 * name, total, pages, current and next page) go into a string table, and each per-article element
 * is appended to its own list. When caching is on, the stream is first buffered into a byte array
 * so it can be parsed and then re-read to write its text to cacheFileName. The cache is written
 * only after the parse succeeds. Any exception, including a failed cache write, gives null, and
 * the input stream is closed on every path after the null check.
 */
package com.evtanix.middleware.data.news;

import android.content.Context;
import android.util.Xml;

import com.evtanix.lib.utils.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.Logger2;
import unnamed.StreamUtils;

/**
 * 资讯的处理
 */
public class NewsDataZiXunProcessor extends DataProcessor {
	/**
	 * These constants are matched against XML element names and also serve as the keys of the
	 * returned tables.
	 */
	public static final String TOTAL = "total"; // 全部数量
	public static final String PAGES = "pages"; // 页数
	public static final String CURRENTPAGE = "currentPage"; // 当前页
	public static final String NEXTPAGE = "nextPage"; // 下一页
	public static final String COLUMNNAME = "columnName"; // 栏目名称
	public static final String SEQ = "seq"; // 文章代码
	public static final String TITLE = "title"; // 文章标题
	public static final String CTIME = "ctime"; // 显示时间
	public static final String SOURCE = "source"; // 文章来源
	public static final String URL = "url"; // 文章地址
	public static final String DIGEST = "digest"; // 文章摘要
	public static final String IMAGEURL = "imgurl"; // 图片地址

	public Context context;
	/**
	 * isNeedCache and cacheFileName are set only by the three-argument constructor; the
	 * no-argument constructor leaves caching off and the name null.
	 */
	public boolean isNeedCache; // 是否需要缓存
	public String cacheFileName; // 缓存文件名称

	/**
	 * @param isNeedCache
	 *            是否需要缓存，如果为true则缓存，否则不进行缓存
	 * 
	 * @param cacheFileName
	 *            需要缓存的文件名称
	 */
	public NewsDataZiXunProcessor(Context context, boolean isNeedCache,
			String cacheFileName) {
		this.isNeedCache = isNeedCache;
		this.cacheFileName = cacheFileName;
	}

	@Override
	public DataStruct stuffNews(InputStream is) {
		if (is == null) {
			return null;
		}
		try {
			// The containers start as null and are created at START_DOCUMENT, the first event of a
			// freshly set-up parser, so no tag is handled before they exist.
			Hashtable<String, String> extDataTable = null;
			ArrayList<String> seqList = null;
			ArrayList<String> titleList = null;
			ArrayList<String> ctimeList = null;
			ArrayList<String> sourceList = null;
			ArrayList<String> urlList = null;
			ArrayList<String> digestList = null;
			ArrayList<String> imageUrlList = null;

			InputStream src = is;
			byte[] raw = null;
			// Buffering is needed because a stream can be consumed only once, while the same bytes
			// must feed both the parser and the cache file.
			if (isNeedCache) {
				raw = StreamUtils.readAllBytes(is);
				src = new ByteArrayInputStream(raw);
			}
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(src, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for non-tag events; the comparisons below call equals on the
				// constant, so a null name simply matches nothing.
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					extDataTable = new Hashtable<String, String>();
					seqList = new ArrayList<String>();
					titleList = new ArrayList<String>();
					ctimeList = new ArrayList<String>();
					sourceList = new ArrayList<String>();
					urlList = new ArrayList<String>();
					digestList = new ArrayList<String>();
					imageUrlList = new ArrayList<String>();
					break;
				case XmlPullParser.START_TAG:
					// nextText consumes the element's text and moves to its end tag, so each
					// matching start tag yields one value. Names are matched at any nesting depth.
					if (COLUMNNAME.equals(name)) {
						extDataTable.put(COLUMNNAME, parser.nextText());
					} else if (TOTAL.equals(name)) {
						extDataTable.put(TOTAL, parser.nextText());
					} else if (PAGES.equals(name)) {
						extDataTable.put(PAGES, parser.nextText());
					} else if (CURRENTPAGE.equals(name)) {
						extDataTable.put(CURRENTPAGE, parser.nextText());
					} else if (NEXTPAGE.equals(name)) {
						extDataTable.put(NEXTPAGE, parser.nextText());
					} else if (SEQ.equals(name)) {
						seqList.add(parser.nextText());
					} else if (TITLE.equals(name)) {
						titleList.add(parser.nextText());
					} else if (CTIME.equals(name)) {
						ctimeList.add(parser.nextText());
					} else if (SOURCE.equals(name)) {
						sourceList.add(parser.nextText());
					} else if (URL.equals(name)) {
						urlList.add(parser.nextText());
					} else if (DIGEST.equals(name)) {
						digestList.add(parser.nextText());
					} else if (IMAGEURL.equals(name)) {
						imageUrlList.add(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}

				eventType = parser.next();
			}
			// 数据结构化
			StuffLevelOneNewsStruct data = new StuffLevelOneNewsStruct();
			Hashtable<String, String[]> dataTable = new Hashtable<String, String[]>();
			String[] temp = new String[0];
			dataTable.put(SEQ, seqList.toArray(temp));
			dataTable.put(TITLE, titleList.toArray(temp));
			dataTable.put(CTIME, ctimeList.toArray(temp));
			dataTable.put(SOURCE, sourceList.toArray(temp));
			dataTable.put(URL, urlList.toArray(temp));
			dataTable.put(DIGEST, digestList.toArray(temp));
			dataTable.put(IMAGEURL, imageUrlList.toArray(temp));
			data.extDataTable = extDataTable;
			data.dataTable = dataTable;
			// row comes from seqList alone; col is 7, one per article field.
			data.row = seqList.size();
			data.col = dataTable.size();
			// 是否需要缓存
			if (isNeedCache) {
				StringBuilder sb = new StringBuilder();
				BufferedReader bufReader = new BufferedReader(
						new InputStreamReader(new ByteArrayInputStream(raw)));
				String strLine;
				while (null != (strLine = bufReader.readLine())) {
					sb.append(strLine);
				}
				// If this write throws, the catch blocks discard the parsed table and the method
				// returns null.
				FileUtils.writeStringToFile(cacheFileName,
						sb.toString());
			}
			return data;
		} catch (XmlPullParserException e) {
			Logger2.log("AM_NEWS", "NewsDataZiXunProcessor_stuffNews:"
					+ "XmlPullParserException=" + e);
			e.printStackTrace();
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

	public NewsDataZiXunProcessor() {
	}

	/**
	 * This overload ignores its arguments and always returns null, and it does not close the
	 * stream.
	 */
	@Override
	public DataStruct stuffNews(InputStream is, String str1, String str2) {
		return null;
	}

}
