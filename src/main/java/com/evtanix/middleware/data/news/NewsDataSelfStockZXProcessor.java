/*
 * Parses an XML news list from a stream into a StuffLevelOneNewsStruct. One pull-parser pass
 * copies the text of the known page-level tags into a string table and appends the text of each
 * known item tag to its own list. The lists then become string-array columns keyed by tag name.
 * Tags are matched only by element name, wherever they sit in the tree. The stream is closed
 * before returning, any parse or read failure yields null, and the three-argument variant always
 * returns null.
 */
package com.evtanix.middleware.data.news;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.DataStruct;
import unnamed.Logger2;
import unnamed.DataProcessor;

public class NewsDataSelfStockZXProcessor extends DataProcessor {

    /*
     * 解析的标签: <columnName>栏目名称 <total>总条目数 <pages>总页数 <currentPage>当前页
     * 列表项: <seq>序号 <title>标题 <ctime>时间 <source>来源 <url>URL
     * <code>股票代码 <name>股票名称 <digest>摘要
     */

    public static final String TITLE = "title";
    /**
     * Together with TITLE, these tag names also serve as result keys: columnName, total, pages and
     * currentPage are stored in extDataTable, the rest are dataTable columns, and the JSON
     * subclass reuses them as JSON keys.
     */
    public static final String SEQ = "seq";
    public static final String CTIME = "ctime";
    public static final String SOURCE = "source";
    public static final String URL = "url";
    public static final String COLUMNNAME = "columnName";
    public static final String TOTAL = "total";
    public static final String PAGES = "pages";
    public static final String CURRENTPAGE = "currentPage";
    public static final String CODE = "code";
    public static final String NAME = "name";
    public static final String DIGEST = "digest";

    @Override
    public DataStruct stuffNews(InputStream inStream) {

        // The null check sits before the try, so the finally block below never has to close a null
        // stream.
        if (null == inStream) {
            return null;
        }
        try {
            XmlPullParser xmlParser1 = Xml.newPullParser();
            xmlParser1.setInput(inStream, "UTF-8");
            ArrayList<String> arrTitle = null;
            ArrayList<String> arrSource = null;
            ArrayList<String> arrUrl = null;
            ArrayList<String> arrSeq = null;
            ArrayList<String> arrCtime = null;
            ArrayList<String> arrName = null;
            ArrayList<String> arrCode = null;
            ArrayList<String> arrDigest = null;
            String tag = "";
            // Right after setInput the event type is START_DOCUMENT, so the first loop pass
            // creates the lists and the table before any START_TAG case uses them.
            int eventType = xmlParser1.getEventType();
            Hashtable<String, String> extDataColumnTable = null;
            // 循环解析整个XML文档
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and document events, but every comparison below calls
                // equals on a constant, so a null tag simply matches nothing.
                tag = xmlParser1.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        arrTitle = new ArrayList<String>();
                        arrUrl = new ArrayList<String>();
                        arrCtime = new ArrayList<String>();
                        arrSource = new ArrayList<String>();
                        arrSeq = new ArrayList<String>();
                        extDataColumnTable = new Hashtable<String, String>();
                        arrName = new ArrayList<String>();
                        arrCode = new ArrayList<String>();
                        arrDigest = new ArrayList<String>();
                        break;

                    // nextText reads an element's text and leaves the parser on its END_TAG, so
                    // the next() call below steps past it. A matched element that has child
                    // elements makes nextText throw, which ends in the catch and a null result.
                    case XmlPullParser.START_TAG:
                        if (COLUMNNAME.equals(tag)) {
                            extDataColumnTable.put(COLUMNNAME, xmlParser1
                                    .nextText());
                        } else if (TOTAL.equals(tag)) {
                            extDataColumnTable.put(TOTAL, xmlParser1.nextText());
                        } else if (PAGES.equals(tag)) {
                            extDataColumnTable.put(PAGES, xmlParser1.nextText());
                        } else if (CURRENTPAGE.equals(tag)) {
                            extDataColumnTable.put(CURRENTPAGE, xmlParser1
                                    .nextText());
                        } else if (SEQ.equals(tag)) {
                            // Each occurrence appends one entry, so index i refers to the same
                            // item across lists only when every item carries each tag exactly
                            // once.
                            arrSeq.add(xmlParser1.nextText());
                        } else if (TITLE.equals(tag)) {
                            arrTitle.add(xmlParser1.nextText());
                        } else if (CTIME.equals(tag)) {
                            arrCtime.add(xmlParser1.nextText());
                        } else if (SOURCE.equals(tag)) {
                            arrSource.add(xmlParser1.nextText());
                        } else if (URL.equals(tag)) {
                            arrUrl.add(xmlParser1.nextText());
                        } else if (CODE.equals(tag)) {
                            arrCode.add(xmlParser1.nextText());
                        } else if (NAME.equals(tag)) {
                            arrName.add(xmlParser1.nextText());
                        } else if (DIGEST.equals(tag)) {
                            arrDigest.add(xmlParser1.nextText());
                        }
                        break;
                }
                eventType = xmlParser1.next();
            }
            // The eight distinct keys make col 8, while row counts only seq tags. For example,
            // three items with seq, title and url but no digest give row 3 and an empty digest
            // column.
            Hashtable<String, String[]> dataColumnTables = new Hashtable<String, String[]>();
            StuffLevelOneNewsStruct data = new StuffLevelOneNewsStruct();
            String[] tempSeq = arrSeq.toArray(new String[0]);
            String[] tempTitle = arrTitle.toArray(new String[0]);
            String[] tempCtime = arrCtime.toArray(new String[0]);
            String[] tempSource = arrSource
                    .toArray(new String[0]);
            String[] tempUrl = arrUrl.toArray(new String[0]);
            String[] tempCode = arrCode.toArray(new String[0]);
            String[] tempName = arrName.toArray(new String[0]);
            String[] tempDigest = arrDigest.toArray(new String[0]);
            dataColumnTables.put(SEQ, tempSeq);
            dataColumnTables.put(TITLE, tempTitle);
            dataColumnTables.put(CTIME, tempCtime);
            dataColumnTables.put(SOURCE, tempSource);
            dataColumnTables.put(URL, tempUrl);
            dataColumnTables.put(CODE, tempCode);
            dataColumnTables.put(NAME, tempName);
            dataColumnTables.put(DIGEST, tempDigest);
            // Page-level values stay apart from the columns, so they do not count toward col.
            data.extDataTable = extDataColumnTable;
            data.dataTable = dataColumnTables;
            data.row = arrSeq.size();
            data.col = dataColumnTables.size();
            return data;
        } catch (XmlPullParserException e1) {
            Logger2.error("AM_NEWS",
                    "NewsDataZiXunProcessor_stuffNews:XmlPullParserException="
                            + e1);
            e1.printStackTrace();
        } catch (IOException e) {
            Logger2.error("AM_NEWS",
                    "NewsDataZiXunProcessor_stuffNews:IOException=" + e);
            e.printStackTrace();
        } catch (Exception e2) {
            Logger2.error("AM_NEWS",
                    "NewsDataZiXunProcessor_stuffNews:Exception=" + e2);
            e2.printStackTrace();
        } finally {
            // The stream is closed on success and on failure alike, so callers cannot read it
            // again; a close error is only printed.
            try {
                inStream.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 此类不处理带保存路径的解析，直接返回null
     */
    @Override
    public DataStruct stuffNews(InputStream inStream, String inFilePath,
                                String inConfigFile) {

        // Subclasses that defer to this overload therefore also get null.
        return null;
    }
}
