/*
 * Parses an XML news list from a stream into a StuffLevelOneNewsStruct. The text of each title,
 * seq, ctime and url element is appended to its own list, and the text of a nextPage element goes
 * into a side table. The lists then become string arrays in a column table keyed by those element
 * names, with row set to the number of titles. The three-argument overload passes the stream
 * through saveAndReturnInputStream and then into the same parse. A parse or read failure is logged
 * and yields null.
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

/**
 * 新闻行情列表解析类
 */
public class NewsDataHQListProcessor extends DataProcessor {
    public static final String TITLE = "title";
    public static final String SEQ = "seq";
    public static final String CTIME = "ctime";
    public static final String URL = "url";
    public static final String NETX_URL = "nextPage";

    @Override
    public DataStruct stuffNews(InputStream inStream) {
        // Returns before the try, so the finally block that closes the stream is not reached for a
        // null stream.
        if (inStream == null) {
            Logger2.error("AM_NEWS",
                    "NewsDataHQListProcessor_stuffNews:inStream == null");
            return null;
        }
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(inStream, "UTF-8");
            // A freshly set parser reports START_DOCUMENT first, so the lists below are created
            // before any START_TAG arrives.
            int eventType = xmlParser.getEventType();
            String tag = "";
            ArrayList<String> arrTitle = null;
            ArrayList<String> arrSeq = null;
            ArrayList<String> arrCtime = null;
            ArrayList<String> arrUrl = null;
            Hashtable<String, String> extDataColumnTable = null;

            // 循环解析整个XML文档
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tag = xmlParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        arrTitle = new ArrayList<String>();
                        arrSeq = new ArrayList<String>();
                        arrCtime = new ArrayList<String>();
                        arrUrl = new ArrayList<String>();
                        extDataColumnTable = new Hashtable<>();
                        break;

                    // Tags are matched by name alone at any depth, so a matching element anywhere
                    // in the document adds to the lists. nextText reads the element's text and
                    // leaves the parser on its end tag. It throws if the element holds child
                    // elements, which ends the parse with null.
                    case XmlPullParser.START_TAG:
                        if (TITLE.equals(tag)) {
                            arrTitle.add(xmlParser.nextText());
                        } else if (SEQ.equals(tag)) {
                            arrSeq.add(xmlParser.nextText());
                        } else if (CTIME.equals(tag)) {
                            arrCtime.add(xmlParser.nextText());
                        } else if (URL.equals(tag)) {
                            arrUrl.add(xmlParser.nextText());
                        } else if (NETX_URL.equals(tag)) {
                            // put replaces any earlier value, so with several nextPage elements
                            // only the last one is kept.
                            extDataColumnTable.put(NETX_URL, xmlParser.nextText());
                        }
                        break;
                }
                eventType = xmlParser.next();
            }

            // 返回的数据
            StuffLevelOneNewsStruct data = new StuffLevelOneNewsStruct();

            Hashtable<String, String[]> dataColumnTables = new Hashtable<String, String[]>();
            String[] titleArr = arrTitle.toArray(new String[0]);
            String[] urlArr = arrUrl.toArray(new String[0]);
            String[] ctimeArr = arrCtime.toArray(new String[0]);
            String[] seqArr = arrSeq.toArray(new String[0]);

            dataColumnTables.put(TITLE, titleArr);
            dataColumnTables.put(URL, urlArr);
            dataColumnTables.put(CTIME, ctimeArr);
            dataColumnTables.put(SEQ, seqArr);


            // 存入数据结构中
            data.extDataTable = extDataColumnTable;
            data.dataTable = dataColumnTables;
            // row counts titles only. With two title elements and two url elements, row is 2. col
            // is 4 because four columns are always stored.
            data.row = arrTitle.size();
            data.col = dataColumnTables.size();

            return data;

        } catch (XmlPullParserException e) {
            Logger2.error("AM_NEWS",
                    "NewsDataHQListProcessor_stuffNews:XmlPullParserException=" + e);
            e.printStackTrace();

        } catch (IOException e) {
            Logger2.error("AM_NEWS", "NewsDataHQListProcessor_stuffNews:IOException=" + e);
            e.printStackTrace();

        } catch (Exception e) {
            Logger2.error("AM_NEWS", "NewsDataHQListProcessor_stuffNews:Exception=" + e);
            e.printStackTrace();

        } finally {
            // Runs after the successful return as well, so the caller gets a structure whose
            // source stream is already closed.
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 重写父类方法，保存下载下来的数据
     */
    @Override
    public DataStruct stuffNews(InputStream inStream, String filePath, String fileName) {
        // If saveAndReturnInputStream gives null, the one-argument parse logs it and returns null.
        return stuffNews(saveAndReturnInputStream(inStream, filePath, fileName));
    }
}
